/*
 * Shows a check-task screen with two switchable panels. One is a list of pending tasks
 * (rcl_wait_list, pulled to refresh through smart_top). The other is a paged history list
 * (recyclerView inside smartRefreshLayout) filtered by the selected tab. Both lists are fetched as
 * CheckViewModel LiveData observed against this fragment. They are reloaded when the fragment
 * becomes visible, on resume, on lazy load, on pull gestures and after every successful end
 * action. Row buttons either open other screens through LaunchConfig and ScanUtil or end a check
 * or task after a confirmation dialog. The pageNo and taskState fields carry the history paging
 * and filter state between the listeners and requestHistoryData.
 */
package com.vallavan.rdskj.ui.check.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.manager.PermisionManager
import com.vallavan.rdskj.app.utils.ScanUtil
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.check.adapter.CheckHistoryAdapter
import com.vallavan.rdskj.ui.check.adapter.HomeWaitCheckAdapter
import com.vallavan.rdskj.ui.check.entity.CheckedHistoryBean
import com.vallavan.rdskj.ui.check.entity.Data1
import com.vallavan.rdskj.ui.check.entity.StopCheckDWMBean
import com.vallavan.rdskj.ui.check.entity.StopCheckTaskBean
import com.vallavan.rdskj.ui.check.entity.WaitCheckListBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel
import com.vallavan.rdskj.ui.worktime.dialog.InfoEditDialog
import com.qmuiteam.qmui.layout.QMUILinearLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the status-layout child click callbacks and the EasyPermissions callbacks, but all of
 * them have empty bodies here.
 */
