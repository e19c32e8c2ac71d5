package com.vallavan.rdskj.ui.new_admin_task.entity

// A row of the department task / notice lists
data class Element2(
    var id: Int,
    var taskMasterId: Int,
    var officeName: String?,
    var title: String?,
    var createTime: String?,
    var pending: Int,
    var stayAudit: Int,
    var alreadyAudit: Int,
    var userCount: Int,
    var readCount: Int,
    var notReadCount: Int,
    var totalCount: Int
)
