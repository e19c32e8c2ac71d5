package com.vallavan.rdskj.ui.check.entity

/** One scan recorded for a batch (check/scan, check/checkScanList). */
data class CheckScanElement(
    val commodity_name: String,
    val user_name: String,
    val create_date: String,
    val commodity_spec: String?,
    val total_number: Int
)

/** A good of the task with its book stock, the quantity counted in a round and the difference. */
data class CheckGoods(
    val commodityName: String,
    val commoditySpec: String?,
    val stockNum: Int,
    val checkedNum: Int,
    val difNum: Int
)
