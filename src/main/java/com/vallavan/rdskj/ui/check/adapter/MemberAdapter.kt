/*
 * Binds a colleague row with the name and a checked or unchecked icon chosen from isSelected; the
 * row has to be rebound after isSelected changes for the icon to follow.
 */
package com.vallavan.rdskj.ui.check.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.AllInSameOffice

class MemberAdapter : BaseQuickAdapter<AllInSameOffice, BaseViewHolder>(R.layout.item_member) {
    override fun convert(helper: BaseViewHolder?, item: AllInSameOffice?) {
        helper?.setText(R.id.tv_member_name, item?.userName)
        helper?.setImageResource(R.id.iv_select, if (item?.isSelected == true) R.mipmap.checked else R.mipmap.unchecked)
    }
}
