/*
 * Body of getTaskDetail: the task id and a state.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

data class TaskDetailBean(val id: Int, val state: Int)
