/*
 * Loads one inspection order by the orderId extra, shows its head and saved items through
 * OrderDetailAdapter, and submits it. The order's state decides whether the submit button shows. A
 * successful submit posts a closeAddTask event on the event bus before finishing, so any screen
 * listening for it receives it.
 */
package com.vallavan.rdskj.ui.monitor

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.events.LocalEvent
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.monitor.adapter.OrderDetailAdapter
import com.vallavan.rdskj.ui.monitor.entity.RequestOrderStateEntity
import com.vallavan.rdskj.ui.monitor.viewmodel.AddTaskViewModel

/** Second step of an inspection form: the order with its saved items, submitted for the shop to confirm. */
class AddTaskNextActivity : NewBaseActivity<AddTaskViewModel>() {
    private var orderId = ""
    private val adapter = OrderDetailAdapter()

    override fun layoutId(): Int = R.layout.activity_order_info

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra leaves orderId empty, and that empty id is still sent in both requests.
        orderId = intent.getStringExtra("orderId") ?: ""
        findViewById<TextView>(R.id.headTitleTv).text = "提交表单"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.tvSubmit).setOnClickListener { submit() }
    }

    override fun initData() {
        // The request is RequestOrderStateEntity turned into JSON with Gson; state keeps its
        // default empty text, so only orderId matters here.
        viewModel.orderInfo(Gson().toJson(RequestOrderStateEntity(orderId))).observe(this) {
            if (it.isSuccess) {
                // Assumes every successful answer carries data; a success with null data throws
                // here.
                adapter.show(this, it.data!!)
                val state = it.data!!.order.state
                // Submit shows only for state 10 (待提交) or 30 (已退回), the codes OrderDetailAdapter
                // labels. Orders at 20 or 40 cannot be submitted from this screen.
                findViewById<View>(R.id.tvSubmit).visibility =
                    if (state == "10" || state == "30") View.VISIBLE else View.GONE
            } else {
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        }
    }

    private fun submit() {
        // Sends the same orderId-only JSON as initData, to submitOrder.
        viewModel.submitOrder(Gson().toJson(RequestOrderStateEntity(orderId))).observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShort(this, "提交成功")
                mEventBus.post(LocalEvent("closeAddTask"))
                finish()
            } else {
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        }
    }
}
