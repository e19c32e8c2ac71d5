/*
 * Shows what a user handed in for one to-do, looked up by the "taskId" extra: title, state, time,
 * content, custom fields, photos and signature. initView wires the title bar and a three-column
 * photo grid whose taps open the photo viewer. initData fetches the feedback once and binds it.
 */
package com.vallavan.rdskj.ui.new_shop_task.act

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.ui.missionPlatform.adapter.MissionImageAdapter
import com.vallavan.rdskj.ui.new_shop_task.entity.TaskFeedbackBean
import com.vallavan.rdskj.ui.new_shop_task.viewmodel.ShopTaskViewModel

/** What the user submitted for the to-do of extra "taskId" (反馈详情). */
class CheckTaskDetailActivity : NewBaseActivity<ShopTaskViewModel>() {
    private val adapter = MissionImageAdapter()

    override fun layoutId(): Int = R.layout.activity_check_task_detail

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.headTitleTv).text = "反馈详情"
        findViewById<View>(R.id.headBackLL).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            LaunchConfig.startPhotoViewActivity(this, adapter.data[position])
        }
    }

    override fun initData() {
        // A missing "taskId" sends -1.
        viewModel.getTaskFeedback(TaskFeedbackBean(intent.getIntExtra("taskId", -1))).observe(this) {
            if (!it.isSuccess) {
                // On failure the server message takes the state line and the rest of the page is
                // left unbound.
                findViewById<TextView>(R.id.tv_state).text = it.msg
                return@observe
            }
            val data = it.data
            findViewById<TextView>(R.id.tv_title).text = data.title
            // 0 is rejected with its reason, 2 is awaiting review and 3 is done; any other state
            // shows as pending.
            findViewById<TextView>(R.id.tv_state).text = when (data.state) {
                0 -> "已驳回：${data.dismissReason ?: ""}"
                2 -> "待审核"
                3 -> "已完成"
                else -> "待处理"
            }
            findViewById<TextView>(R.id.tv_time).text = data.commitTime
            findViewById<TextView>(R.id.tv_content).text = data.content
            findViewById<TextView>(R.id.tv_custom).text =
                data.customList?.joinToString("\n") { c -> "${c.columnName}：${c.columnValue}" }
            adapter.setNewData(data.pictures)
            // Without a signature URL, the signature view keeps whatever the layout gives it.
            if (!data.signature.isNullOrEmpty()) Glide.with(this).load(data.signature).into(findViewById<ImageView>(R.id.iv_sign))
        }
    }
}
