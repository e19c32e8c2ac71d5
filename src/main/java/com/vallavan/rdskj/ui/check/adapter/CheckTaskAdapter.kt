/*
 * Binds check task rows whose state code decides the status label and which buttons and detail
 * rows are shown: "0" is not started, "1" is in progress and "2" is finished. The start, check and
 * end buttons are registered for item-child clicks, so the owner handles them by view id. The
 * owner can then call refreshData to move a row to a new state and redraw it.
 */
package com.vallavan.rdskj.ui.check.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.Element

class CheckTaskAdapter : BaseQuickAdapter<Element, BaseViewHolder>(R.layout.item_check_task) {

    override fun convert(helper: BaseViewHolder?, item: Element?) {
        helper?.setText(R.id.tv_check_no, item?.batchId)
        helper?.setText(R.id.tv_primary_member, item?.majorUserName)
        helper?.setText(R.id.tv_secondary_member, item?.minorUserName)
        when (item?.state) {
            "0" -> {
                helper?.setText(R.id.tv_status, "未开始")
                helper?.setTextColor(
                    R.id.tv_status,
                    ContextCompat.getColor(mContext, R.color.color_BDBDD1)
                )
                helper?.setGone(R.id.tv_start, true)
                helper?.setGone(R.id.tv_check, false)
                helper?.setGone(R.id.tv_end, false)
                helper?.setGone(R.id.ll_start_time, false)
                helper?.setGone(R.id.ll_end_time, false)
                helper?.setGone(R.id.ll_single_commodity_count, false)
                helper?.setGone(R.id.ll_commodity_count, false)
                helper?.setGone(R.id.rl_keep_check, false)
            }
            "1" -> {
                helper?.setText(R.id.tv_status, "进行中")
                helper?.setTextColor(
                    R.id.tv_status,
                    ContextCompat.getColor(mContext, R.color.color_BDBDD1)
                )
                helper?.setGone(R.id.tv_start, false)
                helper?.setGone(R.id.tv_check, true)
                helper?.setGone(R.id.tv_end, true)
                helper?.setGone(R.id.ll_start_time, true)
                helper?.setGone(R.id.ll_end_time, false)
                helper?.setGone(R.id.ll_single_commodity_count, true)
                helper?.setGone(R.id.ll_commodity_count, true)
                helper?.setGone(R.id.rl_keep_check, true)
                helper?.setBackgroundRes(R.id.tv_check, R.drawable.shape_border_app_theme_5_1)
                helper?.setTextColor(R.id.tv_check, ContextCompat.getColor(mContext, R.color.color_app_theme))
            }
            "2" -> {
                helper?.setText(R.id.tv_status, "已完成")
                helper?.setTextColor(
                    R.id.tv_status,
                    ContextCompat.getColor(mContext, R.color.color_app_theme)
                )
                helper?.setGone(R.id.tv_start, false)
                helper?.setGone(R.id.tv_check, true)
                helper?.setGone(R.id.tv_end, false)
                helper?.setGone(R.id.ll_start_time, true)
                helper?.setGone(R.id.ll_end_time, true)
                helper?.setGone(R.id.ll_single_commodity_count, true)
                helper?.setGone(R.id.ll_commodity_count, true)
                helper?.setGone(R.id.rl_keep_check, false)
                helper?.setBackgroundRes(R.id.tv_check, R.drawable.shape_app_theme_5)
                helper?.setTextColor(R.id.tv_check, ContextCompat.getColor(mContext, R.color.white))
            }
        }

        // An empty or null begin date sets blank text, so a recycled row does not keep another
        // task's start time.
        if (!item?.beginDate.isNullOrEmpty()) {
            // show the date with a space instead of the "T" separator
            helper?.setText(R.id.tv_start_time, item?.beginDate!!.replace("T", " "))
        } else {
            helper?.setText(R.id.tv_start_time, "")
        }
        // The end date is shown as received, without the separator replacement applied to the
        // start date.
        helper?.setText(R.id.tv_end_time, item?.endDate)
        helper?.setText(R.id.tv_single_commodity_count, item?.categoryNumber.toString())
        helper?.setText(R.id.tv_commodity_count, item?.totalNumber.toString())
        helper?.addOnClickListener(R.id.tv_start)
        helper?.addOnClickListener(R.id.tv_check)
        helper?.addOnClickListener(R.id.tv_end)
    }

    /**
     * Changes the state of the element at position in place in the adapter's data list, so
     * position must be a valid index of that list. notifyDataSetChanged then redraws every row,
     * which runs the state switch again for the changed row.
     */
    fun refreshData(position: Int, state: String) {
        val element = data[position]
        element.state = state
        notifyDataSetChanged()
    }
}
