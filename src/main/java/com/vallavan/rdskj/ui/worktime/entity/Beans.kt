/*
 * Holds the day entry of the date strip and the request bodies that WorkTimeViewModel posts to the
 * worktime endpoints.
 */
package com.vallavan.rdskj.ui.worktime.entity

/** A day of the date strip (worktime/getDateList, worktime/getDataListForShopMember). */
data class DateEntity(
    val calendarId: Int,
    val date: String,
    val dayOfWeek: Int,
    var allSet: Int,
    var selected: Boolean = false
)

/**
 * This bean has no fields, so getDateList sends no filter.
 */
class WorkDataBean

data class WorkTimeBean(val userId: String, val calendarId: Int)

data class WorkEditBean(val userId: String, val beginTime: String?, val endTime: String?, val logId: Int, val logType: String)

data class WorkRemarkEditBean(val logId: Int, val remark: String)
