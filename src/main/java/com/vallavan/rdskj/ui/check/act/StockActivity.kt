/*
 * Shows the stock list of a task round: the "inventoryCycleTaskId" and "seq" extras, each 0 when
 * absent, go into a CycleTaskBean without batchId, and the CheckGoods rows returned by
 * CheckViewModel.stockList fill the shared list layout.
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
import com.vallavan.rdskj.ui.check.adapter.CheckGoodsAdapter
import com.vallavan.rdskj.ui.check.entity.CycleTaskBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel

/** The stock numbers of the task's goods and what a round counted of them. */
class StockActivity : NewBaseActivity<CheckViewModel>() {
    /**
     * Same adapter as the difference form, so both screens draw book, counted and difference
     * numbers alike.
     */
    private val adapter = CheckGoodsAdapter()

    override fun layoutId(): Int = R.layout.activity_check_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "库存"
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun initData() {
        viewModel.stockList(CycleTaskBean(intent.getIntExtra("inventoryCycleTaskId", 0), intent.getIntExtra("seq", 0))).observe(this) {
            if (it.isSuccess) {
                adapter.setNewData(it.data)
                // The empty hint shows for a null or empty answer; a failure shows the error and
                // leaves the list as it was.
                findViewById<TextView>(R.id.tv_empty_layout).visibility = if (it.data.isNullOrEmpty()) View.VISIBLE else View.GONE
            } else {
                ToastUtils.showShort(this, it.errorMessage)
            }
        }
    }
}
