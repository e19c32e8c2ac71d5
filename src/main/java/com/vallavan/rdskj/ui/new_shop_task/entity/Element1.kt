package com.vallavan.rdskj.ui.new_shop_task.entity

/** A to-do of the user (WaitTaskAdapter): id is the user's task, taskMasterId the task it belongs to. */
data class Element1(
    val id: Int,
    val taskMasterId: Int,
    val taskType: Int,
    val state: Int,
    val feedbackType: String,
    val beginTime: String,
    val officeName: String?,
    val title: String?,
    val taskDescription: String?,
    val dismissReason: String?
)
