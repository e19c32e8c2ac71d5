/*
 * Shows one inspection order to its shop and lets the shop confirm or return it. initData reads
 * the order with orderInfo, fills OrderDetailAdapter and shows the confirm and return buttons only
 * while the order's state is "20". Each button posts confirmOrder with its new state and closes
 * the screen once the server accepts. Both requests are JSON strings that Gson builds from
 * RequestOrderStateEntity. On a failure only the server's message is shown.
 */
package com.vallavan.rdskj.ui.storefront

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.monitor.adapter.OrderDetailAdapter
import com.vallavan.rdskj.ui.monitor.entity.RequestOrderStateEntity
import com.vallavan.rdskj.ui.storefront.viewmodel.StoreFrontViewModel

/** The shop's view of an inspection order: confirm it (state 40) or return it (state 30). */
class StoreFrontConfirmActivity : NewBaseActivity<StoreFrontViewModel>() {
    private var orderId = ""
    private val adapter = OrderDetailAdapter()

    override fun layoutId(): Int = R.layout.activity_order_info

    override fun initView(savedInstanceState: Bundle?) {
        // If the extra is missing, orderId stays empty and the empty id is still sent in both
        // requests.
        orderId = intent.getStringExtra("orderId") ?: ""
        findViewById<TextView>(R.id.headTitleTv).text = "监察确认"
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        findViewById<View>(R.id.tvConfirm).setOnClickListener { confirm("40", "已确认") }
        findViewById<View>(R.id.tvReturn).setOnClickListener { confirm("30", "已退回") }
    }

    override fun initData() {
        viewModel.orderInfo(Gson().toJson(RequestOrderStateEntity(orderId))).observe(this) {
            if (it.isSuccess) {
                // Success is taken to mean data is present; a success without data would throw
                // here.
                adapter.show(this, it.data!!)
                // The buttons are hidden for every state but "20", so an order in any other state
                // cannot be answered from this screen.
                val visibility = if (it.data!!.order.state == "20") View.VISIBLE else View.GONE
                findViewById<View>(R.id.tvConfirm).visibility = visibility
                findViewById<View>(R.id.tvReturn).visibility = visibility
            } else {
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        }
    }

    private fun confirm(state: String, done: String) {
        // Each tap starts a new request with its own observer.
        viewModel.confirmOrder(Gson().toJson(RequestOrderStateEntity(orderId, state))).observe(this) {
            if (it.isSuccess) {
                ToastUtils.showShort(this, done)
                // The screen closes only after the server accepts; on failure it stays open, so
                // the user can try again.
                finish()
            } else {
                it.msg?.let { msg -> ToastUtils.showShort(this, msg) }
            }
        }
    }
}
