/*
 * Shows a centred, title-less dialog listing WineUser2 entries supplied by the caller, with no
 * request of its own. newInstance picks or creates the instance, then stores the listener and the
 * list in the companion; initView later binds that list to the adapter, so the rows are whatever
 * the last newInstance call passed. Tapping a row passes that entry to the listener and closes the
 * dialog, while the two buttons only close it.
 */
package com.vallavan.rdskj.ui.storagesystem.dialog

import android.app.Dialog
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.adapter.RepetAdapter
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser2
import com.vallavan.rdskj.ui.storagesystem.listener.OnRepetItemClickListener

class RepetDialog : DialogFragment() {
    companion object {
        var listener: OnRepetItemClickListener? = null
        /**
         * Holds the caller's own list object, not a copy made here.
         */
        var dataList: MutableList<WineUser2> = mutableListOf<WineUser2>()

        fun newInstance(
            wineUserList: MutableList<WineUser2>,
            listener: OnRepetItemClickListener
        ): RepetDialog {
            // one still shown or being shown (a double tap) is left as it is: this call makes a new one
            if (fragment?.fragmentManager != null) fragment = null
            if (fragment == null) {
                synchronized(RepetDialog::class.java) {
                    if (fragment == null) {
                        fragment = RepetDialog()
                    }
                }
            }
            // Assigned after the instance is chosen, so a reused instance also picks up the new
            // listener and list.
            this.listener = listener
            dataList = wineUserList
            return fragment!!
        }

        var fragment: RepetDialog? = null
    }

    private val adapter: RepetAdapter by lazy {
        RepetAdapter()
    }
    private var rl_cancel: RelativeLayout? = null
    private var rl_confirm: RelativeLayout? = null
    private var recyclerview: RecyclerView? = null

    @Override
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireActivity())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_repet)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        val manager = (dialog.window?.windowManager)
        val point = Point()
        manager?.defaultDisplay?.getSize(point)
        window?.setBackgroundDrawableResource(R.color.transparent)
        val params = window?.attributes
        params?.gravity = Gravity.CENTER
        params?.width = (point.x * 0.75).toInt()
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        initView(dialog)
        return dialog
    }

    private fun initView(dialog: Dialog) {
        recyclerview = dialog.findViewById(R.id.recyclerview)
        recyclerview!!.layoutManager = LinearLayoutManager(context)
        recyclerview!!.adapter = adapter
        rl_cancel = dialog.findViewById(R.id.rl_cancel)
        rl_confirm = dialog.findViewById(R.id.rl_confirm)
        // Cancel and confirm both just dismiss; neither calls the listener.
        rl_cancel?.setOnClickListener {
            dialog.dismiss()
        }
        rl_confirm?.setOnClickListener {
            dialog.dismiss()
        }
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter1: BaseQuickAdapter<*, *>?, view: View?, i: Int) {
                // With no listener, a tap does nothing and the dialog stays open.
                if (listener != null) {
                    // adapter here is this class's field, not the callback's adapter1 parameter; i
                    // indexes its current data.
                    listener!!.onConfirmClick(adapter.data[i])
                    dismiss()
                }
            }
        })
        initData()

    }

    private fun initData() {
        // Reads dataList when the dialog is built; a later newInstance that swaps in another list
        // does not reach a dialog already built.
        adapter.setNewData(dataList)
    }

    /** The statics hold this dialog and its host's listener only while it lives. */
    override fun onDestroy() {
        super.onDestroy()
        // Only fragment and listener are cleared; dataList stays set until the next newInstance
        // replaces it.
        if (fragment == this) { fragment = null; listener = null }
    }

}
