/*
 * Lists, office by office, the users of one task or notice in one state, and reloads each time the
 * fragment resumes. newInstance packs the notice flag, task master id and state into the
 * arguments. initView reads them back and picks a row adapter, and onResume posts them to the task
 * or notice user list call and hands the returned offices to that adapter. Tapping an office row
 * flips its isExpand and redraws that one row.
 */
package com.vallavan.rdskj.ui.new_admin_task.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.base.NewBaseFragment
import com.vallavan.rdskj.ui.new_admin_task.adapter.AdminNotifactionAdapter
import com.vallavan.rdskj.ui.new_admin_task.adapter.AdminTaskAdapter
import com.vallavan.rdskj.ui.new_admin_task.adapter.AdminWaitTaskAdapter
import com.vallavan.rdskj.ui.new_admin_task.entity.AdminUserListBean
import com.vallavan.rdskj.ui.new_admin_task.entity.Data7
import com.vallavan.rdskj.ui.new_admin_task.viewmodel.AdminTaskViewModel
import kotlinx.android.synthetic.main.fragment_admin_user_list.*

// The users of one task (state 1 pending, 2 to review, 3 reviewed) or notice (-1 all, 1 read, 0 unread), by office
class AdminUserListFragment : NewBaseFragment<AdminTaskViewModel>() {

    private var notice = false
    private var taskMasterId = 0
    private var state = 0
    private lateinit var adapter: BaseQuickAdapter<Data7, BaseViewHolder>

    override fun layoutId(): Int = R.layout.fragment_admin_user_list

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        notice = requireArguments().getBoolean("notice")
        taskMasterId = requireArguments().getInt("taskMasterId")
        state = requireArguments().getInt("state")
        // notice is tested first because a notice's read tab also uses state 1; without that
        // order, read receivers would get AdminWaitTaskAdapter.
        adapter = when {
            notice -> AdminNotifactionAdapter().also { it.fragment = this }
            state == 1 -> AdminWaitTaskAdapter().also { it.fragment = this }
            else -> AdminTaskAdapter().also { it.fragment = this }
        }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].isExpand = !adapter.data[position].isExpand
            adapter.notifyItemChanged(position)
        }
    }

    // Loading here rather than once in initView refreshes the list each time the fragment comes
    // back into view; a failed call keeps the rows already shown.
    override fun onResume() {
        super.onResume()
        val bean = AdminUserListBean(taskMasterId, state)
        (if (notice) viewModel.getNotifactionUserList(bean) else viewModel.getTaskUserList(bean)).observe(this) {
            if (it.isSuccess) adapter.setNewData(it.data)
        }
    }

    companion object {
        /**
         * The values travel in the arguments Bundle, so they outlive recreation of the fragment;
         * requireArguments in initView throws if the fragment was built without them.
         */
        fun newInstance(notice: Boolean, taskMasterId: Int, state: Int) = AdminUserListFragment().apply {
            arguments = Bundle().apply {
                putBoolean("notice", notice)
                putInt("taskMasterId", taskMasterId)
                putInt("state", state)
            }
        }
    }
}
