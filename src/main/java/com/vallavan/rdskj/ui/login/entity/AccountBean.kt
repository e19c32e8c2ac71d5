package com.vallavan.rdskj.ui.login.entity

/** The logged-in user, as the login answers it. */
data class AccountBean(
    val userId: String?,
    val userName: String?,
    val officeHDID: String?,
    val officeName: String?,
    val HDID: String?,
    val isMonitorManager: Boolean,
    val isShopManager: Boolean,
    val isShopMember: Boolean
)
