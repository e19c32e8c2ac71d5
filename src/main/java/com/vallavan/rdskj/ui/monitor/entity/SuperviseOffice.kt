package com.vallavan.rdskj.ui.monitor.entity

/** A node of the checklist tree; parentId links it to its parent (TreeUtil builds children from it). */
data class SuperviseOffice(
    val id: String = "",
    val parentId: String = "",
    val name: String = "",
    val showType: String = "",
    val remarks: String = "",
    val address: String = "",
    val master: String = "",
    var children: MutableList<SuperviseOffice> = mutableListOf()
)

/**
 * Answer of monitor/getTaskList. Nodes link to each other only through parentId.
 */
data class AddTaskEntity(val listSuperviseOffice: List<SuperviseOffice> = listOf())
