package com.vallavan.rdskj.ui.main.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.main.entity.Data

class ThreeAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_three) {
    override fun convert(helper: BaseViewHolder?, item: Data?) {
        helper?.setText(R.id.branch_name, item?.officeName)
        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_time, item?.beginTime)
        when (item?.state) {
            0 -> {
                helper?.setText(R.id.tv_status, "已驳回")
                helper?.setGone(R.id.tv_reason, !item?.dismissReason.isNullOrEmpty())
                helper?.setText(R.id.tv_reason, item?.dismissReason)
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.red))

            }
            1 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_status, "待处理")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_FF8400))

            }
            2 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_status, "待审核")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_4E7AFD))


            }
            3 -> {

                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_status, "已完成")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.gray))

            }
            4 -> {
                helper?.setGone(R.id.tv_reason, false)
                helper?.setText(R.id.tv_status, "待处理")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_FF8400))

            }
        }
    }

}
