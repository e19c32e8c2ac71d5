/*
 * Loads one user's record of a task or notice by task master id and user id, fills the page with
 * the issued task and the user's submission, and offers pass and reject while a task awaits
 * review. initData fetches and binds the detail and keeps its record id. audit sends a review for
 * that id and, on success, runs initData again so the page shows whatever state the server now
 * returns.
 */
package com.vallavan.rdskj.ui.new_admin_task.act

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.bumptech.glide.Glide
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.config.LaunchConfig
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.missionPlatform.adapter.MissionImageAdapter
import com.vallavan.rdskj.ui.new_admin_task.entity.AdminTaskDetailBean
import com.vallavan.rdskj.ui.new_admin_task.entity.AuditTaskBean
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import kotlinx.android.synthetic.main.activity_admin_task_detail.*
import kotlinx.android.synthetic.main.layout_head.*

// One user's task or notice: the task as issued and what the user submitted; a task under review can be passed or rejected
class AdminTaskDetailActivity : NewBaseActivity<AdminTaskViewModel>() {

    private val pictureAdapter = MissionImageAdapter()
    private var taskMasterId = 0
    private var userId = ""
    // Id of the loaded record, set by initData; audit sends it, so it stays 0 until a detail has
    // loaded.
    private var recordId = 0

    override fun layoutId(): Int = R.layout.activity_admin_task_detail

    override fun initView(savedInstanceState: Bundle?) {
        taskMasterId = intent.getIntExtra("taskMasterId", 0)
        userId = intent.getStringExtra("userId") ?: ""
        // Any taskType other than 0, including the default 1 used when the extra is missing,
        // titles the page as a task.
        headTitleTv.text = if (intent.getIntExtra("taskType", 1) == 0) "通知详情" else "任务详情"
        tv_user.text = intent.getStringExtra("username")
        rcl_pictures.layoutManager = GridLayoutManager(this, 3)
        rcl_pictures.adapter = pictureAdapter
        pictureAdapter.setOnItemClickListener { _, _, position ->
            LaunchConfig.startPhotoViewActivity(this, pictureAdapter.data[position])
        }
        headBackLL.setOnClickListener { finish() }
        bt_pass.setOnClickListener { audit(1) }
        bt_reject.setOnClickListener { audit(0) }
    }

    override fun initData() {
        viewModel.getAdminTaskDetail(AdminTaskDetailBean(taskMasterId, userId)).observe(this) {
            if (!it.isSuccess) {
                ToastUtils.showShort(this, it.msg ?: "")
                return@observe
            }
            val detail = it.data
            recordId = detail.id
            tv_title.text = detail.title
            tv_time.text = "${detail.beginTime} - ${detail.endTime}"
            tv_content.text = if (detail.content.isNullOrEmpty()) "无" else detail.content
            tv_office.text = detail.officeName
            // Notices map state 1 to read and everything else to unread; tasks map 0 to rejected
            // with its reason, 2 to awaiting review, 3 to done, and anything else, such as 1, to
            // pending.
            tv_state.text = if (detail.taskType == 0) (if (detail.state == 1) "已读" else "未读") else when (detail.state) {
                0 -> "已驳回：${detail.dismissReason ?: ""}"
                2 -> "待审核"
                3 -> "已完成"
                else -> "待处理"
            }
            tv_commit_time.text = detail.commitTime
            tv_commit_content.text = detail.commitContent
            // Each custom field becomes one "name：value" line; a null list leaves the text null.
            tv_custom.text = detail.customList?.joinToString("\n") { c -> "${c.columnName}：${c.columnValue}" }
            tv_address.text = detail.address
            pictureAdapter.setNewData(detail.pictures)
            if (detail.signature.isNullOrEmpty()) {
                iv_sign.visibility = View.GONE
            } else {
                iv_sign.visibility = View.VISIBLE
                Glide.with(this).load(detail.signature).into(iv_sign)
            }
            // Pass and reject are shown only while the record awaits review (state 2).
            ll_audit.visibility = if (detail.state == 2) View.VISIBLE else View.GONE
        }
    }

    private fun audit(pass: Int) {
        viewModel.auditTask(AuditTaskBean(recordId, pass, et_reason.text.toString())).observe(this) {
            ToastUtils.showShort(this, if (it.isSuccess) "审核成功" else it.msg ?: "")
            if (it.isSuccess) initData()
        }
    }
}
