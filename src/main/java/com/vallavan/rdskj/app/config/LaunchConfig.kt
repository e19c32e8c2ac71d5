/*
 * Starts screens with their extras under fixed key strings, so each receiving activity must read
 * the same keys with matching types. Every helper only builds an Intent and calls startActivity or
 * startActivityForResult on the given activity.
 */
package com.vallavan.rdskj.app.config

import android.app.Activity
import android.content.Intent
import com.vallavan.rdskj.ui.check.act.CheckScanListActivity
import com.vallavan.rdskj.ui.check.act.CreateCheckTaskActivity
import com.vallavan.rdskj.ui.check.act.DifFormActivity
import com.vallavan.rdskj.ui.check.act.StockActivity
import com.vallavan.rdskj.ui.check.act.WaitCheckTaskActivity
import com.vallavan.rdskj.ui.main.act.PhotoViewActivity
import com.vallavan.rdskj.ui.monitor.AddTaskActivity
import com.vallavan.rdskj.ui.monitor.AddTaskNextActivity
import com.vallavan.rdskj.ui.storefront.StoreFrontConfirmActivity

object LaunchConfig {
    /**
     * state and batchId go as Strings, inventoryCycleTaskId and seq as Ints, and flag as a
     * Boolean, so the reader must use the matching getter for each.
     */
    fun startCheckScanListActivity(act: Activity, batchId: String, state: String, flag: Boolean, inventoryCycleTaskId: Int, seq: Int) {
        act.startActivity(
            Intent(act, CheckScanListActivity::class.java).putExtra("batchId", batchId).putExtra("state", state)
                .putExtra("flag", flag).putExtra("inventoryCycleTaskId", inventoryCycleTaskId).putExtra("seq", seq)
        )
    }

    /**
     * The cycle id goes under "cycleTaskId" here, not under the "inventoryCycleTaskId" key the
     * other check screens use.
     */
    fun startDifFormAct(act: Activity, seq: Int, cycleTaskId: Int, hasMyCheckState: Int, batchId: String) {
        act.startActivity(
            Intent(act, DifFormActivity::class.java).putExtra("seq", seq).putExtra("cycleTaskId", cycleTaskId)
                .putExtra("hasMyCheckState", hasMyCheckState).putExtra("batchId", batchId)
        )
    }

    /**
     * Passes only seq and inventoryCycleTaskId; no batch id goes with it.
     */
    fun tartStockAct(act: Activity, seq: Int, inventoryCycleTaskId: Int) {
        act.startActivity(Intent(act, StockActivity::class.java).putExtra("seq", seq).putExtra("inventoryCycleTaskId", inventoryCycleTaskId))
    }

    /**
     * The batch id goes as a String, next to the two Int ids.
     */
    fun startWaitCheckTaskAct(act: Activity, inventoryCycleTaskId: Int, seq: Int, batchId: String) {
        act.startActivity(
            Intent(act, WaitCheckTaskActivity::class.java).putExtra("inventoryCycleTaskId", inventoryCycleTaskId)
                .putExtra("seq", seq).putExtra("batchId", batchId)
        )
    }

    /**
     * act's onActivityResult gets requestCode back, so callers pick a code they test for there;
     * fromNormalCheckList is passed through as a Boolean extra.
     */
    fun startCreateCheckTaskCActivityForResult(act: Activity, requestCode: Int, fromNormalCheckList: Boolean, inventoryCycleTaskId: Int, seq: Int) {
        act.startActivityForResult(
            Intent(act, CreateCheckTaskActivity::class.java).putExtra("fromNormalCheckList", fromNormalCheckList)
                .putExtra("inventoryCycleTaskId", inventoryCycleTaskId).putExtra("seq", seq), requestCode
        )
    }

    /**
     * isOpen is stored under the key "isDetailed", so AddTaskActivity must read it by that name.
     */
    fun startAddTaskActivity(act: Activity, orderId: String, stationId: String, stationName: String, participant: String, isOpen: Boolean) {
        act.startActivity(
            Intent(act, AddTaskActivity::class.java).putExtra("orderId", orderId).putExtra("stationId", stationId)
                .putExtra("stationName", stationName).putExtra("participant", participant).putExtra("isDetailed", isOpen)
        )
    }

    fun startAddTaskNextActivity(act: Activity, orderId: String) {
        act.startActivity(Intent(act, AddTaskNextActivity::class.java).putExtra("orderId", orderId))
    }

    /**
     * url is passed as given; it is not joined to Api.photoBaseUrl here.
     */
    fun startPhotoViewActivity(act: Activity, url: String) {
        act.startActivity(Intent(act, PhotoViewActivity::class.java).putExtra("url", url))
    }

    fun startStoreFrontConfirmActivity(act: Activity, orderId: String) {
        act.startActivity(Intent(act, StoreFrontConfirmActivity::class.java).putExtra("orderId", orderId))
    }
}
