/*
 * Shows one inventory-check task type: a card for the current pending task, and a tabbed,
 * pull-to-refresh list of past tasks, with two pill toggles switching which panel is visible.
 * onResume reloads both panels through CheckViewModel LiveData. The pending result goes to
 * setWaitListData, which decides which card buttons appear and what they say, then binds click
 * handlers to that Data1 record. Those buttons either open other screens through LaunchConfig or
 * end a check or task through the view model, after which the pending card is fetched again.
 */
package com.vallavan.rdskj.ui.check.act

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
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.manager.PermisionManager
import com.vallavan.rdskj.app.utils.ScanUtil
import com.vallavan.rdskj.app.widget.statuslayoutmanager.OnStatusChildClickListener
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutHelper
import com.vallavan.rdskj.app.widget.statuslayoutmanager.StatusLayoutManager
import com.vallavan.rdskj.ui.check.adapter.CheckHistoryAdapter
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

import dev.utils.app.toast.ToastUtils

import pub.devrel.easypermissions.EasyPermissions

class DateOfCheckActivity : NewBaseActivity<CheckViewModel>(), OnStatusChildClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Wraps the history RecyclerView so empty, error and success layouts can replace it; it is
     * null until initData runs, and the history error branch dereferences it with !!.
     */
    private var statusLayoutManager: StatusLayoutManager? = null
    /**
     * Read from the launch intent in initView and sent with both the pending and the history
     * request, so one screen instance only ever shows one task type.
     */
    var taskType=0//0日盘1周盘2月盘
    /**
     * Holds the history rows; the row-button handler reads adapter.data[position], so the rows
     * must match what is on screen.
     */
    private val adapter = CheckHistoryAdapter()
    /**
     * History filter sent as state, always the selected tab position plus one; the initial 1
     * matches the first tab, which is selected when tabs are built.
     */
    var taskState = 1
    var batchId: String? = null
    var currentPosition=0
    var page=1
    override fun layoutId(): Int {
       return R.layout.activity_date_of_check
    }

    /**
     * Tab order matters: the index plus one becomes the history state, so "未提交" maps to 1, "迟交" to
     * 2 and "已完成" to 3.
     */
    private val tablayoutArray: ArrayList<String> = arrayListOf("未提交", "迟交", "已完成")

    /**
     * Reads taskType before any request uses it and turns off load-more on both refresh layouts,
     * since neither list pages; an unknown type gets the title "其他".
     */
    override fun initView(savedInstanceState: Bundle?) {
        taskType=intent.getIntExtra("taskType",0)
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.smart_top).setEnableLoadMore(false)
        findViewById<TextView>(R.id.headTitleTv).text=when(taskType){
            0->"日盘"
            1->"周盘"
            2->"月盘"
            else->"其他"
        }
    }

    /**
     * Both panels are refetched every time the screen comes back, for example after a scan or a
     * launched screen, so the card reflects server-side changes whichever panel is showing.
     */
    override fun onResume() {
        super.onResume()
        requestWaitListData()
        requestHistoryData()
    }

    override fun initData() {
        // This status manager also reacts to the pending request, so pending success or failure
        // changes what the history area shows.
        statusLayoutManager =
            StatusLayoutHelper.getDefaultStatusManager(findViewById<RecyclerView>(R.id.recyclerView), this, this)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter

        // qmuiLinear1 starts with the selected pill look, matching the pending panel that the
        // toggle treats as default.
        findViewById<QMUILinearLayout>(R.id.qmuiLinear0).setRadiusAndShadow(20, 0, 1f)
        findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setRadiusAndShadow(20, 0, 1f)
        // Clearing first keeps the three labels from doubling if tabs already exist in the layout.
        findViewById<TabLayout>(R.id.tablayout).removeAllTabs()
        val size: Int = tablayoutArray.size
        if (size > 0) {
            var i = 0
            // Adds one tab per label: with size 3, i goes 0, 1, 2 and temp reaching 3 breaks. The
            // tab listener is only attached later in addListener, so building the tabs fires no
            // request.
            while (true) {
                val temp = i + 1
                findViewById<TabLayout>(R.id.tablayout).run {
                    this.addTab(this.newTab().setText(tablayoutArray[i]))
                }
                if (temp >= size) {
                    break
                }
                i = temp
            }
        }
        addListener()
    }

    private fun addListener() {
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener {
            finish()
        }

        // The top refresh layout belongs to the pending panel and only reloads the pending card;
        // load-more is disabled, so onLoadMore stays empty.
        findViewById<SmartRefreshLayout>(R.id.smart_top).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestWaitListData()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
            }

            // Pull-to-refresh on history keeps the selected tab's taskState and reloads that
            // filter.
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page = 1
                requestHistoryData()
            }
        })
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Reselecting routes to onTabSelected, so tapping the current tab refetches too.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                onTabSelected(tab)
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentPosition = tab!!.position
                // Example: selecting "迟交" at position 1 sets taskState to 2 before the request
                // reads it.
                taskState = tab.position + 1
                requestHistoryData()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

        })
        // Switches to the pending panel. It highlights qmuiText and makes this pill white with a
        // shadow and the other flat and transparent, then shows smart_top and hides the history
        // refresh layout and its header. The pending card is fetched again.
        findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setOnClickListener {
            requestWaitListData()
            findViewById<TextView>(R.id.qmuiText).setTextColor(ContextCompat.getColor(this, R.color.color_app_theme))
            findViewById<TextView>(R.id.qmuiText1).setTextColor(ContextCompat.getColor(this, R.color.color_FFBDBDD1))
            findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setRadiusAndShadow(20, 0, 1f)
            findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setRadiusAndShadow(0, 0, 0f)
            findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            findViewById<SmartRefreshLayout>(R.id.smart_top).visibility = View.VISIBLE
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_check_history).visibility = View.GONE

        }
        // Mirror of the pending toggle: it refetches history with the current tab filter and swaps
        // the colours, shadows and visibility the other way.
        findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setOnClickListener {
            requestHistoryData()
            findViewById<TextView>(R.id.qmuiText).setTextColor(ContextCompat.getColor(this, R.color.color_FFBDBDD1))
            findViewById<TextView>(R.id.qmuiText1).setTextColor(ContextCompat.getColor(this, R.color.color_app_theme))
            findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setRadiusAndShadow(0, 0, 0f)
            findViewById<QMUILinearLayout>(R.id.qmuiLinear1).setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
            findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setRadiusAndShadow(20, 0, 1f)
            findViewById<QMUILinearLayout>(R.id.qmuiLinear2).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            findViewById<SmartRefreshLayout>(R.id.smart_top).visibility = View.GONE
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_check_history).visibility = View.VISIBLE
        }
        // Row buttons act on the row at the tapped position. Unlike the pending card, bt_checked
        // always passes "2" here, and bt_dif_form passes the row's seq both as seq and as
        // hasMyCheckState.
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.bt_checked -> {
                    LaunchConfig.startCheckScanListActivity(
                        this,
                        batchId = adapter.data[position].batchId,
                        "2",
                        false,
                        inventoryCycleTaskId = adapter.data[position].inventoryCycleTaskId,
                        seq = adapter.data[position].seq
                    )
                }
                R.id.bt_stock_num -> {
                    LaunchConfig.tartStockAct(this, adapter.data[position].seq, adapter.data[position].inventoryCycleTaskId)
                }
                R.id.bt_dif_form -> {
                    LaunchConfig.startDifFormAct(
                        this,
                        seq = adapter.data[position].seq,
                        cycleTaskId = adapter.data[position].inventoryCycleTaskId,
                        hasMyCheckState = adapter.data[position].seq,
                        batchId = adapter.data[position].batchId
                    )
                }
            }
        }
    }

    /**
     * Resets every card button to hidden and bt_stop to enabled, themed and labelled "结束盘点", with
     * bt_start back to "开始盘点". setWaitListData only turns things on, so without this reset buttons
     * from an earlier state would stay visible or disabled.
     */
    private fun requestWaitListData() {
        findViewById<TextView>(R.id.bt_wait_task).visibility = View.GONE
        findViewById<TextView>(R.id.bt_stock_num).visibility = View.GONE
        findViewById<TextView>(R.id.bt_dif_form).visibility = View.GONE
        findViewById<TextView>(R.id.bt_start).visibility = View.GONE
        findViewById<TextView>(R.id.bt_checked).visibility = View.GONE
        findViewById<TextView>(R.id.bt_stop).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.GONE
        // These three info rows default to visible; only a not-started task (taskState "0") hides
        // them.
        findViewById<LinearLayout>(R.id.ll_checked).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_manager).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_member).visibility = View.VISIBLE
        findViewById<TextView>(R.id.bt_stop).isClickable = true
        findViewById<TextView>(R.id.bt_stop).isEnabled = true
        findViewById<TextView>(R.id.bt_stop).background = ContextCompat.getDrawable(this, R.drawable.shape_app_theme_5)
        findViewById<TextView>(R.id.bt_start).text = "开始盘点"
        findViewById<TextView>(R.id.bt_stop).text = "结束盘点"
        // 查询待盘任务
        viewModel.waitCheckList(WaitCheckListBean(taskType)).observe(this) {
            // Stops the top refresh spinner before branching, so it ends on success and on failure
            // alike.
            findViewById<SmartRefreshLayout>(R.id.smart_top).finishRefresh()
            if (it.code == "SUCCESS") {
                // Only the first record is used; getOrNull covers both a null and an empty list,
                // and a record with no taskState counts as no task.
                val data = it.data?.getOrNull(0)
                if (data == null || data.taskState == null) {
                    findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_wait_check_tas).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_empty_layout).setText("暂无数据")
                    return@observe
                }
                findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_wait_check_tas).visibility = View.VISIBLE
                setWaitListData(data)
                statusLayoutManager?.showSuccessLayout()
            } else {
                findViewById<RelativeLayout>(R.id.rl_empty_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_wait_check_tas).visibility = View.GONE
                // On failure the server message is shown both inside the empty layout and as a
                // toast.
                findViewById<TextView>(R.id.tv_empty_layout).setText("错误:" + it.errorMessage)
                statusLayoutManager?.showErrorLayout()
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }

    /**
     * Always asks for page 1 with the current taskState and taskType; setNewData replaces the
     * adapter rows instead of appending.
     */
    private fun requestHistoryData() {
        // 查询历史任务
        viewModel.checkedHistory(CheckedHistoryBean(state = taskState, pageNo = 1, taskType = taskType)).observe(this) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            if (it.code == "SUCCESS") {
                if (it.data.isNullOrEmpty()) {
                    // An empty result shows the empty layout over the list and leaves the
                    // adapter's previous rows in place.
                    statusLayoutManager?.showEmptyLayout()
                    return@observe
                }
                adapter.setNewData(it.data)
                statusLayoutManager?.showSuccessLayout()
            } else {
                statusLayoutManager!!.showErrorLayout()
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }

    /**
     * Turns the pending record into card state. Task "0" is not started and only shows the start
     * button. Task "2" or "3" is finished and shows the three view buttons. Any other task
     * branches on seq (0, 1 or 2), state ("0" running, "1" ended) and userBatchState. A
     * combination that matches no branch still fills the info fields but leaves every button
     * hidden.
     */
    private fun setWaitListData(data: Data1) {
        // This local String shadows the Int field of the same name, so every taskState inside this
        // method, including the handlers below, means the record's state and not the tab filter.
        val taskState = data.taskState
        val checkState = data.state
        val checkIndex = data.seq
        val isMyTask = data.userBatchState

        // taskState is a String here, so it is compared with "0" and not 0.
        if (taskState == "0") {
            findViewById<LinearLayout>(R.id.ll_checked).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_manager).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_member).visibility = View.GONE
            findViewById<TextView>(R.id.bt_start).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_status).setText("未处理")
            findViewById<TextView>(R.id.tv_date).setText(data.beginDate)
            findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)

        } else {
            if (taskState == "2" || taskState == "3") {// 已结束任务
                findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                findViewById<TextView>(R.id.bt_stock_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_status).setText("已完成")
                findViewById<TextView>(R.id.tv_date).setText(data.beginDate)
                findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                findViewById<TextView>(R.id.tv_checked_goods_num).setText(data.waitingNum)
                findViewById<TextView>(R.id.tv_manager).setText(data.majorUserName)
                findViewById<TextView>(R.id.tv_member).setText(data.minorUserName)
            } else { // 未结束任务
                // When userBatchState is "0", bt_stop keeps the enabled "结束盘点" setup from
                // requestWaitListData, and the visible rl_keep_check also lets a tap on the card
                // start scanning.
                if (checkIndex == 0 && checkState == "0" && isMyTask == "0") {
                    findViewById<TextView>(R.id.bt_wait_task).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("初盘进行中")
                } else if (checkIndex == 0 && checkState == "0" && isMyTask == "1") {
                    findViewById<TextView>(R.id.bt_wait_task).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("初盘进行中")
                    findViewById<TextView>(R.id.bt_stop).isClickable = false
                    findViewById<TextView>(R.id.bt_stop).isEnabled = false
                    findViewById<TextView>(R.id.bt_stop).background = ContextCompat.getDrawable(this, R.drawable.shape_bt_unclick)
                    findViewById<TextView>(R.id.bt_stop).text = "已结束盘点"
                } else if (checkIndex == 0 && checkState == "1") { // 初盘结束
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_start).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility =
                        if (data.isMajor == 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_status).setText("初盘结束")
                    findViewById<TextView>(R.id.bt_start).setText("开始复盘")
                    findViewById<TextView>(R.id.bt_stop).setText("结束任务")
                } else if (checkIndex == 1 && checkState == "0" && isMyTask == "0") {
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("复盘进行中")
                    findViewById<TextView>(R.id.bt_stop).setText("结束盘点")
                } else if (checkIndex == 1 && checkState == "0" && isMyTask == "1") {
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("复盘进行中")
                    findViewById<TextView>(R.id.bt_stop).isClickable = false
                    findViewById<TextView>(R.id.bt_stop).isEnabled = false
                    findViewById<TextView>(R.id.bt_stop).background = ContextCompat.getDrawable(this, R.drawable.shape_bt_unclick)
                    findViewById<TextView>(R.id.bt_stop).text = "已结束盘点"
                } else if (checkIndex == 1 && checkState == "1") { // 复盘结束
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_start).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility =
                        if (data.isMajor == 0) View.VISIBLE else View.GONE
                    findViewById<TextView>(R.id.tv_status).setText("复盘结束")
                    findViewById<TextView>(R.id.bt_start).setText("开始复盘")
                    findViewById<TextView>(R.id.bt_stop).setText("结束任务")
                } else if (checkIndex == 2 && checkState == "0" && isMyTask == "0") {
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("二次复盘进行中")
                    // In the third round the stop label depends on isMajor: 0 gives "结束任务" (remark
                    // dialog then stopTask), anything else gives "结束盘点" (confirm then stopCheck).
                    findViewById<TextView>(R.id.bt_stop).setText(if (data.isMajor == 0) "结束任务" else "结束盘点")
                } else if (checkIndex == 2 && checkState == "0" && isMyTask == "1") {
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stop).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_keep_check).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("二次复盘进行中")
                    findViewById<TextView>(R.id.bt_stop).isClickable = false
                    findViewById<TextView>(R.id.bt_stop).isEnabled = false
                    findViewById<TextView>(R.id.bt_stop).background = ContextCompat.getDrawable(this, R.drawable.shape_bt_unclick)
                    // The button is disabled here, so this label only affects what is displayed.
                    findViewById<TextView>(R.id.bt_stop).text = if (data.isMajor == 0) "结束任务" else "已结束盘点"
                } else if (checkIndex == 2 && checkState == "1") { // 已结束
                    findViewById<TextView>(R.id.bt_dif_form).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_checked).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.bt_stock_num).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_status).setText("已完成")
                    findViewById<TextView>(R.id.tv_date).setText(data.beginDate)
                    findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                    findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                    findViewById<TextView>(R.id.tv_checked_goods_num).setText(data.waitingNum)
                    findViewById<TextView>(R.id.tv_manager).setText(data.majorUserName)
                    findViewById<TextView>(R.id.tv_member).setText(data.minorUserName)
                }
                // These fields are filled after every in-progress branch, including combinations
                // that matched no branch.
                findViewById<TextView>(R.id.tv_date).setText(data.beginDate)
                findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                findViewById<TextView>(R.id.tv_wait_goods_num).setText(data.taskNum)
                findViewById<TextView>(R.id.tv_checked_goods_num).setText(data.waitingNum)
                findViewById<TextView>(R.id.tv_manager).setText(data.majorUserName)
                findViewById<TextView>(R.id.tv_member).setText(data.minorUserName)
            }
        }

        // The handlers are bound again on each successful fetch and replace the earlier ones, so
        // they always act on the latest record. Several of them decide by the button's current
        // label, so the labels set above also act as state flags.
        findViewById<TextView>(R.id.bt_start).setOnClickListener {
            if (findViewById<TextView>(R.id.bt_start).text == "开始复盘" && data.state == "0") {
                ToastUtils.showShort(this, "有其他人未结束该次盘点,不能进行下一步")
                requestWaitListData()
                return@setOnClickListener
            }
            // 开始复盘
            if (findViewById<TextView>(R.id.bt_start).text == "开始复盘" && data.taskState != "1") {
                ToastUtils.showShort(this, "主盘人已结束该次任务,不能继续操作")
                requestWaitListData()
                return@setOnClickListener
            }
            batchId = data.batchId
            var cycleTaskId = data.inventoryCycleTaskId
            var checkIndex = data.seq
            // A not-started task passes its id instead of inventoryCycleTaskId and one less than
            // its seq: seq 1 with id 7 passes checkIndex 0 and cycleTaskId 7. This checkIndex is
            // local and does not change the one used by bt_stock_num and bt_dif_form.
            if (data.taskState == "0") {
                checkIndex -= 1
                cycleTaskId = data.id
            }
            checkScanPermission(cycleTaskId, checkIndex)
        }
        findViewById<TextView>(R.id.bt_stop).setOnClickListener {
            // Routed by label: "结束盘点" confirms, then calls stopCheck; "结束任务" confirms, then asks
            // for a reason before stopTask. Any other label, such as "已结束盘点", does nothing.
            if (findViewById<TextView>(R.id.bt_stop).text.equals("结束盘点")) {
                QMUIDialog.MessageDialogBuilder(this).setTitle("").setMessage("确定要结束盘点吗？").addAction("取消", QMUIDialogAction.ActionListener { dialog, index ->
                    dialog?.dismiss()
                }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
                    dialog?.dismiss()
                    stopCheck(data.batchId, data.seq, data.inventoryCycleTaskId)
                }).show()
            } else if (findViewById<TextView>(R.id.bt_stop).text.equals("结束任务")) {
                QMUIDialog.MessageDialogBuilder(this).setTitle("").setMessage("确定要结束任务吗？").addAction("取消", QMUIDialogAction.ActionListener { dialog, index ->
                    dialog?.dismiss()
                }).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE, QMUIDialogAction.ActionListener { dialog, index ->
                    dialog?.dismiss()
                    showRemarkDialog(data.inventoryCycleTaskId, data.seq, data.batchId)
                }).show()
            }
        }
        findViewById<TextView>(R.id.bt_checked).setOnClickListener {
            // Uses the record's String state: "2" or "3" pass "2" to the scan list, any other
            // state passes "1".
            val temptaskState = if (taskState == "2" || taskState == "3") "2" else "1"
            LaunchConfig.startCheckScanListActivity(
                this,
                batchId = data.batchId,
                temptaskState,
                false,
                inventoryCycleTaskId = data.inventoryCycleTaskId,
                seq = data.seq
            )
        }
        findViewById<TextView>(R.id.bt_wait_task).setOnClickListener {// 查看待盘任务详情
            LaunchConfig.startWaitCheckTaskAct(this, data.inventoryCycleTaskId, data.seq, data.batchId)
        }
        findViewById<TextView>(R.id.bt_stock_num).setOnClickListener {// 查看库存
            // Passes the record's seq unchanged, because this handler uses the method-level
            // checkIndex and not the adjusted one inside bt_start.
            LaunchConfig.tartStockAct(this, checkIndex, data.inventoryCycleTaskId)
        }
        findViewById<TextView>(R.id.bt_dif_form).setOnClickListener {// 查看差异表
            // State "0" opens the previous round's differences (seq 1 opens seq 0); state "1"
            // opens the current round. Any other state does nothing, and hasMyCheckState is always
            // the record's seq.
            if (data.state == "0") {
                LaunchConfig.startDifFormAct(this, seq = checkIndex - 1, cycleTaskId = data.inventoryCycleTaskId, hasMyCheckState = checkIndex, batchId = data.batchId)
            } else if (data.state == "1") {
                LaunchConfig.startDifFormAct(this, seq = checkIndex, cycleTaskId = data.inventoryCycleTaskId, hasMyCheckState = checkIndex, batchId = data.batchId)
            }
        }
        findViewById<LinearLayout>(R.id.ll_content).setOnClickListener {// 点击卡片
            // Tapping the card starts scanning only when rl_keep_check is visible, which happens
            // only in the running (state "0") branches.
            if (findViewById<RelativeLayout>(R.id.rl_keep_check).visibility == View.VISIBLE) {
                ScanUtil.startScan(this, data.batchId, false, data.inventoryCycleTaskId, data.seq)
            }
        }
    }

    /**
     * With the scan permission it opens the create-task screen with request code 0x001 (1).
     * Without it, it only asks for the permission and onPermissionsGranted is empty, so the user
     * has to press start again after granting.
     */
    private fun checkScanPermission(cycleTaskId: Int, checkIndex: Int) {
        if (PermisionManager.hasScanPermissions(this)) {
            LaunchConfig.startCreateCheckTaskCActivityForResult(this, 0x001, fromNormalCheckList = false, inventoryCycleTaskId = cycleTaskId, seq = checkIndex)
        } else {
            PermisionManager.requestScanPermissions(this);
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode 4 is handled, whatever the request code. The pending card is reloaded
        // and scanning starts from the returned extras. The Intent must carry extras with a
        // non-null batchId, or the !! throws; a missing int falls back to 0.
        if (resultCode == 4) {
            requestWaitListData()
            ScanUtil.startScan(this, data?.extras!!.getString("batchId")!!, false, data?.extras!!.getInt("inventoryCycleTaskId"), data?.extras!!.getInt("seq"))
        }
    }

    /**
     * Ends the current count round. Success shows a toast and reloads the card to its new state;
     * failure only shows the server message and leaves the card as it was.
     */
    private fun stopCheck(batchId: String, seq: Int, inventoryCycleTaskId: Int) {
        // 结束盘点
        viewModel.stopCheckDWM(StopCheckDWMBean(batchId = batchId, seq = seq, inventoryCycleTaskId = inventoryCycleTaskId)).observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShort(this, "结束盘点成功")
                requestWaitListData()
            } else {
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }

    /**
     * Asks for a difference reason; the entered text becomes stopRemark, so the task is ended only
     * from the dialog callback.
     */
    private fun showRemarkDialog(inventoryCycleTaskId: Int, seq: Int, batchId: String) {
        InfoEditDialog.start(this@DateOfCheckActivity, "差异原因", "请输入差异原因") {
            stopTask(inventoryCycleTaskId, seq, batchId, it)
        }
    }

    /**
     * Same success and failure handling as stopCheck, but the request also carries the reason
     * typed in showRemarkDialog.
     */
    private fun stopTask(inventoryCycleTaskId: Int, seq: Int, batchId: String, remark: String) {
        // 结束任务
        viewModel.stopCheckTask(StopCheckTaskBean(inventoryCycleTaskId = inventoryCycleTaskId, seq = seq, batchId = batchId, stopRemark = remark)).observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShort(this, "结束任务成功")
                requestWaitListData()
            } else {
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }

    /**
     * The status layout's error, empty and custom views are wired to these no-op callbacks, so
     * tapping them triggers no reload.
     */
    override fun onErrorChildClick(v: View?) {
    }

    override fun onEmptyChildClick(v: View?) {
    }

    override fun onCustomerChildClick(v: View?) {
    }

    /**
     * Both permission callbacks are empty; a grant or denial from checkScanPermission causes no
     * further action on this screen.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    }
}
