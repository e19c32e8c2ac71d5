/*
 * Request body for one page of the department task list: search filters plus page number and page
 * size.
 */
package com.vallavan.rdskj.ui.new_admin_task.entity

data class NewDepartmentBean(
    var userId: String?,
    var taskType: Int?,
    var officeId: String,
    var search: String,
    var startTime: String,
    var endTime: String,
    var pageNo: Int,
    var pageSize: String,
    var feedbackType: String
)
