package com.vallavan.rdskj.ui.new_shop_task.entity

/** One row of the function list: a module, what it does, its icon. */
data class FunctionEntity(val title: String, val content: String, val icon: Int)
