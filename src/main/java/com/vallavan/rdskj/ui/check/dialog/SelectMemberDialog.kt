/*
 * Shows a bottom sheet of members that the user selects by tapping each one, then passes only the
 * selected members to the caller's listener on confirm and closes the sheet. Selection is held in
 * each item's isSelected flag. Taps toggle that flag, and the confirm button reads it back from
 * the adapter's data.
 */
package com.vallavan.rdskj.ui.check.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.listener.OnConfirmClickListener
import com.vallavan.rdskj.ui.check.adapter.MemberAdapter
import com.vallavan.rdskj.ui.check.entity.AllInSameOffice

/**
 * 选择人员弹框
 */
object SelectMemberDialog {

    fun start(context: Context, list: List<AllInSameOffice>, onConfirmClickListener: OnConfirmClickListener<List<AllInSameOffice>>) {

        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_member, null)
        val dialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
        dialog.setContentView(view)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)

        val adapter = MemberAdapter()
        recyclerView.adapter = adapter

        // Flips the flag on the tapped item in place and rebinds just that row, so tapping the
        // same member twice leaves it unselected.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isSelected = !adapter.data[position].isSelected
            adapter.notifyItemChanged(position)
        }
        tvConfirm.setOnClickListener {
            val list = adapter.data
            // The listener is called on every confirm, even with an empty list when nothing is
            // selected, and the sheet is dismissed afterwards.
            onConfirmClickListener.onConfirmClick(getMemberSelectedList(list))
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

        adapter.setNewData(list)

        dialog.show()
    }

    /**
     * Filters by isSelected and keeps the adapter's order. For example, members A, B and C with
     * only C selected yield a list holding just C.
     */
    private  fun getMemberSelectedList(memberList: List<AllInSameOffice>): List<AllInSameOffice> {
        val list= mutableListOf<AllInSameOffice>()

        for (member in memberList) {
            if (member.isSelected) {
                list.add(member)
            }
        }
        return list
    }
}
