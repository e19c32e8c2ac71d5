/*
 * Shows either a menu of all functions or a single module fragment, depending on whether the
 * launching intent carries a "title" extra. The same extra decides the layout in layoutId and the
 * branch in initView, so both must read it alike. Tapping a menu row maps the row's title to an
 * intent. Known titles open their own activities; any other title relaunches ContentActivity with
 * that title, which then picks a fragment through fragmentOf. Activity results are forwarded to
 * whatever fragment sits in fl_content.
 */
package com.vallavan.rdskj.ui.main.act

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.ui.administrator.AdministratorActivity
import com.vallavan.rdskj.ui.check.act.DateOfCheckActivity
import com.vallavan.rdskj.ui.check.fragment.CheckFragment
import com.vallavan.rdskj.ui.commoditywarehouse.CommodityWarehouseActivity
import com.vallavan.rdskj.ui.missionPlatform.MissionPlatformActivity
import com.vallavan.rdskj.ui.monitor.SearchOrderActivity
import com.vallavan.rdskj.ui.monitor.fragment.MonitorFragment
import com.vallavan.rdskj.ui.new_admin_task.fragment.AdminMainTaskFragment
import com.vallavan.rdskj.ui.new_shop_task.adapter.FunctionAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.FunctionEntity
import com.vallavan.rdskj.ui.new_shop_task.fragment.ToDoSystemFragment
import com.vallavan.rdskj.ui.night_shop_close.NightShopCloseListActivity
import com.vallavan.rdskj.ui.storagesystem.Act.WineStorageActivity
import com.vallavan.rdskj.ui.storefront.fragment.StoreFrontFragment
import com.vallavan.rdskj.ui.task.InspectionTaskActivity
import com.vallavan.rdskj.ui.worktime.fragment.WorkTimeFragment

/** With a "title" it hosts that module's fragment; without one it is the list of all functions. */
class ContentActivity : NewBaseActivity<BaseViewModel>() {
    /**
     * Must agree with initView. The menu branch looks up rv_function and the header views, while
     * the fragment branch needs fl_content, so both key on the title extra being null.
     */
    override fun layoutId() = if (intent.getStringExtra("title") == null) R.layout.activity_function_list else R.layout.activity_content

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        if (title == null) {
            showFunctionList()
        } else if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.fl_content, fragmentOf(title)).commit()
        }
    }

    /**
     * The title text picks the fragment, and 监察 also checks the user's monitor-manager flag. A
     * title not listed here falls back to AdminMainTaskFragment. For example, the menu's 任务 row
     * reaches this else branch, while 待办 and 盘点 get their own fragments.
     */
    private fun fragmentOf(title: String): Fragment = when (title) {
        "监察" -> if (UserConfig.getSingleton().isMonitorManager) MonitorFragment.getInstance() else StoreFrontFragment.getInstance()
        "排班" -> WorkTimeFragment.getInstance()
        "待办" -> ToDoSystemFragment()
        "盘点" -> CheckFragment.getInstance()
        else -> AdminMainTaskFragment()
    }

    /**
     * Builds the menu from a fixed list. Each title here must match a string in intentOf, or the
     * row falls through to relaunching this activity with that title.
     */
    private fun showFunctionList() {
        findViewById<TextView>(R.id.headTitleTv).text = "全部功能"
        findViewById<android.view.View>(R.id.headBackLL).setOnClickListener { finish() }
        val adapter = FunctionAdapter()
        adapter.setNewData(
            listOf(
                FunctionEntity("待办", "门店的待办与通知", R.mipmap.ic_launcher),
                FunctionEntity("任务", "部门任务与通知的审核", R.mipmap.ic_launcher),
                FunctionEntity("盘点", "盘点任务与历史", R.mipmap.ic_launcher),
                FunctionEntity("日盘", "每日盘点", R.mipmap.ic_launcher),
                FunctionEntity("周盘", "每周盘点", R.mipmap.ic_launcher),
                FunctionEntity("月盘", "每月盘点", R.mipmap.ic_launcher),
                FunctionEntity("搜索监察单", "按门店或单号查找监察单", R.mipmap.ic_launcher),
                FunctionEntity("巡店任务", "今日与本周的巡店任务", R.mipmap.ic_launcher),
                FunctionEntity("任务平台", "我的任务与部门审核", R.mipmap.ic_launcher),
                FunctionEntity("闭店审批", "夜间闭店审批列表", R.mipmap.ic_launcher),
                FunctionEntity("任务与通知", "任务与通知列表", R.mipmap.ic_launcher),
                FunctionEntity("管理员", "门店排名与监察单", R.mipmap.ic_launcher),
                FunctionEntity("存酒", "顾客存酒与取酒", R.mipmap.ic_launcher),
                FunctionEntity("商品仓库", "按分类查看商品", R.mipmap.ic_launcher)
            )
        )
        // The clicked row's title, not its position, decides the target, so rows can be reordered
        // without touching intentOf.
        adapter.setOnItemClickListener { _, _, position -> startActivity(intentOf(adapter.data[position].title)) }
        val list = findViewById<RecyclerView>(R.id.rv_function)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    /**
     * The three count titles share one activity. taskType is the title's index in this list, so 日盘
     * gives 0, 周盘 1 and 月盘 2. Titles without their own activity reopen ContentActivity with the
     * title as the extra.
     */
    private fun intentOf(title: String): Intent = when (title) {
        "日盘", "周盘", "月盘" -> Intent(this, DateOfCheckActivity::class.java)
            .putExtra("taskType", listOf("日盘", "周盘", "月盘").indexOf(title))
        "搜索监察单" -> Intent(this, SearchOrderActivity::class.java)
        "巡店任务" -> Intent(this, InspectionTaskActivity::class.java)
        "任务平台" -> Intent(this, MissionPlatformActivity::class.java)
        "闭店审批" -> Intent(this, NightShopCloseListActivity::class.java)
        "任务与通知" -> Intent(this, TaskNoticeListActivity::class.java)
        "管理员" -> Intent(this, AdministratorActivity::class.java)
        "存酒" -> Intent(this, WineStorageActivity::class.java)
        "商品仓库" -> Intent(this, CommodityWarehouseActivity::class.java)
        else -> Intent(this, ContentActivity::class.java).putExtra("title", title)
    }

    @Deprecated("hands the result on to the hosted fragment")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results reaching the activity are passed on to the fragment in fl_content. In menu mode
        // no fragment is found there, and the ?. call does nothing.
        supportFragmentManager.findFragmentById(R.id.fl_content)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun initData() {
    }
}
