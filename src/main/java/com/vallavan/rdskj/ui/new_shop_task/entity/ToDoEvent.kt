package com.vallavan.rdskj.ui.new_shop_task.entity

/** A filter chosen in ToDoSystemFragment: type 1 to-dos, 0 notices; state -1 = all. */
data class ToDoEvent(val type: Int, val state: Int)
