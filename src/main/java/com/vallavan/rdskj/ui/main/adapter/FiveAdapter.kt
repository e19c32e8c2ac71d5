package com.vallavan.rdskj.ui.main.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.main.entity.Data

class FiveAdapter : BaseQuickAdapter<Data, BaseViewHolder>(R.layout.item_four) {
    override fun convert(helper: BaseViewHolder?, item: Data?) {
        helper?.setText(R.id.branch_name, item?.officeName)
        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_time, item?.beginTime)
        if (item?.taskType == 0) {
            if (item?.state == 0) {
                helper?.setText(R.id.tv_status, "未读")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.red))
            } else {
                helper?.setText(R.id.tv_status, "已读")
                helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.gray))
            }
        } else {
            when (item?.state) {
                0 -> {
                    helper?.setText(R.id.tv_status, "已驳回")
                    helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.red))

                }
                1 -> {
                    helper?.setText(R.id.tv_status, "待处理")
                    helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_FF8400))

                }
                2 -> {
                    helper?.setText(R.id.tv_status, "待审核")
                    helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_4E7AFD))


                }
                3 -> {
                    helper?.setText(R.id.tv_status, "已完成")
                    helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.gray))

                }
                4 -> {
                    helper?.setText(R.id.tv_status, "待处理")
                    helper?.setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, R.color.color_FF8400))

                }
            }
        }
    }

}
