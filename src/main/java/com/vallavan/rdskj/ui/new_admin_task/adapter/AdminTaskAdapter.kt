/*
 * Uses the same grouped row layout as the other group adapters, but each group's details entries
 * are drawn by AdminTaskSonAdapter and taps branch on the tapped entry's feedbackType. Entries
 * with feedbackType 1 open NightCloseShowActivity; all others open AdminTaskDetailActivity with
 * state 2. Both branches dereference fragment with !!, so it must be set before the list is
 * tapped, and expansion follows isExpand as in the other group adapters.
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
import com.vallavan.rdskj.ui.new_shop_task.act.NightCloseShowActivity

class AdminTaskAdapter :
    BaseQuickAdapter<Data7, BaseViewHolder>(R.layout.item_admin_new_task) {
    var fragment: Fragment? = null

    override fun convert(helper: BaseViewHolder?, item: Data7?) {
        helper?.setText(R.id.tv_name, item?.officeName)
        var recyclerView = helper?.getView<RecyclerView>(R.id.recyclerview)
        recyclerView?.layoutManager = LinearLayoutManager(mContext)
        // Built anew on each bind so the nested list and its listener always belong to the group
        // being bound.
        val sonAdapter by lazy {
            AdminTaskSonAdapter()
        }
        recyclerView?.adapter = sonAdapter
        sonAdapter.setOnItemClickListener { adapter, view, position ->
            if(sonAdapter.data[position].feedbackType == 1){
                // The entry id is converted with toInt() for taskId and isFromAdmin is set to
                // true; this branch uses the key userName while the detail branch below uses
                // username.
                fragment!!.startActivity(Intent(fragment!!.context, NightCloseShowActivity::class.java).putExtra("taskId",sonAdapter.data[position].id.toInt()).putExtra("isFromAdmin",true).putExtra("userId",sonAdapter.data[position].userId).putExtra("userName",sonAdapter.data[position].userName))
            }else {
                fragment!!.startActivity(
                    Intent(
                        fragment!!.context,
                        AdminTaskDetailActivity::class.java
                    ).putExtra("taskMasterId", sonAdapter.data[position].taskMasterId)
                        .putExtra("taskType", sonAdapter.data[position].taskType)
                        .putExtra("state", 2)
                        .putExtra("userId", sonAdapter.data[position].userId)
                        .putExtra("username", sonAdapter.data[position].userName)
                )
            }
        }
        sonAdapter.setNewData(item?.details)
        if (item?.isExpand == true) {
            recyclerView?.visibility = View.VISIBLE
            helper?.setImageResource(R.id.iv_arr, R.mipmap.icon_arr_up)
        } else {
            recyclerView?.visibility = View.GONE
            helper?.setImageResource(R.id.iv_arr, R.mipmap.icon_arr_down)
        }
    }
}
