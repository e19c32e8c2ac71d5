package com.vallavan.rdskj.ui.main.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.main.entity.Data

class OneAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_one) {
    override fun convert(helper: BaseViewHolder?, item: Data?) {
        helper?.setText(R.id.branch_name, item?.officeName)
        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_time, item?.beginTime)
        helper?.setText(R.id.tv_task_type, if (item?.taskType == 0) "[通知]" else "[待办]")
        when (item?.state) {
            0 -> {
                helper?.setText(R.id.tv_state, "已驳回")
                helper?.setGone(R.id.tv_reason, !item?.dismissReason.isNullOrEmpty())
                helper?.setText(R.id.tv_reason, item?.dismissReason)
                helper?.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.red))

            }
            1 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_state, "待处理")
                helper?.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.color_FF8400))

            }
            2 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_state, "待审核")
                helper?.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.color_4E7AFD))


            }
            3 -> {

                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_state, "已完成")
                helper?.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.gray))

            }
            4 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_state, "待处理")
                helper?.setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, R.color.color_FF8400))

            }
        }
        helper?.setGone(R.id.ll_state, item?.taskType == 1)

        when (item?.priority) {
            1 -> {
                helper?.setImageResource(R.id.iv_priority, R.mipmap.high)
            }
            2 -> {
                helper?.setImageResource(R.id.iv_priority, R.mipmap.medium)
            }
            3 -> {
                helper?.setImageResource(R.id.iv_priority, R.mipmap.low)
            }
        }
        if (item?.taskType == 0) {
            if (item?.state == 0) {
                helper?.setGone(R.id.iv_red_point, true)
                helper?.setTextColor(R.id.tv_title, mContext.getColor(R.color.color_FF0E0E))
            } else {
                helper?.setGone(R.id.iv_red_point, false)
                helper?.setTextColor(R.id.tv_title, mContext.getColor(R.color.black))

            }
        } else {
            helper?.setGone(R.id.iv_red_point, false)
            helper?.setTextColor(R.id.tv_title, mContext.getColor(R.color.black))

        }
    }

}
