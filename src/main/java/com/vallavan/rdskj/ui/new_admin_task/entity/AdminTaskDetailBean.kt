/*
 * Request body for one detail: the task master id together with the user's id.
 */
package com.vallavan.rdskj.ui.new_admin_task.entity

data class AdminTaskDetailBean(var taskMasterId: Int, var userId: String)
