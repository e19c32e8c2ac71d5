/*
 * Fetches the inspection tasks through MonitorViewModel and flattens them into one list of typed
 * rows for TaskAdapter. The order is: a header with today's date, today's tasks, a header with the
 * week's start and end, then the week's tasks. A section with no tasks gets a type-4 row under its
 * header. On failure only the server's message is shown and the list keeps what it had.
 */
package com.vallavan.rdskj.ui.task

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.monitor.viewmodel.MonitorViewModel
import com.vallavan.rdskj.ui.task.adapter.TaskAdapter
import com.vallavan.rdskj.ui.task.entity.TaskInfoMultiItemEntity

/** Inspection tasks: today's and this week's, each done once an order for the shop exists in its period. */
class InspectionTaskActivity : NewBaseActivity<MonitorViewModel>() {
    /**
     * Starts empty; initData replaces the whole list in one setNewData call.
     */
    private val adapter = TaskAdapter(mutableListOf())

    override fun layoutId(): Int = R.layout.activity_inspection_task

    override fun initView(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun initData() {
        viewModel.inspectionTask().observe(this) {
            if (!it.isSuccess) {
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
                return@observe
            }
            // Success is taken to mean data is present.
            val data = it.data!!
            val list = mutableListOf<TaskInfoMultiItemEntity>()
            list.add(TaskInfoMultiItemEntity(1, R.mipmap.icon_doc, "今日任务", today = data.today))
            data.todayList.forEach { t ->
                list.add(TaskInfoMultiItemEntity(2, shopName = t.shopName, monitorPart = t.monitorPart, monitorInfo = t.monitorInfo, status = t.status))
            }
            // For example, with todayList empty and two week tasks, the rows are: header, type 4,
            // week header, task, task.
            if (data.todayList.isEmpty()) list.add(TaskInfoMultiItemEntity(4))
            list.add(TaskInfoMultiItemEntity(1, R.mipmap.icon_doc, "本周任务", weekStart = data.weekStart, weekEnd = data.weekEnd))
            // Week rows also carry weekTask, which today's rows leave null.
            data.weekList.forEach { t ->
                list.add(TaskInfoMultiItemEntity(3, shopName = t.shopName, monitorPart = t.monitorPart, monitorInfo = t.monitorInfo, status = t.status, weekTask = t.weekTask))
            }
            if (data.weekList.isEmpty()) list.add(TaskInfoMultiItemEntity(4))
            adapter.setNewData(list)
        }
    }
}
