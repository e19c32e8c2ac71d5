package com.vallavan.rdskj.ui.check.entity

/** One member's check batch of a round (check/waitCheckTask). */
data class Element(
    val batchId: String,
    val majorUserName: String,
    val minorUserName: String,
    var state: String,
    val beginDate: String?,
    val endDate: String?,
    val categoryNumber: Int,
    val totalNumber: Int
)

/** The round's batches and how many goods of the task nobody has counted yet. */
data class CheckTaskEntity(val waitNum: Int, val element: List<Element>)
