/*
 * Request shapes for the monitor endpoints. The screens turn them into JSON before jsonBody wraps
 * it, as AddTaskNextActivity does with Gson.
 */
package com.vallavan.rdskj.ui.monitor.entity

/**
 * Paging and filters travel as strings, pageNumber and pageSize included.
 */
data class RequsetMonitorEntity(
    val userId: String,
    val pageNumber: String,
    val pageSize: String,
    val stationId: String,
    val orderId: String,
    val beginTime: String,
    val endTime: String
)

/**
 * Like RequsetMonitorEntity, but filtered by officeId instead of userId and stationId.
 */
data class RequsetShopMonitorEntity(
    val pageNumber: String,
    val pageSize: String,
    val officeId: String,
    val orderId: String,
    val beginTime: String,
    val endTime: String
)

data class RequestDeleteOrder(val orderId: String)

data class RequestShopNameEntity(val stationName: String)

data class RequestSuperviseOfficeEntity(val orderId: String)

/**
 * Names one saved item of an order by the order id and the checklist node id.
 */
data class RequestOrderDetailedEntity(val orderId: String, val superviseOfficeId: String)

/**
 * Carries the order's shop and participants for the next step.
 */
data class RequsetNextStepEntity(val orderId: String, val stationId: String, val stationName: String, val participant: String)

/**
 * Uses the server's names, as SuperviseOrderDetail does: the screen shows reservedField2 under
 * 处罚人员 and remark under 处罚原因. There are nine photo slots.
 */
data class RequestSaveTaskEntity(
    val orderId: String,
    val superviseOfficeId: String,
    val reservedField2: String,
    val remark: String,
    val forfeit: String,
    val deductMarks: String,
    val stationId: String,
    val stationName: String,
    val participant: String,
    val title1: String,
    val title2: String,
    val title3: String,
    val photo1: String,
    val photo2: String,
    val photo3: String,
    val photo4: String,
    val photo5: String,
    val photo6: String,
    val photo7: String,
    val photo8: String,
    val photo9: String
)

/** Confirm (state "40") or return (state "30") an order; also used with only orderId. */
data class RequestOrderStateEntity(val orderId: String, val state: String = "")
