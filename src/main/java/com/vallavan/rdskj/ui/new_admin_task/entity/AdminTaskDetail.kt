package com.vallavan.rdskj.ui.new_admin_task.entity

// One user's task or notice: the task as issued and what the user submitted
data class AdminTaskDetail(
    var id: Int,
    var taskType: Int,
    var title: String?,
    var content: String?,
    var beginTime: String?,
    var endTime: String?,
    var userName: String?,
    var officeName: String?,
    var state: Int,
    var commitContent: String?,
    var commitTime: String?,
    var pictures: List<String>?,
    var customList: List<Custom>?,
    var signature: String?,
    var address: String?,
    var dismissReason: String?
)
