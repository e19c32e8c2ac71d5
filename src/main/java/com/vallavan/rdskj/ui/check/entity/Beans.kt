/*
 * Request bodies posted by CheckViewModel, plus the createCheckTask answer; each is sent as the
 * @Body of its endpoint.
 */
package com.vallavan.rdskj.ui.check.entity

data class WaitCheckListBean(val taskType: Int? = null)

data class CheckedHistoryBean(val state: Int, val pageNo: Int, val taskType: Int? = null)

data class StopCheckDWMBean(val batchId: String?, val seq: Int, val inventoryCycleTaskId: Int)

data class StopCheckTaskBean(val inventoryCycleTaskId: Int, val seq: Int, val batchId: String?, val stopRemark: String)

/**
 * userIds may be empty when no colleague was chosen.
 */
data class CreateCheckTaskBean(val inventoryCycleTaskId: Int, val seq: Int, val userIds: List<String>)

/** The answer of check/createCheckTask: the new round and the user's batch in it. */
data class CreateCheckTaskEntity(val batchId: String, val inventoryCycleTaskId: Int, val seq: Int)

data class ScanBean(val batchId: String, val code: String, val number: Int)

data class BatchBean(val batchId: String)

/**
 * StockActivity builds this without batchId, leaving it null.
 */
data class CycleTaskBean(val inventoryCycleTaskId: Int, val seq: Int, val batchId: String? = null)
