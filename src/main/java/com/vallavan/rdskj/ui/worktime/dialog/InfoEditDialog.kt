/*
 * Shows a one-field text-entry dialog from a custom layout, titled with the given title and using
 * the hint as placeholder. Confirming passes the trimmed text to the listener and closes the
 * dialog; blank input shows the hint as a toast and leaves it open.
 */
package com.vallavan.rdskj.ui.worktime.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.listener.OnConfirmClickListener
import com.vallavan.rdskj.app.utils.ToastUtils

object InfoEditDialog {

    fun start(context: Context, title: String, hint: String, onConfirmClickListener: OnConfirmClickListener<String>) {
        val inflate: View = LayoutInflater.from(context).inflate(R.layout.dialog_info_edit, null, false)
        val tvTitle = inflate.findViewById<TextView>(R.id.tv_title)
        val etContent = inflate.findViewById<EditText>(R.id.et_content)
        val tvCancel = inflate.findViewById<TextView>(R.id.tv_cancel)
        val tvConfirm = inflate.findViewById<TextView>(R.id.tv_confirm)
        tvTitle.text = title
        etContent.hint = hint
        // show() builds and displays the dialog in one call, returning the reference that both
        // button handlers below use to dismiss it.
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context, R.style.app_custom_dialog).setView(inflate).show()
        tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        tvConfirm.setOnClickListener {
            val content = etContent.text.toString().trim()
            // Whitespace-only input trims to empty, so "  " is rejected here.
            if (content.isEmpty()) {
                ToastUtils.showShort(context, hint)
                return@setOnClickListener
            }
            onConfirmClickListener.onConfirmClick(content)
            dialog.dismiss()
        }
    }
}
