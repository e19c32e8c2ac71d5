/*
 * Shows who received one notice, split into read and unread tabs, reusing the user-list layout
 * with its third tab hidden. initView reads the notice id and both counts from the intent and
 * wires the tabs, and initData opens the tab named by the "state" extra. Each tab click calls
 * show, which recolours the tabs and replaces the content with a fresh AdminUserListFragment in
 * notice mode.
 */
package com.vallavan.rdskj.ui.new_admin_task.act

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.vallavan.mvvm.base.BaseViewModel
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseActivity
import com.vallavan.rdskj.ui.new_admin_task.fragment.AdminUserListFragment
import kotlinx.android.synthetic.main.activity_admin_user_list.*
import kotlinx.android.synthetic.main.layout_head.*

// A notice's receivers: all (state -1), read (1), unread (0)
class AdminNotifactionListActivity : NewBaseActivity<BaseViewModel>() {

    private var taskMasterId = 0

    override fun layoutId(): Int = R.layout.activity_admin_user_list

    override fun initView(savedInstanceState: Bundle?) {
        headTitleTv.text = "通知详情"
        taskMasterId = intent.getIntExtra("taskMasterId", 0)
        val readCount = intent.getStringExtra("readCount")
        val noReadCount = intent.getStringExtra("noReadCount")
        tv_left.text = "已读($readCount)"
        tv_center.text = "未读($noReadCount)"
        tv_right.visibility = View.GONE
        headBackLL.setOnClickListener { finish() }
        tv_left.setOnClickListener { show(1) }
        tv_center.setOnClickListener { show(0) }
    }

    override fun initData() {
        show(intent.getIntExtra("state", -1))
    }

    // With the default -1 neither tab turns black and the fragment gets -1 as well; with 1 only
    // tv_left turns black, and with 0 only tv_center.
    private fun show(state: Int) {
        tv_left.setTextColor(ContextCompat.getColor(this, if (state == 1) R.color.black else R.color.gray))
        tv_center.setTextColor(ContextCompat.getColor(this, if (state == 0) R.color.black else R.color.gray))
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, AdminUserListFragment.newInstance(true, taskMasterId, state)).commit()
    }
}
