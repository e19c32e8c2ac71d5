package com.vallavan.rdskj.ui.missionPlatform.entity

/** A mission of the user: state 1 待处理, 2 待审核, 3 已审核, 4 已过期, 0 已驳回. id = the task-flow id. */
data class TaskDetails(
    val id: String = "",
    val stationName: String = "",
    val taskStartTime: String = "",
    val title: String = "",
    val reasonsRejection: String = "",
    val state: String = ""
)

/** A task flow of the department's examine list. */
data class TaskFlow(
    val id: String = "",
    val stationName: String = "",
    val commitTime: Long? = null,
    val explain: String = "",
    val state: String = ""
)

/**
 * Answer of mission/uploadVideo. videoUrl holds the address the server gives for the upload.
 */
data class UploadVideoEntity(val videoUrl: String = "")
