package com.vallavan.rdskj.ui.new_shop_task.entity

data class ToDoListData(val element: List<Element1>?, val total: Int)

data class NotifactionListData(val element: List<Element>?, val total: Int)

/** The page of a list and its filter: state -1 = all. */
data class ToDoListBean(val pageNo: Int, val pageSize: Int, val state: Int)
