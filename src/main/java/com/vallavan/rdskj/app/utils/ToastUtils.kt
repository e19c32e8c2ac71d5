/*
 * Shows a short toast, and does nothing when the context is null.
 */
package com.vallavan.rdskj.app.utils

import android.content.Context
import android.widget.Toast

object ToastUtils {
    fun showShort(context: Context?, msg: String?) {
        Toast.makeText(context ?: return, msg, Toast.LENGTH_SHORT).show()
    }
}
