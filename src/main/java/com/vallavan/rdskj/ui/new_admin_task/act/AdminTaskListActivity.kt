/*
 * Shows the users of one task in three tabs (pending, awaiting review and reviewed) with the
 * counts passed in the intent. initData opens the tab named by the "state" extra, or 1 if it is
 * absent. Each tab click calls show, which recolours the tabs and replaces the content with an
 * AdminUserListFragment for that state.
 */
package com.vallavan.rdskj.ui.new_admin_task.act

import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.new_admin_task.fragment.AdminUserListFragment
import kotlinx.android.synthetic.main.activity_admin_user_list.*
import kotlinx.android.synthetic.main.layout_head.*

// A task's users: 待办 (state 1), 待审核 (2), 已审核 (3)
class AdminTaskListActivity : NewBaseActivity<BaseViewModel>() {

    private var taskMasterId = 0

    override fun layoutId(): Int = R.layout.activity_admin_user_list

    override fun initView(savedInstanceState: Bundle?) {
        headTitleTv.text = "任务详情"
        taskMasterId = intent.getIntExtra("taskMasterId", 0)
        tv_left.text = "待办(${intent.getStringExtra("leftCount")})"
        tv_center.text = "待审核(${intent.getStringExtra("centerCount")})"
        tv_right.text = "已审核(${intent.getStringExtra("rightCount")})"
        headBackLL.setOnClickListener { finish() }
        tv_left.setOnClickListener { show(1) }
        tv_center.setOnClickListener { show(2) }
        tv_right.setOnClickListener { show(3) }
    }

    override fun initData() {
        show(intent.getIntExtra("state", 1))
    }

    private fun show(state: Int) {
        // Tab i matches state i + 1, so with state 2 only tv_center (index 1) turns black.
        listOf<TextView>(tv_left, tv_center, tv_right).forEachIndexed { i, tv ->
            tv.setTextColor(ContextCompat.getColor(this, if (i + 1 == state) R.color.black else R.color.gray))
        }
        // notice is false here, so the fragment loads task users rather than notice receivers.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, AdminUserListFragment.newInstance(false, taskMasterId, state)).commit()
    }
}
