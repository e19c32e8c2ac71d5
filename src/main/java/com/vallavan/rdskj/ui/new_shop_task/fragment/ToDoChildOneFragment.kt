package com.vallavan.rdskj.ui.new_shop_task.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.ui.new_shop_task.adapter.WaitTaskAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.ToDoEvent
import com.vallavan.rdskj.ui.new_shop_task.entity.ToDoListBean
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The to-dos of the user (待办 tab of ToDoSystemFragment), filtered by ToDoEvent(1, state). */
class ToDoChildOneFragment : NewBaseFragment<ShopTaskViewModel>() {
    /**
     * Starts at -1 and is changed only by onEvent.
     */
    private var state = -1
    /**
     * Last page that loaded successfully; load more asks for pageNo + 1, so a failed request is
     * retried with the same page.
     */
    private var pageNo = 1
    private var adapter: WaitTaskAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun layoutId(): Int = R.layout.fragment_todo_child

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = WaitTaskAdapter(requireActivity(), ArrayList())
        recyclerView.adapter = adapter
        refreshLayout = requireView().findViewById(R.id.smartRefreshLayout)
        refreshLayout!!.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) = load(1)
            override fun onLoadMore(refreshLayout: RefreshLayout) = load(pageNo + 1)
        })
    }

    override fun onResume() {
        super.onResume()
        load(1)
    }

    private fun load(page: Int) {
        viewModel.waitTaskList(ToDoListBean(page, 20, state)).observe(this) {
            // Both finish calls run on every reply because either gesture may have started the
            // request. Example: after pages 1 and 2 load, pageNo is 2 and load more asks for 3; an
            // empty page 3 ends paging, while an empty page 1 only clears the list. adapter is
            // assigned in initView, so load needs initView to have run.
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            if (!it.isSuccess) return@observe
            pageNo = page
            val element = ArrayList(it.data?.element ?: emptyList())
            if (page == 1) adapter!!.refreshData(element) else adapter!!.addData(element)
            if (element.isEmpty() && page > 1) refreshLayout?.finishLoadMoreWithNoMoreData()
        }
    }

    /**
     * Label for the current filter; -1 and any state not listed give 全部.
     */
    fun getTopRightText(): String = when (state) {
        1 -> "待处理"
        2 -> "待审核"
        3 -> "已完成"
        0 -> "已驳回"
        else -> "全部"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ToDoEvent) {
        if (event.type != 1) return
        state = event.state
        load(1)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun getInstance() = ToDoChildOneFragment()
    }
}
