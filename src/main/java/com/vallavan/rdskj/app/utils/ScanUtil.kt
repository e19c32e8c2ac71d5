package com.vallavan.rdskj.app.utils

import android.app.Activity
import android.content.Intent
import com.vallavan.rdskj.ui.check.act.ScanActivity

/** Opens the scan screen of a check batch (no camera here: the code is typed in). */
object ScanUtil {
    @JvmStatic
    fun startScan(act: Activity, batchId: String, flag: Boolean, inventoryCycleTaskId: Int, seq: Int) {
        // The same extras the scan list screen gets, except "state".
        act.startActivity(
            Intent(act, ScanActivity::class.java)
                .putExtra("batchId", batchId)
                .putExtra("flag", flag)
                .putExtra("inventoryCycleTaskId", inventoryCycleTaskId)
                .putExtra("seq", seq)
        )
    }
}
