/*
 * Lists the scans recorded for one batch, whose id comes in the intent's "batchId" extra. The list
 * is fetched once in initData through CheckViewModel.checkScanList; a failure only shows the
 * server's error message.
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
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.check.adapter.CheckScanAdapter
import com.vallavan.rdskj.ui.check.entity.BatchBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel

/** What has been scanned in the round of a batch. */
class CheckScanListActivity : NewBaseActivity<CheckViewModel>() {
    private val adapter = CheckScanAdapter()

    override fun layoutId(): Int = R.layout.activity_check_list

    override fun initView(savedInstanceState: Bundle?) {
        // Only state "2" gives the counted-goods title; any other or missing state gives the
        // scanned-goods title.
        findViewById<TextView>(R.id.headTitleTv).text = if (intent.getStringExtra("state") == "2") "已盘商品" else "已扫商品"
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        // A missing batchId is sent as an empty string, since BatchBean takes a non-null id.
        viewModel.checkScanList(BatchBean(intent.getStringExtra("batchId") ?: "")).observe(this) {
            if (it.isSuccess) {
                adapter.setNewData(it.data)
                // The empty hint shows for both a null and an empty list.
                findViewById<TextView>(R.id.tv_empty_layout).visibility = if (it.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }
}
