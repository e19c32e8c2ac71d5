/*
 * Request bodies for AccessViewModel's POSTs to the access endpoints. Some beans fill HDID from
 * the logged-in user when the caller gives none, and the others take HDID from the caller.
 */
package com.vallavan.rdskj.ui.storagesystem.entity

import com.vallavan.rdskj.app.config.UserConfig

/** Request beans of the wine-storage module; HDID is the shop worked in. */
private fun shopId() = UserConfig.getSingleton()?.HDID() ?: ""

/**
 * The HDID default is read once, when the bean is built. With no user or no shop it is the empty
 * string.
 */
data class FindProductListByMemberBean(val clientCardNumber: String, val HDID: String = shopId())

/**
 * Unlike the member lookup, this bean gets no shop default, so the caller must pass HDID.
 */
data class FindProductListByFlownoBean(val clientCardNumber: String, val HDID: String, val flowno: String)

data class SaveWineBean(
    val clientName: String,
    val clientCardNumber: String,
    val inClientPhone: String,
    val clientPhone: String,
    val predictGetTime: String,
    val remarks: String,
    val wineUserSaveList: List<VpCommodityEntity>,
    val HDID: String = shopId()
)

data class GetProductListBean(val param: String)

class GetProductKindListBean

/**
 * Without arguments the request asks for page 1 with 20 rows.
 */
data class GetShopListBean(val keyword: String, val pageNo: Int = 1, val pageSize: Int = 20)

/**
 * Filters not given go as empty strings rather than being left out of the body.
 */
data class GetStockListBean(val HDID: String, val commType: String = "", val stockState: String = "")

data class FindMemberBean(val clientName: String, val clientPhone: String)

/** The filter of access records, edited by ScreenDialog. */
data class AccessRecordBean(
    var HDID: String = "",
    var clientName: String = "",
    var inClientPhone: String = "",
    var clientPhone: String = "",
    var communityName: String = "",
    var reserved5: String = "",
    var createTime: String = "",
    var logType: String = "",
    var commTypeList: String = ""
)
