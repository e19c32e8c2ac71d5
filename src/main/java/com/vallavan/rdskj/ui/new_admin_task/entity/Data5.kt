package com.vallavan.rdskj.ui.new_admin_task.entity

// An office of the filter list: label is shown, value is the office id sent back as officeId
data class Data5(
    var id: String,
    var parentId: String,
    var hasChildren: Boolean,
    var officeHDID: String,
    var officeCode: String,
    var type: String,
    var label: String,
    var name: String,
    var parentName: String,
    var sort: Double,
    var value: String,
    var address: String,
    var phone: String,
    var remark: String
)
