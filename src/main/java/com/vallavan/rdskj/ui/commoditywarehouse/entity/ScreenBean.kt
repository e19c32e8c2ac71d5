package com.vallavan.rdskj.ui.commoditywarehouse.entity

/** A filter chip of the commodity warehouse. */
class ScreenBean(val content: String, var isCheck: Boolean = false)
