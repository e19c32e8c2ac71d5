package com.vallavan.rdskj.ui.new_shop_task.entity

data class PageBean(val pageNo: Int, val pageSize: Int)
