/*
 * Alert with a title and one button and no message; its button closes the activity that shows it.
 */
package com.vallavan.rdskj.ui.storagesystem.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

/** Shown after a successful save; confirming closes the deposit screen. */
class SaveDialog : DialogFragment() {
    companion object {
        fun newInstance() = SaveDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back presses and outside taps cannot dismiss it, so the button is the only way out.
        isCancelable = false
        return AlertDialog.Builder(requireActivity())
            .setTitle("存酒成功")
            .setPositiveButton("确定") { _, _ -> requireActivity().finish() }
            .create()
    }
}
