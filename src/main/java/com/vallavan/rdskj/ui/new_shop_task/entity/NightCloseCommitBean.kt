/*
 * Body of getNightCloseCommitData: six answer strings, six picture-URL lists, the address,
 * signature URL and coordinates, all non-null; the answer and list fields match
 * NightCloseDetailData.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

data class NightCloseCommitBean(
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
    val address: String,
    val signatureUrl: String,
    val longitude: String,
    val latitude: String
)
