/*
 * Body holding only the user id, sent for both device unbind and unregister.
 */
package com.vallavan.rdskj.ui.login.entity

data class DeviceUnbindBean(val userId: String)
