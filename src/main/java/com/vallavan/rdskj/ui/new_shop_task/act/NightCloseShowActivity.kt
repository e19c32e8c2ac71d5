/*
 * Shows one submitted night-close check: six yes/no answers, six photo groups, the place and the
 * signature. initView wires the title bar, the answer list and six four-column photo grids.
 * initData fetches the record using the "taskId" and "userId" extras and binds it. The user name
 * comes from the "userName" extra when "isFromAdmin" is set, and from the response otherwise.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.ui.missionPlatform.adapter.MissionImageAdapter
import com.vallavan.rdskj.ui.new_shop_task.adapter.NightCloseTopAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseDetailBean
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseTopEntity
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel

/** A submitted night close (extra "taskId" = the user's task; from the admin side also "userId", "userName"). */
class NightCloseShowActivity : NewBaseActivity<ShopTaskViewModel>() {
    private val topAdapter = NightCloseTopAdapter()
    /**
     * Six adapters, one per photo grid: index i serves rcl_one to rcl_six in that order and
     * receives the i-th URL list in initData, so the three lists must keep the same order.
     */
    private val photoAdapters = List(6) { MissionImageAdapter() }

    override fun layoutId(): Int = R.layout.activity_night_close_show

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "夜间闭店"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        if (intent.getBooleanExtra("isFromAdmin", false)) findViewById<TextView>(R.id.tv_user).text = intent.getStringExtra("userName")
        val rclTop = findViewById<RecyclerView>(R.id.rcl_top)
        rclTop.layoutManager = LinearLayoutManager(this)
        rclTop.adapter = topAdapter
        listOf(R.id.rcl_one, R.id.rcl_two, R.id.rcl_three, R.id.rcl_four, R.id.rcl_five, R.id.rcl_six).forEachIndexed { i, id ->
            val recyclerView = findViewById<RecyclerView>(id)
            recyclerView.layoutManager = GridLayoutManager(this, 4)
            recyclerView.adapter = photoAdapters[i]
            // Each listener captures its own i, so a tap opens the URL from the grid that was
            // tapped.
            photoAdapters[i].setOnItemClickListener { _, _, position ->
                LaunchConfig.startPhotoViewActivity(this, photoAdapters[i].data[position])
            }
        }
    }

    override fun initData() {
        // userId is null when the extra is absent, and taskId falls back to -1.
        val bean = NightCloseDetailBean(intent.getIntExtra("taskId", -1), intent.getStringExtra("userId"))
        viewModel.getNightCloseDetail(bean).observe(this) {
            if (!it.isSuccess) {
                // On failure the server message is shown where the user name goes, and nothing
                // else is bound.
                findViewById<TextView>(R.id.tv_user).text = it.msg
                return@observe
            }
            val data = it.data
            if (!intent.getBooleanExtra("isFromAdmin", false)) findViewById<TextView>(R.id.tv_user).text = data.userName
            findViewById<TextView>(R.id.tv_office).text = "${data.officeName ?: ""} ${data.createTime ?: ""}"
            // Six fixed questions, each paired with its answer converted to an Int, in the same
            // order as the response fields.
            topAdapter.setNewData(
                listOf(
                    NightCloseTopEntity("是否存在陈列空位", data.display.toInt()),
                    NightCloseTopEntity("监察确认变价商品是否已更换价签", data.updateTag.toInt()),
                    NightCloseTopEntity("要货申请单是否已提交", data.commodityApp.toInt()),
                    NightCloseTopEntity("\"手工折扣申请单\"等当日其他相关\nOA审批是否已提报", data.discountApp.toInt()),
                    NightCloseTopEntity("核对营业款(盘点营业收入,店内\n不可存放现金)", data.receipts.toInt()),
                    NightCloseTopEntity("日结当日营业数据丶上传数据(避\n免第二日早班漏传)", data.receiptsData.toInt())
                )
            )
            listOf(data.topOneUrlList, data.topTwoUrlList, data.topThreeUrlList, data.topFourUrlList, data.topFiveUrlList, data.topSixUrlList)
                .forEachIndexed { i, urls -> photoAdapters[i].setNewData(urls) }
            findViewById<TextView>(R.id.tv_location).text = data.address
            // The signature is loaded only when a URL is present.
            if (!data.signatureUrl.isNullOrEmpty()) Glide.with(this).load(data.signatureUrl).into(findViewById<ImageView>(R.id.iv_sign))
        }
    }
}
