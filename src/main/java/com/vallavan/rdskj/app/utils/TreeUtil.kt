package com.vallavan.rdskj.app.utils

import com.vallavan.rdskj.ui.monitor.entity.SuperviseOffice

object TreeUtil {
    /** Links each node under the node whose id is its parentId; the answer is a root whose children are the top nodes. */
    fun buildTree(list: List<SuperviseOffice>): SuperviseOffice {
        val byId = list.associateBy { it.id }
        list.forEach { it.children = mutableListOf() }
        val root = SuperviseOffice()
        // A parentId missing from the list, null included, makes the node top-level. With
        // duplicate ids, the last such node receives the children.
        list.forEach { (byId[it.parentId] ?: root).children.add(it) }
        return root
    }
}
