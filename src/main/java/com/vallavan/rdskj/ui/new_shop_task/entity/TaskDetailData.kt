package com.vallavan.rdskj.ui.new_shop_task.entity

import com.vallavan.rdskj.ui.new_admin_task.entity.Custom
import com.vallavan.rdskj.ui.new_admin_task.entity.File

/** The task as the user sees it: id is the user's task, signature the user's signature ("" if none). */
data class TaskDetailData(
    val id: Int,
    val title: String?,
    val beginTime: String,
    val endTime: String,
    val content: String?,
    val requirement: String?,
    val punishmentStandard: String?,
    val pictures: List<String>,
    val fileList: List<File>?,
    val isSignature: Int,
    val signature: String,
    val customList: List<Custom>?
)
