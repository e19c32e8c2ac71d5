/*
 * Body of both updataNotifactionStatus endpoints: task id, coordinates and signature.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

data class UpdateNotifactionStatusBean(val taskId: Int, val lat: String, val lng: String, val signature: String)
