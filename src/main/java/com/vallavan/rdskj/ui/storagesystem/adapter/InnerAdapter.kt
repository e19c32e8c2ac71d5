/*
 * Binds each Community row of a record's nested list: a row number, the name, the stored count and
 * the current inventory, with each count followed by the bottle unit 瓶.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.Community

class InnerAdapter :
    BaseQuickAdapter<Community, BaseViewHolder>(R.layout.item_userlist_inner) {
    override fun convert(helper: BaseViewHolder?, item: Community?) {
        // The adapter position is zero-based, so adding one makes the first row show 1.
        helper?.setText(R.id.tv_position, (helper?.absoluteAdapterPosition!! + 1).toString())
        helper?.setText(R.id.tv_good_name,item?.communityName)
        helper?.setText(R.id.tv_center,"${item?.communityNum}瓶")
        helper?.setText(R.id.tv_right,"${item?.currentInventory}瓶")


    }
}
