/*
 * Runs the wine-storage front screen. The current shop code comes from UserConfig.HDID(), is
 * written into the shared recordBean, and drives both the access-record list and the stock list.
 * Picking a shop in ScreenShopListDialog saves it to UserConfig and reloads both lists.
 * ScreenDialog receives recordBean, and confirming it reloads only the records. Tapping a record
 * looks up the customer's member cards and opens SaveCommodityInfoActivity for the one chosen.
 */
package com.vallavan.rdskj.ui.storagesystem.Act

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.config.UserConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.storagesystem.adapter.StockListAdapter
import com.vallavan.rdskj.ui.storagesystem.adapter.UserListInShopAdapter
import com.vallavan.rdskj.ui.storagesystem.dialog.RepetDialog
import com.vallavan.rdskj.ui.storagesystem.dialog.ScreenDialog
import com.vallavan.rdskj.ui.storagesystem.dialog.ScreenShopListDialog
import com.vallavan.rdskj.ui.storagesystem.entity.*
import com.vallavan.rdskj.ui.storagesystem.listener.OnItemClickListener
import com.vallavan.rdskj.ui.storagesystem.listener.OnQueryClickListener
import com.vallavan.rdskj.ui.storagesystem.listener.OnRepetItemClickListener
import com.vallavan.rdskj.ui.storagesystem.viewmodel.AccessViewModel
import kotlinx.android.synthetic.main.activity_wine_storage.*

/** 存酒: the shop choice first, then the shop's customers with their access records, and its stock. */
class WineStorageActivity : WineBaseActivity<AccessViewModel>() {
    private val recordAdapter by lazy { UserListInShopAdapter() }
    private val stockAdapter by lazy { StockListAdapter() }
    // One filter object for the whole screen: loadShop sets its HDID, ScreenDialog receives it,
    // and loadRecords posts it.
    private val recordBean = AccessRecordBean()

    override fun layoutId() = R.layout.activity_wine_storage

    override fun initView(savedInstanceState: Bundle?) {
        rcl_record.layoutManager = LinearLayoutManager(this)
        rcl_record.adapter = recordAdapter
        rcl_stock.layoutManager = LinearLayoutManager(this)
        rcl_stock.adapter = stockAdapter
        headBackLL.setOnClickListener { finish() }
        tv_shop.setOnClickListener { showShopDialog() }
        tv_tab_record.setOnClickListener { showRecords(true) }
        tv_tab_stock.setOnClickListener { showRecords(false) }
        tv_screen.setOnClickListener {
            ScreenDialog.newInstance(recordBean, object : OnQueryClickListener {
                // loadRecords reads recordBean; the bean passed back to this callback is not used.
                override fun onConfirmClick(bean: AccessRecordBean) = loadRecords()
            }).show(supportFragmentManager, "screen")
        }
        // Child clicks toggle a flag on the row and redraw only that row: isButtomShow for
        // records, isFull for stock.
        recordAdapter.setOnItemChildClickListener { _, _, position ->
            recordAdapter.data[position].isButtomShow = !recordAdapter.data[position].isButtomShow
            recordAdapter.notifyItemChanged(position)
        }
        recordAdapter.setOnItemClickListener { _, _, position -> openCustomer(recordAdapter.data[position]) }
        stockAdapter.setOnItemChildClickListener { _, _, position ->
            stockAdapter.data[position].isFull = !stockAdapter.data[position].isFull
            stockAdapter.notifyItemChanged(position)
        }
    }

    override fun initData() {
        // The shop dialog opens at once, while loadShop already loads with the shop stored
        // earlier. The code is empty if UserConfig gives none.
        showShopDialog()
        loadShop()
    }

    override fun onRestart() {
        super.onRestart()
        // Reloads when the activity comes back after being stopped, for example on return from the
        // deposit screen.
        loadShop()
    }

    private fun showShopDialog() {
        ScreenShopListDialog.newInstance(object : OnItemClickListener {
            override fun onItemClick(text: String) {
                // Stores the chosen text first, then loadShop reads the code back through HDID().
                UserConfig.getSingleton()?.saveShopInfo = text
                loadShop()
            }
        }).show(supportFragmentManager, "shop")
    }

    private fun showRecords(records: Boolean) {
        ll_record.visibility = if (records) View.VISIBLE else View.GONE
        rcl_stock.visibility = if (records) View.GONE else View.VISIBLE
    }

    private fun loadShop() {
        recordBean.HDID = UserConfig.getSingleton()?.HDID() ?: ""
        tv_shop.text = "门店: ${recordBean.HDID}"
        loadRecords()
        // Stock is requested with stockState "1". Any code other than "200" shows the message and
        // leaves the list unchanged.
        viewModel.getStockList(GetStockListBean(recordBean.HDID, stockState = "1")).observe(this) {
            if (it.code == "200") stockAdapter.setNewData(it.data.stockList) else ToastUtils.showShort(this, it.msg)
        }
    }

    private fun loadRecords() {
        viewModel.getAccessRecordList(recordBean).observe(this) {
            if (it.code == "200") recordAdapter.setNewData(it.data.recordList) else ToastUtils.showShort(this, it.msg)
        }
    }

    /** The customer's member card; one of several is chosen in RepetDialog. */
    private fun openCustomer(record: Record) {
        // A null name or phone is sent as an empty string.
        viewModel.findMemberList(FindMemberBean(record.clientName ?: "", record.clientPhone ?: "")).observe(this) {
            // Outcomes: a non-200 code shows the message, one member opens
            // SaveCommodityInfoActivity directly, several open RepetDialog, and zero members does
            // nothing and shows no message.
            if (it.code != "200") {
                ToastUtils.showShort(this, it.msg)
            } else if (it.data.memberList.size == 1) {
                openSave(it.data.memberList[0])
            } else if (it.data.memberList.size > 1) {
                RepetDialog.newInstance(it.data.memberList.toMutableList(), object : OnRepetItemClickListener {
                    override fun onConfirmClick(wineUser: WineUser2) = openSave(wineUser)
                }).show(supportFragmentManager, "repet")
            }
        }
    }

    private fun openSave(user: WineUser2) {
        // Passes the chosen member's name, card number and both phone fields as extras.
        startActivity(
            Intent(this, SaveCommodityInfoActivity::class.java)
                .putExtra("clientName", user.clientName)
                .putExtra("clientCardNumber", user.clientCardNumber)
                .putExtra("inClientPhone", user.inClientPhone)
                .putExtra("clientPhone", user.clientPhone)
        )
    }
}
