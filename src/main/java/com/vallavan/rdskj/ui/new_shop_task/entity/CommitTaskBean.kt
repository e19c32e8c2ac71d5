/*
 * Body of waitTaskCommit: a task's location, text, signature, pictures and custom answers; id may
 * be null.
 */
package com.vallavan.rdskj.ui.new_shop_task.entity

data class CommitTaskBean(
    val id: Int?,
    val longitude: String,
    val latitude: String,
    val taskId: Int,
    val content: String,
    val signature: String,
    val pictures: List<String>,
    val customList: List<MyCustomBean>
)
