package com.vallavan.rdskj.ui.new_shop_task.entity

/** A custom field of a task with the user's answer. */
data class MyCustomBean(val columnName: String?, var columnValue: String?)
