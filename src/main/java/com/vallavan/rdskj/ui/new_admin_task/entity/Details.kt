package com.vallavan.rdskj.ui.new_admin_task.entity

// A user's submitted task (id = the user's task id)
data class Details(
    var id: Int,
    var taskMasterId: Int,
    var taskType: Int,
    var feedbackType: Int,
    var userId: String?,
    var userName: String?,
    var createTime: String?,
    var content: String?
)
