package com.vallavan.rdskj.ui.new_shop_task.entity

/** A location fix, posted by MyLocationListener. */
data class LocationBean(val latitude: String, val longitude: String, val address: String?)
