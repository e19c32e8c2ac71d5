/*
 * Request body for one page of department notices: filters and paging.
 */
package com.vallavan.rdskj.ui.new_admin_task.entity

data class NewDepartmentNotifactionBean(
    var userId: String?,
    var officeId: String,
    var startTime: String,
    var endTime: String,
    var search: String,
    var pageNo: Int,
    var pageSize: String
)
