package com.vallavan.rdskj.ui.check.entity

/** A row of the check history (check/checkedHistory). */
data class Data4(
    val dateTime: String,
    val waitingNum: String,
    val checkedNum: String,
    val majorUserName: String,
    val minorUserName: String,
    val taskState: String,
    val batchId: String,
    val inventoryCycleTaskId: Int,
    val seq: Int
)
