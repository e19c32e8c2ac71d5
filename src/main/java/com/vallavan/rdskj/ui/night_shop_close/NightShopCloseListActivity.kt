/*
 * Loads the night-close tasks page by page through AdminTaskViewModel.getDeapatMentMainTaskData
 * and shows them in NightShopCloseAdapter. Tapping one of a row's three count columns opens
 * AdminTaskListActivity for that task, with the matching state and all three counts. pageNo drives
 * load more and advances only after a successful reply.
 */
package com.vallavan.rdskj.ui.night_shop_close

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.new_admin_task.act.AdminTaskListActivity
import com.vallavan.rdskj.ui.new_admin_task.entity.Element2
import com.vallavan.rdskj.ui.new_admin_task.entity.NewDepartmentBean
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import com.vallavan.rdskj.ui.night_shop_close.adapter.NightShopCloseAdapter

/** 夜间闭店审批: the night-close tasks with their counts; a count opens the task's users in that state. */
class NightShopCloseListActivity : NewBaseActivity<AdminTaskViewModel>() {
    private val adapter = NightShopCloseAdapter()
    private var pageNo = 1
    private lateinit var refreshLayout: SmartRefreshLayout

    override fun layoutId(): Int = R.layout.activity_night_shop_close_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "夜间闭店审批"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.data[position] as Element2
            // A column whose count is 0 opens nothing. Example: with pending 0, stayAudit 3 and
            // alreadyAudit 5, tapping ll_left does nothing, ll_center opens state 2, and any other
            // child view opens state 3.
            val state = when (view.id) {
                R.id.ll_left -> if (item.pending == 0) return@setOnItemChildClickListener else 1
                R.id.ll_center -> if (item.stayAudit == 0) return@setOnItemChildClickListener else 2
                else -> if (item.alreadyAudit == 0) return@setOnItemChildClickListener else 3
            }
            // The counts travel as strings, and taskMasterId is the row's id.
            startActivity(
                Intent(this, AdminTaskListActivity::class.java).putExtra("state", state).putExtra("taskMasterId", item.id)
                    .putExtra("leftCount", item.pending.toString())
                    .putExtra("centerCount", item.stayAudit.toString())
                    .putExtra("rightCount", item.alreadyAudit.toString())
            )
        }
        refreshLayout = findViewById(R.id.smartRefreshLayout)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = load(1)
            override fun onLoadMore(refreshLayout: RefreshLayout) = load(pageNo + 1)
        })
    }

    override fun initData() = load(1)

    private fun load(page: Int) {
        // Only the page changes between calls; every other NewDepartmentBean argument is fixed.
        viewModel.getDeapatMentMainTaskData(NewDepartmentBean(null, null, "", "", "", "", page, "20", "1")).observe(this) {
            // refreshLayout is lateinit and assigned in initView, so a reply before initView would
            // throw. Both finish calls run because either gesture may be pending.
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            if (!it.isSuccess) return@observe
            pageNo = page
            val element = it.data?.element ?: emptyList()
            // Page 1 replaces the list and later pages append; an empty later page stops load
            // more.
            if (page == 1) adapter.setNewData(element) else adapter.addData(element)
            if (element.isEmpty() && page > 1) refreshLayout.finishLoadMoreWithNoMoreData()
        }
    }
}
