package com.vallavan.rdskj.ui.new_admin_task.entity

// One page of the department task / notice lists
data class DepartmentPage(var element: List<Element2>?)
