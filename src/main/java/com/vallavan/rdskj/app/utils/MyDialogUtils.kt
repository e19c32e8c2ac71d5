/*
 * Shows a dialog whose positive button opens this app's page in the system settings.
 */
package com.vallavan.rdskj.app.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.provider.Settings

class MyDialogUtils {
    /** Tells the user a permission is missing and offers the app's settings page. */
    fun showOpenPermissionDialog(activity: Activity, title: String, message: String) {
        // The "package:<name>" Uri picks out this app's page. The negative button only closes the
        // dialog, and no result says which button was pressed.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton("取消", null)
            .setPositiveButton("去设置") { _, _ ->
                activity.startActivity(
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                )
            }
            .show()
    }
}
