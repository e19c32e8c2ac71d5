/*
 * Lets the user pick colleagues and then asks the server to create a check round for the task and
 * round number given in the intent. Picking goes through SelectMemberDialog, whose choice is kept
 * in members; confirming posts the task id, seq and the chosen user ids, and on success hands the
 * new batchId, task id and seq back with result code 4 before closing.
 */
package com.vallavan.rdskj.ui.check.act

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.app.utils.ToastUtils
import com.vallavan.rdskj.ui.check.dialog.SelectMemberDialog
import com.vallavan.rdskj.ui.check.entity.AllInSameOffice
import com.vallavan.rdskj.ui.check.entity.CreateCheckTaskBean
import com.vallavan.rdskj.ui.check.viewmodel.CheckViewModel

/** Starts a round of a check task with the chosen colleagues; answers resultCode 4 with the new batch. */
class CreateCheckTaskActivity : NewBaseActivity<CheckViewModel>() {
    private var inventoryCycleTaskId = 0
    private var seq = 0
    /**
     * Empty until the dialog returns, so confirming without picking sends an empty userIds list.
     */
    private var members: List<AllInSameOffice> = emptyList()

    override fun layoutId(): Int = R.layout.activity_create_check_task

    override fun initView(savedInstanceState: Bundle?) {
        inventoryCycleTaskId = intent.getIntExtra("inventoryCycleTaskId", 0)
        seq = intent.getIntExtra("seq", 0)
        // A negative seq gets the start-check title, while zero or more gets the re-check title;
        // both extras default to 0 when absent.
        findViewById<TextView>(R.id.headTitleTv).text = if (seq < 0) "开始盘点" else "开始复盘"
        findViewById<LinearLayout>(R.id.headBackLL).setOnClickListener { finish() }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_select_member).setOnClickListener {
            viewModel.officeMembers().observe(this) {
                if (it.isSuccess) {
                    // A null member list from the server opens the dialog with no entries.
                    SelectMemberDialog.start(this, it.data ?: emptyList()) { chosen ->
                        members = chosen
                        findViewById<TextView>(R.id.tv_members).text = chosen.joinToString("、") { m -> m.userName }
                    }
                } else {
                    ToastUtils.showShort(this, it.errorMessage)
                }
            }
        }
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            viewModel.createCheckTask(CreateCheckTaskBean(inventoryCycleTaskId, seq, members.map { it.userId })).observe(this) {
                if (it.isSuccess) {
                    setResult(
                        4, Intent().putExtra("batchId", it.data.batchId)
                            .putExtra("inventoryCycleTaskId", it.data.inventoryCycleTaskId)
                            .putExtra("seq", it.data.seq)
                    )
                    finish()
                } else {
                    ToastUtils.showShort(this, it.errorMessage)
                }
            }
        }
    }
}
