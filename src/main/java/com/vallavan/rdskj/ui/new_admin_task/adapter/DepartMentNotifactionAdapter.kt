/*
 * Binds each Element2 notice to its date, a shortened office name, its title and its read, unread
 * and total counts. The left and right areas are exposed as child click targets.
 */
package com.vallavan.rdskj.ui.new_admin_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.Element2

class DepartMentNotifactionAdapter :
    BaseQuickAdapter<Element2, BaseViewHolder>(R.layout.item_depart_notifaction) {
    override fun convert(helper: BaseViewHolder?, item: Element2?) {
        helper?.setText(R.id.tv_date,item?.createTime)
        helper?.apply {
            var depart = item?.officeName.toString()
            // Only the first two characters are shown, e.g. a five-character name keeps its first
            // two.
            depart = depart.take(2)
            helper?.setText(R.id.branch_name,depart)
        }
        helper?.setText(R.id.tv_title,item?.title.run {
            // A null or empty title is replaced by a fixed placeholder text.
            if(this.isNullOrEmpty()) "无" else item?.title
        })
        helper?.setText(R.id.tv_left_count,item?.readCount.toString())
        helper?.setText(R.id.tv_center_count,item?.notReadCount.toString())
        helper?.setText(R.id.tv_people_count,item?.totalCount.toString())
        // These register child clicks, handled by the owning screen's item-child click listener
        // rather than here.
        helper?.addOnClickListener(R.id.ll_left)
        helper?.addOnClickListener(R.id.ll_right)

    }
}
