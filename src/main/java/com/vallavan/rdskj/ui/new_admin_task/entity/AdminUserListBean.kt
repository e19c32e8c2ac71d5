package com.vallavan.rdskj.ui.new_admin_task.entity

// Users of one task / notice in one state, grouped by office
data class AdminUserListBean(var taskMasterId: Int, var state: Int)
