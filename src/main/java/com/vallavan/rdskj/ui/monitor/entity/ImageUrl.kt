package com.vallavan.rdskj.ui.monitor.entity

/** A photo tile: type 1 = uploaded photo (url = its address), 2 = the "add" tile (url = a drawable id). */
data class ImageUrl(val url: Any, val type: Int, val netUrl: String)
