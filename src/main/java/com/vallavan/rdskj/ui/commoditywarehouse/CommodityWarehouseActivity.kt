/*
 * Shows the shop's products by category: the categories come first from getProductKindList, then
 * each category or filter-chip tap refetches the stock list. The left adapter's currentPosition
 * and the chip whose isCheck is true are the selection state loadProducts reads; kinds holds the
 * categories behind the left labels, index for index.
 */
package com.vallavan.rdskj.ui.commoditywarehouse

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.commoditywarehouse.adapter.FenLeiLeftAdapter
import com.vallavan.rdskj.ui.commoditywarehouse.adapter.ScreenAdapter
import com.vallavan.rdskj.ui.commoditywarehouse.entity.ScreenBean
import com.vallavan.rdskj.ui.storagesystem.adapter.StockListAdapter
import com.vallavan.rdskj.ui.storagesystem.entity.Dict
import com.vallavan.rdskj.ui.storagesystem.entity.GetProductKindListBean
import com.vallavan.rdskj.ui.storagesystem.entity.GetStockListBean
import com.vallavan.rdskj.ui.storagesystem.viewmodel.AccessViewModel
import kotlinx.android.synthetic.main.activity_commodity_warehouse.*

/** 商品仓库: the products of the shop worked in, by category, filtered by stock. */
class CommodityWarehouseActivity : NewBaseActivity<AccessViewModel>() {
    private val leftAdapter by lazy { FenLeiLeftAdapter() }
    private val screenAdapter by lazy { ScreenAdapter() }
    private val stockAdapter by lazy { StockListAdapter() }
    // Empty until the category answer arrives; loadProducts returns early while it is, so taps
    // before then do nothing.
    private var kinds = listOf<Dict>()

    override fun layoutId() = R.layout.activity_commodity_warehouse

    override fun initView(savedInstanceState: Bundle?) {
        headBackLL.setOnClickListener { finish() }
        rcl_left.layoutManager = LinearLayoutManager(this)
        rcl_left.adapter = leftAdapter
        rcl_screen.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rcl_screen.adapter = screenAdapter
        rcl_right.layoutManager = LinearLayoutManager(this)
        rcl_right.adapter = stockAdapter
        // The three chips are index-matched to the stock states in loadProducts, and "全部" starts
        // checked so a checked chip exists from the start.
        screenAdapter.setNewData(mutableListOf(ScreenBean("全部", true), ScreenBean("有库存"), ScreenBean("无库存")))
        leftAdapter.setOnItemClickListener { _, _, position ->
            leftAdapter.currentPosition = position
            leftAdapter.notifyDataSetChanged()
            loadProducts()
        }
        screenAdapter.setOnItemClickListener { _, _, position ->
            screenAdapter.data.forEachIndexed { i, bean -> bean.isCheck = i == position }
            screenAdapter.notifyDataSetChanged()
            loadProducts()
        }
        stockAdapter.setOnItemChildClickListener { _, _, position ->
            stockAdapter.data[position].isFull = !stockAdapter.data[position].isFull
            stockAdapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
        viewModel.getProductKindList(GetProductKindListBean()).observe(this) {
            // Success here is code "200", not isSuccess.
            if (it.code == "200") {
                kinds = it.data.dictList
                leftAdapter.setNewData(kinds.map { kind -> kind.label })
                loadProducts()
            } else {
                ToastUtils.showShort(this, it.msg)
            }
        }
    }

    private fun loadProducts() {
        if (kinds.isEmpty()) return
        // The chip index maps to the stockState sent: 0 gives "", 1 gives "1" and 2 gives "0";
        // e.g. tapping "无库存" sends "0".
        val stockState = listOf("", "1", "0")[screenAdapter.data.indexOfFirst { it.isCheck }]
        // A missing user or HDID sends an empty string; the category value is taken from kinds at
        // the left selection.
        val bean = GetStockListBean(UserConfig.getSingleton()?.HDID() ?: "", kinds[leftAdapter.currentPosition].value, stockState)
        viewModel.getStockList(bean).observe(this) {
            if (it.code == "200") stockAdapter.setNewData(it.data.stockList) else ToastUtils.showShort(this, it.msg)
        }
    }
}
