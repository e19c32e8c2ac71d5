/*
 * Shows one of five notice lists, chosen by a row of tabs, each list with its own adapter kept for
 * the activity's life. The tab index plus one is the list type sent to the server. Tabs, adapters
 * and TaskNoticeListBean's type numbering must therefore stay in the same order. Every switch
 * refetches the list through ShopTaskViewModel and, on success, fills the matching adapter.
 */
package com.vallavan.rdskj.ui.main.act

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.main.adapter.FiveAdapter
import com.vallavan.rdskj.ui.main.adapter.FourAdapter
import com.vallavan.rdskj.ui.main.adapter.OneAdapter
import com.vallavan.rdskj.ui.main.adapter.ThreeAdapter
import com.vallavan.rdskj.ui.main.adapter.TwoAdapter
import com.vallavan.rdskj.ui.main.entity.Data
import com.vallavan.rdskj.ui.main.entity.TaskNoticeListBean
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel

/** 任务通知: the user's notices and to-dos in five lists (all, notices, to-dos, handled, not handled). */
class TaskNoticeListActivity : NewBaseActivity<ShopTaskViewModel>() {
    /**
     * Index i serves list type i + 1. There are five entries, one for each tab.
     */
    private val adapters: List<BaseQuickAdapter<Data, BaseViewHolder>> =
        listOf(OneAdapter(), TwoAdapter(), ThreeAdapter(), FourAdapter(), FiveAdapter())
    private val tabs = listOf(R.id.tv_one, R.id.tv_two, R.id.tv_three, R.id.tv_four, R.id.tv_five)

    override fun layoutId(): Int = R.layout.activity_task_notice_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "任务通知"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        // Tab i asks for type i + 1, so tv_one shows type 1 (all) and tv_five type 5 (not
        // handled).
        tabs.forEachIndexed { i, id -> findViewById<TextView>(id).setOnClickListener { show(i + 1) } }
    }

    /**
     * Opens on type 1, the first tab.
     */
    override fun initData() = show(1)

    /**
     * type must be 1 to 5, because it indexes adapters as type - 1 and is compared with each tab's
     * index plus one to colour the active tab black.
     */
    private fun show(type: Int) {
        tabs.forEachIndexed { i, id ->
            findViewById<TextView>(id).setTextColor(ContextCompat.getColor(this, if (i + 1 == type) R.color.black else R.color.gray))
        }
        val adapter = adapters[type - 1]
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // On failure nothing is set, and the adapter keeps whatever rows it held before.
        viewModel.taskNoticeList(TaskNoticeListBean(type)).observe(this) {
            if (it.isSuccess) adapter.setNewData(it.data)
        }
    }
}
