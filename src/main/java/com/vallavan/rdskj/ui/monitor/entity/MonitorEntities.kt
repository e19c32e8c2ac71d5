/*
 * Answer shapes of the monitor endpoints: paged order lists, shop name lookups, an order with its
 * saved items, and the ids and addresses returned by create and upload.
 */
package com.vallavan.rdskj.ui.monitor.entity

/**
 * state holds the codes OrderDetailAdapter labels (10, 20, 30, 40). forfeit and deductMarks are
 * text, shown as given.
 */
data class MonitorOrder(
    val orderId: String = "",
    val stationId: String = "",
    val stationName: String = "",
    val participant: String = "",
    val forfeit: String = "",
    val deductMarks: String = "",
    val examinationDate: String? = null,
    val state: String = ""
)

/**
 * One page of orders; totalPage is the page count the server reports.
 */
data class MonitorEntity(val orderList: List<MonitorOrder>? = null, val totalPage: Int = 0)

/**
 * A shop from the name search; hdid is its id.
 */
data class ListStationtity(val name: String = "", val hdid: String = "")

/**
 * Answer of getShopName on both AddTaskApi and MonitorApi.
 */
data class ShopNameEntity(val listStation: List<ListStationtity>? = null)

/** One saved check item of an order (names as the server keeps them). */
data class SuperviseOrderDetail(
    val superviseOfficeId: String? = null,
    val title1: String? = null,
    val title2: String? = null,
    val title3: String? = null,
    val reservedField2: String? = null,
    val remark: String? = null,
    val forfeit: String? = null,
    val deductMarks: String? = null,
    val photo1: String? = null,
    val photo2: String? = null,
    val photo3: String? = null,
    val photo4: String? = null,
    val photo5: String? = null,
    val photo6: String? = null,
    val photo7: String? = null,
    val photo8: String? = null,
    val photo9: String? = null
)

/**
 * Answer of getOrderDetailed: one saved item.
 */
data class OrderDetailedEntity(val superviseOrderDetail: SuperviseOrderDetail)

/** An order with its saved items (next-step and store-front confirm screens). */
data class OrderInfoEntity(val order: MonitorOrder = MonitorOrder(), val itemList: List<SuperviseOrderDetail> = listOf())

/**
 * Answer of createOrder: the new order's id.
 */
data class CreateOrderEntity(val orderId: String = "")

/**
 * Answer of the picture uploads in both AddTaskApi and SolveApi; photoUrl is the uploaded
 * picture's address.
 */
data class UploadPictureEntity(val photoUrl: String = "")
