package com.vallavan.rdskj.ui.check.entity

/** A colleague of the same shop (check/officeMembers). */
data class AllInSameOffice(val userId: String, val userName: String, var isSelected: Boolean = false)
