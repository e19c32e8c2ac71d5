package com.vallavan.rdskj.ui.new_shop_task.entity

/**
 * The body of shopTask/getNightCloseDetail: the night-close task whose submission is read; userId
 * may be null.
 */
data class NightCloseDetailBean(val taskId: Int, val userId: String?)

/** A submitted night close: the six answers ("1" yes, "0" no), the six photo sections, place and signature. */
data class NightCloseDetailData(
    val userName: String?,
    val officeName: String?,
    val createTime: String?,
    val display: String,
    val updateTag: String,
    val commodityApp: String,
    val discountApp: String,
    val receipts: String,
    val receiptsData: String,
    val topOneUrlList: List<String>,
    val topTwoUrlList: List<String>,
    val topThreeUrlList: List<String>,
    val topFourUrlList: List<String>,
    val topFiveUrlList: List<String>,
    val topSixUrlList: List<String>,
    val address: String?,
    val signatureUrl: String?
)
