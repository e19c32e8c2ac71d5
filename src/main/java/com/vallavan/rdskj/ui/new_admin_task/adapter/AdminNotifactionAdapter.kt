/*
 * Binds each Data7 group to a row showing its office name over a nested list of its userInfo
 * entries, drawn by AdminNotifactionSonAdapter. Tapping a nested entry opens
 * AdminTaskDetailActivity from fragment with state 0. The nested list is visible, with an up
 * arrow, only when the group's isExpand is true; a null item or false flag collapses it with a
 * down arrow.
 */
package com.vallavan.rdskj.ui.new_admin_task.adapter

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskDetailActivity
import com.vallavan.rdskj.ui.new_admin_task.entity.Data7

class AdminNotifactionAdapter :
    BaseQuickAdapter<Data7, BaseViewHolder>(R.layout.item_admin_new_task) {
    var fragment : Fragment? = null
    override fun convert(helper: BaseViewHolder?, item: Data7?) {
        helper?.setText(R.id.tv_name, item?.officeName)
        var recyclerView = helper?.getView<RecyclerView>(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // A fresh child adapter and click listener are made on every bind, so a recycled row never
        // keeps the previous group's entries.
        val sonAdapter by lazy {
            AdminNotifactionSonAdapter()
        }
        recyclerView?.adapter = sonAdapter
        // fragment must be assigned before any tap, since it is dereferenced with !!; every extra
        // comes from the tapped entry of this group.
        sonAdapter.setOnItemClickListener { adapter, view, position ->
            fragment!!.startActivity(Intent(fragment!!.context,AdminTaskDetailActivity::class.java).putExtra("taskMasterId",sonAdapter.data[position].taskMasterId).putExtra("taskType",sonAdapter.data[position].taskType).putExtra("state",0).putExtra("userId",sonAdapter.data[position].userId).putExtra("username",sonAdapter.data[position].userName))
        }
        sonAdapter.setNewData(item?.userInfo)
        if(item?.isExpand == true){
            recyclerView?.visibility = View.VISIBLE
            helper?.setImageResource(R.id.iv_arr,R.mipmap.icon_arr_up)
        }else{
            recyclerView?.visibility = View.GONE
            helper?.setImageResource(R.id.iv_arr,R.mipmap.icon_arr_down)
        }
    }
}
