/*
 * Renders one nested task entry with its user name, creation time and content text, and treats the
 * first entry's divider differently from the rest.
 */
package com.vallavan.rdskj.ui.new_admin_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.Details

class AdminTaskSonAdapter :
    BaseQuickAdapter<Details, BaseViewHolder>(R.layout.item_admin_task_son) {
    override fun convert(helper: BaseViewHolder?, item: Details?) {
        helper?.setText(R.id.tv_name, item?.userName)
        helper?.setText(R.id.tv_date, item?.createTime)
        helper?.setText(R.id.tv_content, item?.content)
        helper?.let {
            // absoluteAdapterPosition is the row's place in this nested list, so only its first
            // entry passes false to setGone for iv_line; every later entry passes true.
            if (it.absoluteAdapterPosition == 0) {
                it.setGone(R.id.iv_line, false)
            } else {
                it.setGone(R.id.iv_line, true)
            }
        }
    }
}
