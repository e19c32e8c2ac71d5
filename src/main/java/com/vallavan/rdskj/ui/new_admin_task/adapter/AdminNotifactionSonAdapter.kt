/*
 * Lists users by name: each UserInfo fills one item_admin_notifaction_son row with its userName in
 * tv_name.
 */
package com.vallavan.rdskj.ui.new_admin_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.UserInfo

class AdminNotifactionSonAdapter : BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_admin_notifaction_son) {
    override fun convert(helper: BaseViewHolder?, item: UserInfo?) {
        helper?.setText(R.id.tv_name, item?.userName)
    }
}
