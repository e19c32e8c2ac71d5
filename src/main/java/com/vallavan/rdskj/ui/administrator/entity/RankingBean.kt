package com.vallavan.rdskj.ui.administrator.entity

// rangeType "1" = worst shops first, "2" = best shops first
data class RankingBean(var rangeType: String)
