/*
 * Request and reply of getTaskFeedback: TaskFeedbackBean names the task, and TaskFeedbackData
 * carries what was submitted for it.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

data class TaskFeedbackBean(val taskId: Int)

/** What the user submitted for a to-do. */
data class TaskFeedbackData(
    val title: String?,
    val state: Int,
    val content: String?,
    val commitTime: String?,
    val dismissReason: String?,
    val pictures: List<String>,
    val customList: List<MyCustomBean>?,
    val signature: String?
)
