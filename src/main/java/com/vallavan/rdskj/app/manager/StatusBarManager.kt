/*
 * Colours an activity's status bar from a colour resource id, resolved through ContextCompat.
 */
package com.vallavan.rdskj.app.manager

import android.app.Activity
import androidx.core.content.ContextCompat

object StatusBarManager {
    fun setStatusBarColor(activity: Activity, colorRes: Int) {
        activity.window.statusBarColor = ContextCompat.getColor(activity, colorRes)
    }
}
