/*
 * Shows a bottom sheet with three options: the first two call the listener's onCheckClick or
 * onOtherClick and then close the sheet, while cancel only closes it. Each call to start inflates
 * a new view and sheet, so nothing is shared between calls.
 */
package com.vallavan.rdskj.ui.new_shop_task.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vallavan.rdskj.R

//任务附件选择种类对话框
object CheckAccessoryDialog {

    fun start(context: Context, listener: OnAccessoryClickListener) {

        val inflate = LayoutInflater.from(context).inflate(R.layout.dialog_accessory, null)

        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)

        dialog.setContentView(inflate)

        val rl_check: RelativeLayout = inflate.findViewById(R.id.rl_check)

        val rl_other: RelativeLayout = inflate.findViewById(R.id.rl_other)

        val rl_cancel: RelativeLayout = inflate.findViewById(R.id.rl_cancel)


        rl_check.setOnClickListener {
            // The listener runs before the sheet closes, and the isShowing check avoids dismissing
            // a sheet that is already gone.
            listener.onCheckClick()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        rl_other.setOnClickListener {
            listener.onOtherClick()
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        rl_cancel.setOnClickListener {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        dialog.show()
    }
}
