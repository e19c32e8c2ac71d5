package com.vallavan.rdskj.ui.administrator.entity

// An inspection order, or a shop's ranking row (forfeit and deductMarks summed over its orders)
data class AdministratorsOrder(
    var stationName: String?,
    var forfeit: String?,
    var deductMarks: String?,
    var createTime: String?,
    var state: String?
)
