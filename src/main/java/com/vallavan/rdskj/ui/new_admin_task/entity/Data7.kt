package com.vallavan.rdskj.ui.new_admin_task.entity

// An office with its users: details for submitted tasks, userInfo for pending tasks and notices
data class Data7(
    var officeName: String?,
    var isExpand: Boolean,
    var details: List<Details>?,
    var userInfo: List<UserInfo>?
)
