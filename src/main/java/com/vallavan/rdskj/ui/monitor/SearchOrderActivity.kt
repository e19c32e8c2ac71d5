/*
 * Shows a paged, searchable list of monitor orders and lets the user open or delete one. Typing in
 * the search box or pulling to refresh resets to page 1 and calls getList, which builds the
 * request as Gson JSON, observes the view model's result and fills the adapter; load-more asks for
 * the page after the last one that loaded. The list callbacks and the observers share pageNumber,
 * orderId and deleteOrderId. A delete-icon tap stores the order id and opens a confirmation
 * dialog; confirming calls deleteOrder, and a successful delete triggers a refresh.
 */
package com.vallavan.rdskj.ui.monitor

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.monitor.adapter.MonitorOrderAdapter
import com.vallavan.rdskj.ui.monitor.entity.MonitorEntity
import com.vallavan.rdskj.ui.monitor.entity.MonitorOrder
import com.vallavan.rdskj.ui.monitor.entity.RequestDeleteOrder
import com.vallavan.rdskj.ui.monitor.entity.RequsetMonitorEntity
import com.vallavan.rdskj.ui.monitor.viewmodel.MonitorViewModel
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_search_order.*

class SearchOrderActivity : NewBaseActivity<MonitorViewModel>(),OnStatusChildClickListener {
    // Created in initView; every later use goes through ?., so calls made before then do nothing.
    private var statusLayoutManager: StatusLayoutManager? = null
    private var adapter: MonitorOrderAdapter = MonitorOrderAdapter()

    // Next page to request. It is reset to 1 on refresh or search, and after a successful load it
    // moves to one past the page that loaded.
    var pageNumber = 1
    var pageSize = "10"

    // Current search text, sent as the request's orderId filter.
    var orderId = ""
    // Set when the delete icon is tapped and read later by deleteOrder, once the dialog is
    // confirmed.
    var deleteOrderId = ""

    var stationName = "";

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        headTitleTv.setText("监察平台")

        // The manager wraps recyclerView for the empty and success states, and this activity gets
        // its child clicks, whose handlers below do nothing.
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(recyclerView, this@SearchOrderActivity, this)

        recyclerView.layoutManager = LinearLayoutManager(this@SearchOrderActivity)
        recyclerView.adapter = adapter

        smartRefreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // pageNumber was already moved forward by the last success, so this asks for the
            // following page.
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                getList()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageNumber = 1
                getList()
            }
        })

        //单击事件
        adapter.setOnItemClickListener { adapter, view, position ->
            val monitorOrder = adapter.data[position] as MonitorOrder
            // These two state codes open a screen that takes only the order id; any other state
            // opens the task screen with station details and isOpen = true.
            if (monitorOrder.state == "40" || monitorOrder.state == "20") {
                LaunchConfig.startAddTaskNextActivity(this, monitorOrder.orderId)
            } else{
                val orderId = monitorOrder.orderId
                val stationId = monitorOrder.stationId
                val stationName = monitorOrder.stationName
                val participant = monitorOrder.participant

                LaunchConfig.startAddTaskActivity(this, orderId, stationId, stationName, participant, isOpen = true);
            }
        }

        //删除按钮点击事件
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_delete) {
                // The id is stored now because the delete runs later, inside the dialog callback.
                deleteOrderId = (adapter.data[position] as MonitorOrder).orderId
                showDeleteDialog((adapter.data[position] as MonitorOrder?)?.stationName)
            }
        }

        tvAllshop.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // Each keystroke restarts at page 1 with the new text; clearing the box sends an
                // empty filter.
                orderId = s.toString();
                pageNumber = 1
                getList()
            }

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    fun getList() {
        // The requested page is captured so the observer checks the page it asked for, even if
        // pageNumber changes before the response arrives.
        val page = pageNumber
        // With no user id the entity is null, and Gson serializes null as the text "null".
        val requsetMonitorEntity = UserConfig.singleton?.userId()?.let {
            RequsetMonitorEntity(
                userId = it,
                pageNumber = "$pageNumber",
                pageSize = pageSize,
                orderId = orderId,
                stationId = "",
                beginTime = "",
                endTime = ""
            )
        }
        val json = Gson().toJson(requsetMonitorEntity)
        viewModel.monitorList(json).observe(this)
        {
            if (it.isSuccess()) {
                //判断是否有数据
                if (page == 1) {
                    var monitorList = (it.data as MonitorEntity).orderList
                    // An empty first page returns before pageNumber changes, so it stays 1 and
                    // load-more is marked as finished.
                    if (monitorList == null || monitorList.isEmpty()) {
                        statusLayoutManager?.showEmptyLayout()
                        smartRefreshLayout.finishRefreshWithNoMoreData();
                        return@observe
                    }
                    smartRefreshLayout.finishRefresh()
                    adapter.setNewData(monitorList)
                } else {
                    var totalPage = (it.data as MonitorEntity).totalPage
                    // Example: with totalPage 3, a request for page 4 ends load-more with no more
                    // data and leaves pageNumber at 4.
                    if (page > totalPage) {
                        smartRefreshLayout.finishLoadMoreWithNoMoreData()
                        return@observe
                    }
                    var monitorList = (it.data as MonitorEntity).orderList
                    if (monitorList != null) {
                        adapter.addData(monitorList)
                    }
                }
                smartRefreshLayout.finishLoadMore(true)
                // Example: page 1 succeeds, so the next load-more asks for page 2.
                pageNumber = page + 1

                statusLayoutManager?.showSuccessLayout()
            } else {
                // On failure both indicators stop and pageNumber is left unchanged, so the next
                // attempt asks for the same page.
                smartRefreshLayout.finishRefresh()
                smartRefreshLayout.finishLoadMore(true)

                it.msg?.let { msg ->
                    ToastUtils.showShort(this, msg)
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_search_order
    }

    override fun onErrorChildClick(view: View?) {
    }

    override fun onEmptyChildClick(view: View?) {
    }

    override fun onCustomerChildClick(view: View?) {
    }

    private fun deleteOrder() {
        val request = RequestDeleteOrder(deleteOrderId)
        val json = Gson().toJson(request)

        viewModel.deleteOrder(json).observe(this)
        {
            if (it.isSuccess()) {
                ToastUtils.showShort(this, "删除订单成功")

                // autoRefresh runs onRefresh, which resets to page 1 and reloads the list so the
                // deleted order drops out.
                smartRefreshLayout.autoRefresh()
            } else {
                it.msg?.let { msg ->
                    ToastUtils.showShort(this, msg)
                }
            }
        }
    }

    // The station name is the dialog title. Cancel only closes the dialog; the delete action
    // closes it and then calls deleteOrder with the stored deleteOrderId.
    private fun showDeleteDialog(shopName: String?) {
        QMUIDialog.MessageDialogBuilder(this)
            .setTitle(shopName)
            .setMessage("确定要删除吗？")
            .addAction("取消") { dialog, index -> dialog?.dismiss() }
            .addAction(0, "删除", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                dialog?.dismiss()
                deleteOrder()
            }
            .show()
    }
}
