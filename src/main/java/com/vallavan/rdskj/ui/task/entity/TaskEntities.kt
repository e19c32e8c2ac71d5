package com.vallavan.rdskj.ui.task.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

data class RequestCreateOrderEntity(val userId: String, val userName: String)

/** A row of TaskAdapter: 1 title, 2 today's task, 3 this week's task, 4 no task. */
data class TaskInfoMultiItemEntity(
    private val type: Int,
    val titleResId: Int = 0,
    val taskTitleName: String? = null,
    val today: String? = null,
    val weekStart: String? = null,
    val weekEnd: String? = null,
    val shopName: String? = null,
    val monitorPart: String? = null,
    val monitorInfo: String? = null,
    val status: String? = null,
    val weekTask: String? = null
) : MultiItemEntity {
    /**
     * type is private, so the adapter reads it only through getItemType.
     */
    override fun getItemType(): Int = type
}

/** One inspection task from the server; status "20" = done in its period. */
data class InspectionTask(
    val shopName: String = "",
    val monitorPart: String = "",
    val monitorInfo: String = "",
    val status: String = "",
    val weekTask: String = ""
)

/**
 * Every field defaults to empty, so the class also has a no-argument constructor.
 */
data class InspectionTaskEntity(
    val today: String = "",
    val weekStart: String = "",
    val weekEnd: String = "",
    val todayList: List<InspectionTask> = listOf(),
    val weekList: List<InspectionTask> = listOf()
)
