package com.vallavan.rdskj.ui.new_admin_task.entity

// A custom field of a task; columnValue holds what a user filled in
data class Custom(var id: Int, var columnName: String?, var columnType: String?, var columnValue: String?)
