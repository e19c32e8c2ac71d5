package com.vallavan.rdskj.ui.new_admin_task.entity

// A user of a pending task or of a notice
data class UserInfo(
    var taskMasterId: Int,
    var taskType: Int,
    var feedbackType: Int,
    var userId: String?,
    var userName: String?
)
