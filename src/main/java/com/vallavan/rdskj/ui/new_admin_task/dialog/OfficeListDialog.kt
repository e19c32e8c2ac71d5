/*
 * Shows the given offices as rows in a bottom sheet and hands the tapped office to the caller's
 * listener before closing the sheet. Each call to start builds its own sheet, adapter and click
 * handler, so the handler's adapter and dialog always belong to that one sheet.
 */
package com.vallavan.rdskj.ui.new_admin_task.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.adapter.OfficeListAdapter
import com.vallavan.rdskj.ui.new_admin_task.entity.Data5

object OfficeListDialog {
    fun start(context: Context,list:ArrayList<Data5>, onConfirmClickListener: OnCheckOfficeListener) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_officename_list, null)
        val shareDialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        shareDialog.setContentView(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        recyclerView.let {
            it.layoutManager=LinearLayoutManager(context)
            val adapter= OfficeListAdapter()
            it.adapter=adapter
            // The lambda captures this call's adapter and dialog, so a tap reports from and
            // dismisses only the sheet it came from.
            adapter.setOnItemClickListener { baseAdapter, itemView, position ->
                handleItemClick(onConfirmClickListener,adapter,shareDialog,baseAdapter,itemView,position)
            }
            // An empty list still opens the sheet, just with no rows to tap.
            adapter.setNewData(list)
        }
        shareDialog.show()
    }

    // Reports the picked office and closes the sheet
    private fun handleItemClick(
        onConfirmClickListener: OnCheckOfficeListener,
        adapter: OfficeListAdapter,
        shareDialog: BottomSheetDialog,
        baseAdapter: BaseQuickAdapter<*, *>?,
        itemView: View?,
        position: Int
    ) {
        // The tapped row's position indexes the adapter's data, so tapping the third row passes
        // data[2].
        onConfirmClickListener.onCheck(adapter.data[position])
        // The listener runs before the dismissal, and the sheet is only dismissed while it is
        // still showing.
        if (shareDialog.isShowing)
            shareDialog.dismiss()
    }
}
