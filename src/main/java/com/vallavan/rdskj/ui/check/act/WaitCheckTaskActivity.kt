/*
 * Shows one round's batches and the count of goods still uncounted, and lets the user start
 * scanning, view scans or end a batch from each row. The list is refetched in every onResume, so
 * coming back from another screen shows fresh numbers; the task id and seq are read from the
 * intent once in initView and passed to every action.
 */
package com.vallavan.rdskj.ui.check.act

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.utils.ScanUtil
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.check.adapter.CheckTaskAdapter
import com.vallavan.rdskj.ui.check.entity.CycleTaskBean
import com.vallavan.rdskj.ui.check.entity.StopCheckDWMBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel

/** The pending task: the goods nobody has counted yet and each member's batch of the round. */
class WaitCheckTaskActivity : NewBaseActivity<CheckViewModel>() {
    private val adapter = CheckTaskAdapter()
    /**
     * Both default to 0 when the intent lacks them and are passed unchanged to the scanning,
     * scan-list and stop calls.
     */
    private var inventoryCycleTaskId = 0
    private var seq = 0

    override fun layoutId(): Int = R.layout.activity_check_list

    override fun initView(savedInstanceState: Bundle?) {
        inventoryCycleTaskId = intent.getIntExtra("inventoryCycleTaskId", 0)
        seq = intent.getIntExtra("seq", 0)
        findViewById<TextView>(R.id.headTitleTv).text = "待盘任务"
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        // Row buttons are told apart by view id; position indexes adapter.data as it stands at the
        // tap.
        adapter.setOnItemChildClickListener { _, view, position ->
            val element = adapter.data[position]
            when (view.id) {
                R.id.tv_start -> ScanUtil.startScan(this, element.batchId, false, inventoryCycleTaskId, seq)
                // Any batch state other than "2" is passed on as "1".
                R.id.tv_check -> LaunchConfig.startCheckScanListActivity(
                    this, element.batchId, if (element.state == "2") "2" else "1", false, inventoryCycleTaskId, seq
                )
                R.id.tv_end -> viewModel.stopCheckDWM(StopCheckDWMBean(element.batchId, seq, inventoryCycleTaskId)).observe(this) {
                    if (it.isSuccess) {
                        ToastUtils.showShort(this, "结束盘点成功")
                        // Only this row is updated, with "2", rather than refetching; the whole
                        // list is fetched again on the next onResume.
                        adapter.refreshData(position, "2")
                    } else {
                        ToastUtils.showShort(this, it.errorMessage)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An absent batchId extra leaves null in the body.
        viewModel.waitCheckTask(CycleTaskBean(inventoryCycleTaskId, seq, intent.getStringExtra("batchId"))).observe(this) {
            if (it.isSuccess) {
                // The header count becomes visible only after a successful answer.
                findViewById<TextView>(R.id.tv_head_info).text = "待盘商品：${it.data.waitNum}"
                findViewById<TextView>(R.id.tv_head_info).visibility = View.VISIBLE
                adapter.setNewData(it.data.element)
                findViewById<TextView>(R.id.tv_empty_layout).visibility = if (it.data.element.isEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }
}
