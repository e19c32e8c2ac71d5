package com.vallavan.rdskj.ui.new_shop_task.entity

/** A notice of the user (NotifactionAdapter): state 0 unread, 1 read. */
data class Element(
    val taskMasterId: Int,
    val taskType: Int,
    val state: Int,
    val beginTime: String,
    val officeName: String?,
    val title: String?,
    val taskDescription: String?
)
