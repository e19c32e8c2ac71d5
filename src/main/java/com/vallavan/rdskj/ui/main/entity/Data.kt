package com.vallavan.rdskj.ui.main.entity

/** A notice (taskType 0) or to-do (taskType 1) of the task-and-notice lists. */
data class Data(
    val officeName: String?,
    val title: String?,
    val beginTime: String?,
    val taskType: Int,
    val state: Int,
    val feedbackType: String,
    val dismissReason: String?,
    val priority: Int
)

/** Which list of the task-and-notice screen: 1 all, 2 notices, 3 to-dos, 4 handled, 5 not handled. */
data class TaskNoticeListBean(val type: Int)
