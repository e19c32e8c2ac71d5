/*
 * Shows a ranking of shops, switched between two range types by the tabs, and a paged order list
 * driven by the pull-to-refresh layout, both fetched through AdministratorViewModel. pageNo is the
 * only paging state: it is reset to 1 on refresh, raised on load-more and rolled back when a later
 * page fails.
 */
package com.vallavan.rdskj.ui.administrator

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.administrator.adapter.AdministratorAdapter
import com.vallavan.rdskj.ui.administrator.adapter.AdministratorOrderAdapter
import com.vallavan.rdskj.ui.administrator.entity.AdministratorOrderBean
import com.vallavan.rdskj.ui.administrator.entity.RankingBean
import com.vallavan.rdskj.ui.administrator.viewmodel.AdministratorViewModel
import kotlinx.android.synthetic.main.activity_administrator.*
import kotlinx.android.synthetic.main.layout_head.*

// The shops ranked by their inspection penalties (worst / best) and the inspection orders
class AdministratorActivity : NewBaseActivity<AdministratorViewModel>() {

    private val rankAdapter = AdministratorAdapter()
    private val orderAdapter = AdministratorOrderAdapter()
    private var pageNo = 1

    override fun layoutId(): Int = R.layout.activity_administrator

    override fun initView(savedInstanceState: Bundle?) {
        headTitleTv.text = "管理员"
        headBackLL.setOnClickListener { finish() }
        rcl_rank.layoutManager = LinearLayoutManager(this)
        rcl_rank.adapter = rankAdapter
        rcl_order.layoutManager = LinearLayoutManager(this)
        rcl_order.adapter = orderAdapter
        tv_bad.setOnClickListener { loadRanking("1") }
        tv_good.setOnClickListener { loadRanking("2") }
        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNo = 1
                loadOrders()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                pageNo++
                loadOrders()
            }
        })
    }

    override fun initData() {
        loadRanking("1")
        // autoRefresh fires the onRefresh listener set in initView, so the first page of orders
        // loads through the same path as a manual pull.
        smartRefreshLayout.autoRefresh()
    }

    private fun loadRanking(rangeType: String) {
        // The chosen tab turns black and the other grey before the answer arrives; any value other
        // than "1" is coloured as the second tab.
        tv_bad.setTextColor(ContextCompat.getColor(this, if (rangeType == "1") R.color.black else R.color.gray))
        tv_good.setTextColor(ContextCompat.getColor(this, if (rangeType == "1") R.color.gray else R.color.black))
        viewModel.rankingList(RankingBean(rangeType)).observe(this) {
            if (it.isSuccess) {
                // rangeType is handed to the adapter together with the rows it was fetched for, so
                // a failed request leaves the previous pair in place.
                rankAdapter.rangeType = rangeType
                rankAdapter.setNewData(it.data)
            }
        }
    }

    private fun loadOrders() {
        // Pages hold 10 orders each, and pageNo is read when the call is made.
        viewModel.orderList(AdministratorOrderBean(pageNo, 10)).observe(this) {
            smartRefreshLayout.finishRefresh()
            if (!it.isSuccess) {
                // A failed later page is given back, e.g. pageNo 3 fails and drops to 2, so the
                // next load-more asks for page 3 again; page 1 stays 1.
                if (pageNo > 1) pageNo--
                smartRefreshLayout.finishLoadMore()
                return@observe
            }
            // Page 1 replaces the list even when it is empty; a later empty page marks the end,
            // and any other page is appended.
            if (pageNo == 1) {
                orderAdapter.setNewData(it.data)
            } else if (it.data.isNullOrEmpty()) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                orderAdapter.addData(it.data)
                smartRefreshLayout.finishLoadMore()
            }
        }
    }
}