class CheckFragment : NewBaseFragment<CheckViewModel>(), OnStatusChildClickListener,
    EasyPermissions.PermissionCallbacks {
    companion object {
        fun getInstance(): CheckFragment {
            return CheckFragment()
        }
    }

    /**
     * Stays null until lazyLoadData builds it around recyclerView. requestWaitListData and most of
     * requestHistoryData call it with ?., so loads that finish before then skip the status
     * switching.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    override fun layoutId(): Int {
        return R.layout.fragment_check
    }

    /**
     * Taps on the custom, empty and error status views do nothing, so retrying only happens
     * through the pull-to-refresh gestures or the panel taps.
     */
    override fun onCustomerChildClick(view: View?) {

    }

    override fun onEmptyChildClick(view: View?) {

    }

    override fun onErrorChildClick(view: View?) {

    }

    /**
     * Granting or denying the scan permission triggers nothing here. After a grant, the start
     * button has to be pressed again before checkScanPermission launches the next screen.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }


    /**
     * Backs the history panel. Page 1 results go to setNewData and later pages to addData in
     * requestHistoryData.
     */
    private var adapter: CheckHistoryAdapter = CheckHistoryAdapter()


    /**
     * Backs the pending-task panel. Each successful requestWaitListData hands it the whole list
     * through setWaitListData.
     */
    private var waitAdapter: HomeWaitCheckAdapter = HomeWaitCheckAdapter()
    /**
     * One-based history page. It is reset to 1 by onResume, by a pull refresh and by a tap on the
     * history panel. It goes up by one on load-more and steps back by one when that load fails.
     */
    var pageNo: Int = 1
    var batchId: String? = null
    /**
     * History filter sent as CheckedHistoryBean.state. The tab listener sets it to the tab index
     * plus one, so the first tab gives 1.
     */
    var taskState: Int = 1
    var currentPosition: Int = 0
    /**
     * Tab labels in index order. Index 0, 1 and 2 become taskState 1, 2 and 3 for the history
     * request.
     */
    private var tablayoutArray =
        arrayListOf(
            "未提交",
            "迟交",
            "已完成"
        )


    /**
     * Reloads both panels whenever the fragment becomes visible to the user. Unlike onResume, it
     * keeps the current pageNo.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            requestWaitListData()
            requestHistoryData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resetting before the reload makes the history request fetch the first page, so
        // setNewData replaces whatever pages were loaded before.
        pageNo = 1
        requestWaitListData()
        requestHistoryData()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The pending panel is loaded in one request with no page number, so only pull-to-refresh
        // is enabled on smart_top.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_top).setEnableLoadMore(false)
    }

    /**
     * Builds the status manager before the first requests so their empty, success and error
     * switching can take effect. It then wires both RecyclerViews, styles the two panel toggles,
     * builds the tabs, attaches listeners and loads both lists.
     */
    override fun lazyLoadData() {
        super.lazyLoadData()
        statusLayoutManager = StatusLayoutHelper.getDefaultStatusManager(
            requireView().findViewById(R.id.recyclerView),
            requireActivity(),
            this@CheckFragment
        )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rcl_wait_list).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rcl_wait_list).adapter = waitAdapter
        // Both toggles start with radius 20 and a shadow. qmuiLinear1 therefore looks selected
        // from the start, matching the pending panel styling that its click handler applies.
        requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear0)
            .setRadiusAndShadow(20, 0, 1f)
        requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
            .setRadiusAndShadow(20, 0, 1f)
        // Clearing first keeps the tab count at three if lazyLoadData runs again on the same view.
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()
        if (tablayoutArray.isNotEmpty()) {
            val size = tablayoutArray.size
            for (i in 0 until size) {
                requireView().findViewById<TabLayout>(R.id.tablayout)
                    .addTab(
                        requireView().findViewById<TabLayout>(R.id.tablayout).newTab().setText(tablayoutArray[i])
                    )
            }
        }
        addListener()
        requestWaitListData()
        requestHistoryData()
    }

    private fun addListener() {
        // The back header closes the whole host activity rather than popping the fragment.
        requireView().findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener {
            requireActivity().finish()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_top)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                override fun onLoadMore(refreshLayout: RefreshLayout) {

                }

                // A pull on the pending panel reloads only the pending list. requestWaitListData
                // ends the spinner through finishRefresh.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestWaitListData()
                }

            })

        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
            .setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
                // Asks for the next history page. If that request fails, requestHistoryData steps
                // pageNo back, so the next load-more retries the same page.
                override fun onLoadMore(refreshLayout: RefreshLayout) {
                    pageNo += 1
                    requestHistoryData()
                }

                // Starts history again from the first page. The result then replaces the adapter
                // data instead of appending to it.
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    pageNo = 1
                    requestHistoryData()
                }

            })

        requireView().findViewById<TabLayout>(R.id.tablayout)
            .addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                // Treating a reselect as a select lets a tap on the current tab refresh the
                // history list as well.
                override fun onTabReselected(tab: TabLayout.Tab?) {
                    onTabSelected(tab)
                }

                override fun onTabSelected(tab: TabLayout.Tab?) {
                    // Assumes the listener always receives a tab. A null would throw here.
                    currentPosition = tab!!.position

                    // For example, tapping the third tab gives position 2, so taskState becomes 3
                    // and that value is sent as the history state.
                    taskState = tab.position + 1
                    // autoRefresh runs the smartRefreshLayout onRefresh listener. That listener
                    // resets pageNo to 1 and requests history with the new taskState.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                        .autoRefresh()
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {

                }

            })

        // Switches to the pending panel. It reloads the pending list and highlights the first
        // label and toggle. It dims the second one, shows smart_top and ll_remark, and hides the
        // history views.
        requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
            .setOnClickListener {
                requestWaitListData()
                requireView().findViewById<TextView>(R.id.qmuiText)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_app_theme))
                requireView().findViewById<TextView>(R.id.qmuiText1).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.color_FFBDBDD1
                    )
                )
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
                    .setRadiusAndShadow(20, 0, 1f)
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
                    .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear2)
                    .setRadiusAndShadow(0, 0, 0f)
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear2)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.transparent
                        )
                    )
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_top)
                    .visibility = View.VISIBLE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_check_history).visibility =
                    View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_remark).visibility =
                    View.VISIBLE
            }

        // Switches to the history panel. It first resets pageNo so the reload starts at page 1,
        // then mirrors the styling and visibility of the pending-panel handler.
        requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear2)
            .setOnClickListener {
                pageNo = 1
                requestHistoryData()
                requireView().findViewById<TextView>(R.id.qmuiText).setTextColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.color_FFBDBDD1
                    )
                )
                requireView().findViewById<TextView>(R.id.qmuiText1)
                    .setTextColor(ContextCompat.getColor(requireActivity(), R.color.color_app_theme))
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
                    .setRadiusAndShadow(0, 0, 0f)
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear1)
                    .setBackgroundColor(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.transparent
                        )
                    )
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear2)
                    .setRadiusAndShadow(20, 0, 1f)
                requireView().findViewById<QMUILinearLayout>(R.id.qmuiLinear2)
                    .setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_top)
                    .visibility = View.GONE
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                    .visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_check_history)
                    .visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_remark)
                    .visibility = View.GONE
            }


        // Handles buttons inside history rows. Each branch reads the row's batchId,
        // inventoryCycleTaskId and seq from adapter.data at the tapped position.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.bt_checked -> {
                    // History rows always open the scan list with "2" as the state argument.
                    // Pending rows pick "1" or "2" from their taskState instead.
                    LaunchConfig.startCheckScanListActivity(
                        requireActivity(),
                        adapter.data[position].batchId,
                        "2",
                        false,
                        adapter.data[position].inventoryCycleTaskId,
                        adapter.data[position].seq
                    )
                }
                R.id.bt_dif_form -> {

                    // For history rows, the same seq is passed in both the first and the third
                    // position.
                    LaunchConfig.startDifFormAct(
                        requireActivity(),
                        adapter.data[position].seq,
                        adapter.data[position].inventoryCycleTaskId,
                        adapter.data[position].seq,
                        adapter.data[position].batchId
                    )
                }
                R.id.bt_stock_num -> {
                    LaunchConfig.tartStockAct(
                        requireActivity(),
                        adapter.data[position].seq,
                        adapter.data[position].inventoryCycleTaskId
                    )
                }
            }
        }

        // Handles buttons inside pending-task rows. Several branches branch on the row's state or
        // taskState strings, or on the button's current label text.
        waitAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.ll_content -> {
                    // A tap on the row body starts a scan only when the row's isKeepCheckShow flag
                    // is set. Otherwise the tap does nothing.
                    if (waitAdapter.data[position].isKeepCheckShow) {
                        ScanUtil.startScan(
                            requireActivity(),
                            waitAdapter.data[position].batchId,
                            false,
                            waitAdapter.data[position].inventoryCycleTaskId,
                            waitAdapter.data[position].seq,
                        )
                    }
                }
                R.id.bt_stock_num -> {
                    LaunchConfig.tartStockAct(
                        requireActivity(),
                        waitAdapter.data[position].seq,
                        waitAdapter.data[position].inventoryCycleTaskId
                    )
                }
                R.id.bt_dif_form -> {
                    //不同次盘点复盘需要查询联系上次盘点单差异
                    if (waitAdapter.data[position].state.equals("0")) {
                        LaunchConfig.startDifFormAct(
                            requireActivity(),
                            waitAdapter.data[position].seq - 1,
                            waitAdapter.data[position].inventoryCycleTaskId,
                            waitAdapter.data[position].seq,
                            waitAdapter.data[position].batchId
                        )
                    } else {
                        //同一次盘点复盘只是查询同次盘点单差异
                        if (waitAdapter.data[position].state.equals("1")) {
                            LaunchConfig.startDifFormAct(
                                requireActivity(),
                                waitAdapter.data[position].seq,
                                waitAdapter.data[position].inventoryCycleTaskId,
                                waitAdapter.data[position].seq,
                                waitAdapter.data[position].batchId
                            )
                        }

                    }

                }
                R.id.bt_wait_task -> {
                    LaunchConfig.startWaitCheckTaskAct(
                        requireActivity(),
                        waitAdapter.data[position].inventoryCycleTaskId,
                        waitAdapter.data[position].seq,
                        waitAdapter.data[position].batchId
                    )

                }

                R.id.bt_checked -> {
                    // The scan list state defaults to "1" and becomes "2" only for taskState "2"
                    // or "3". For example, taskState "0" still opens with "1".
                    var state = "1"
                    if (waitAdapter.data[position].taskState == "2" || waitAdapter.data[position].taskState == "3") {
                        state = "2"

                    }
                    LaunchConfig.startCheckScanListActivity(
                        requireActivity(),
                        waitAdapter.data[position].batchId,
                        state,
                        false,
                        waitAdapter.data[position].inventoryCycleTaskId,
                        waitAdapter.data[position].seq
                    )
                }

                R.id.bt_start -> {
                    // Checks the label currently shown on the button rather than a field of the
                    // row. The first matching condition wins, and both refusals reload the pending
                    // list so the row can refresh its buttons.
                    if (view.findViewById<TextView>(R.id.bt_start).text == "开始复盘"
                        && waitAdapter.data[position].state == "0"
                    ) {
                        ToastUtils.showShort(context, "有其他人未结束该次盘点,不能进行下一步")
                        requestWaitListData()
                    } else if (view.findViewById<TextView>(R.id.bt_start).text == "开始复盘"
                        && waitAdapter.data[position].taskState != "1"
                    ) {
                        ToastUtils.showShort(context, "主盘人已结束该次任务,不能继续操作")
                        requestWaitListData()
                    } else {
                        batchId = waitAdapter.data[position].batchId
                        var inventoryCycleTaskId =
                            waitAdapter.data[position].inventoryCycleTaskId
                        var seq = waitAdapter.data[position].seq
                        // With taskState "0", the row's id replaces inventoryCycleTaskId and seq
                        // drops by one. For example, id 12 and seq 3 are passed on as 12 and 2.
                        if (waitAdapter.data[position].taskState == "0") {
                            inventoryCycleTaskId = waitAdapter.data[position].id
                            seq = waitAdapter.data[position].seq - 1
                        }
                        // This opens the creation screen only when the scan permission is already
                        // held. Otherwise it just requests the permission.
                        checkScanPermission(
                            inventoryCycleTaskId,
                            seq
                        )
                    }

                }

                R.id.bt_stop -> {
                    // The button's label decides the action. One label ends the check directly
                    // after confirmation. The other asks for a remark before ending the task. Any
                    // other label does nothing.
                    if (view.findViewById<TextView>(R.id.bt_stop).text.equals("结束盘点")) {
                        QMUIDialog.MessageDialogBuilder(activity)
                            .setTitle("")
                            .setMessage("确定要结束盘点吗？")
                            .addAction("取消") { dialog, _ -> dialog?.dismiss() }
                            .addAction(
                                0,
                                "确定",
                                QMUIDialogAction.ACTION_PROP_NEGATIVE
                            ) { dialog, _ ->
                                dialog?.dismiss()
                                // Called only after the user confirms. The dialog is dismissed
                                // first, and the list reloads once the server reports success.
                                stopCheck(
                                    waitAdapter.data[position].batchId,
                                    waitAdapter.data[position].seq,
                                    waitAdapter.data[position].inventoryCycleTaskId
                                )
                            }
                            .show()
                    } else {
                        if (view.findViewById<TextView>(R.id.bt_stop).text.equals("结束任务")) {
                            QMUIDialog.MessageDialogBuilder(activity)
                                .setTitle("")
                                .setMessage("确定要结束任务吗？")
                                .addAction("取消") { dialog, _ -> dialog?.dismiss() }
                                .addAction(
                                    0,
                                    "确定",
                                    QMUIDialogAction.ACTION_PROP_NEGATIVE
                                ) { dialog, _ ->
                                    dialog?.dismiss()
                                    // Ending a task needs a second step: the remark dialog
                                    // collects a difference reason before stopTask is called.
                                    showRemarkDialog(waitAdapter.data[position].inventoryCycleTaskId, waitAdapter.data[position].seq,waitAdapter.data[position].batchId)

                                }
                                .show()
                        }

                    }
                }
            }
        }
    }

    /**
     * Requests the full pending list with a default WaitCheckListBean. Every call builds a fresh
     * CheckViewModel and observes its result against this fragment.
     */
    private fun requestWaitListData() {
        CheckViewModel().waitCheckList(WaitCheckListBean())
                .observe(
                    this
                ) {
                    // The spinner is stopped before the result is checked, so it also stops on
                    // failures.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_top).finishRefresh()
                    if (it.code == "SUCCESS") {
                        // A null and an empty list are treated alike. Both show the empty layout
                        // and hide the remark bar and the list.
                        if (it.data?.isEmpty() == true || it.data == null) {
                            requireView().findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.VISIBLE
                            requireView().findViewById<RecyclerView>(R.id.rcl_wait_list).visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tv_empty_layout).text = "暂无数据"
                            requireView().findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.ll_remark).visibility = View.VISIBLE
                            requireView().findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.GONE
                            requireView().findViewById<RecyclerView>(R.id.rcl_wait_list).visibility = View.VISIBLE
                            // The non-null assertion holds because the branch above already caught
                            // both null and empty data.
                            setWaitListData(it.data!!)
                            statusLayoutManager?.showSuccessLayout()
                        }

                    } else {
                        // On a non-success code the error message goes both into the empty-layout
                        // text, prefixed with an error label, and into a toast.
                        requireView().findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
                        requireView().findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.VISIBLE
                        requireView().findViewById<RecyclerView>(R.id.rcl_wait_list).visibility = View.GONE
                        requireView().findViewById<TextView>(R.id.tv_empty_layout).text =
                            "错误:${it.errorMessage}"
                        statusLayoutManager?.showErrorLayout()
                        ToastUtils.showShort(context, it.errorMessage)
                    }
                }
    }


    /**
     * Takes taskState and pageNo as they are when the call is made. Tab changes and paging must
     * update those fields before calling.
     */
    private fun requestHistoryData() {
        CheckViewModel().checkedHistory(
            CheckedHistoryBean(
                state = taskState,
                pageNo = pageNo
            )
        )
            .observe(
                this
            ) {
                requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
                if (it.code == "SUCCESS") {

                    // Page 1 replaces the list or shows the empty status. Later pages append. An
                    // empty later page ends load-more and shows no-more-data instead of an empty
                    // layout.
                    if (pageNo == 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                            .finishRefresh()
                        if (it.data.isNullOrEmpty()) {
                            statusLayoutManager?.showEmptyLayout()
                        } else {
                            statusLayoutManager?.showSuccessLayout()
                            adapter.setNewData(it.data!!)
                        }

                    } else {
                        if (it.data.isNullOrEmpty()) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                                .finishLoadMoreWithNoMoreData()
                        } else {
                            adapter.addData(it.data!!)
                            requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout)
                                .finishLoadMore()
                        }
                    }
                } else {
                    // Undoes the load-more increment. For example, a failed page 3 sets pageNo
                    // back to 2, and page 1 never drops below 1.
                    if (pageNo > 1) pageNo -= 1
                    requireView().findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishLoadMore()
                    statusLayoutManager!!.showErrorLayout()
                    ToastUtils.showShort(context, it.errorMessage)
                }

            }

    }

    /**
     * Shows the tip of the first row in the remark bar and hands the whole list to waitAdapter.
     * The caller must pass a non-empty list, which requestWaitListData guarantees.
     */
    private fun setWaitListData(data: List<Data1>) {
        requireView().findViewById<TextView>(R.id.tv_remark).text =
            data[0].tip
        waitAdapter.setNewData(data)
    }

    /**
     * Receives the id and seq already adjusted by the bt_start branch and forwards them unchanged
     * to the task creation screen.
     */
    private fun checkScanPermission(inventoryCycleTaskId: Int, seq: Int) {
        //检测是否有权限
        if (PermisionManager.hasScanPermissions(requireActivity())) {
            LaunchConfig.startCreateCheckTaskCActivityForResult(
                requireActivity(),
                1,
                false,
                inventoryCycleTaskId,
                seq
            )
        } else {
            PermisionManager.requestScanPermissions(requireActivity())
        }
    }


    /**
     * Only result code 4 is acted on. The pending list is reloaded and a scan starts right away.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 4) {
            requestWaitListData()
            // The returned Intent must carry extras with a non-null batchId plus
            // inventoryCycleTaskId and seq. A missing extras bundle or batchId throws at this
            // point.
            ScanUtil.startScan(
                requireActivity(),
                data?.extras!!.getString("batchId")!!,
                false,
                data?.extras!!.getInt("inventoryCycleTaskId"),
                data?.extras!!.getInt("seq")
            )
        }
    }

    /**
     * Sends batchId, seq and inventoryCycleTaskId to end a check. On success it confirms with a
     * toast and reloads the pending list. On failure it only shows the server message, leaving the
     * list unchanged.
     */
    private fun stopCheck(batchId: String?, seq: Int, inventoryCycleTaskId: Int) {
        getViewModel().stopCheckDWM(
            StopCheckDWMBean(
                batchId = batchId,
                seq = seq,
                inventoryCycleTaskId = inventoryCycleTaskId
            )
        )
            .observe(this) {
                if (it.isSuccess) {
                    ToastUtils.showShort(activity, "结束盘点成功")
                    requestWaitListData()
                } else {
                    ToastUtils.showShort(activity, it.errorMessage)
                }
            }
    }

    /**
     * Opens a text-entry dialog asking for the difference reason. The entered text goes to
     * stopTask as the remark. The fragment must still be attached, since activity is asserted
     * non-null.
     */
    private fun showRemarkDialog(
        inventoryCycleTaskId: Int,
        seq: Int,
        batchId: String
    ) {


        InfoEditDialog
            .start(activity!!, "差异原因", "请输入差异原因") {
                stopTask(inventoryCycleTaskId, seq, batchId, it)
            }

    }

    /**
     * Ends a task with the user's remark attached. Its success and failure handling mirror
     * stopCheck, including reloading the pending list only on success.
     */
    private fun stopTask(inventoryCycleTaskId: Int, seq: Int, batchId: String?, remark: String) {
        getViewModel().stopCheckTask(
            StopCheckTaskBean(
                inventoryCycleTaskId = inventoryCycleTaskId,
                seq = seq,
                batchId = batchId,
                stopRemark = remark
            )
        )
            .observe(this) {
                if (it.isSuccess) {
                    ToastUtils.showShort(activity, "结束任务成功")
                    requestWaitListData()
                } else {
                    ToastUtils.showShort(activity, it.errorMessage)
                }
            }
    }
}
