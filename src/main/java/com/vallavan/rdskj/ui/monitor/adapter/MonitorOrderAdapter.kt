/*
 * Binds each MonitorOrder into an item_monitor_order row, writing the station name, fine, deducted
 * points and formatted examination date, then styling the row by its state code. Each of the codes
 * "10" to "40" picks a status label and one color shared by tv_order_status and the v_v_line bar,
 * and decides whether iv_delete and tv_red_circle appear. Taps on iv_delete reach the adapter's
 * child click listener.
 */
package com.vallavan.rdskj.ui.monitor.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.TimeUtils
import com.vallavan.rdskj.ui.monitor.entity.MonitorOrder

class MonitorOrderAdapter : BaseQuickAdapter<MonitorOrder, BaseViewHolder>(R.layout.item_monitor_order) {

    override fun convert(helper: BaseViewHolder?, item: MonitorOrder?) {
        val status = item?.state

        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_punish_money, "罚款：${item?.forfeit}元")
        helper?.setText(R.id.tv_punish_point, "扣分：${item?.deductMarks}分")
        helper?.setText(R.id.tv_update_date, TimeUtils.timeToTime(item?.examinationDate))
        helper?.addOnClickListener(R.id.iv_delete)

        // Both views are hidden first because rows are recycled, so a row bound earlier in state
        // "30" does not keep them visible; only the when branches turn them back on.
        helper?.setGone(R.id.iv_delete, false)
        helper?.setGone(R.id.tv_red_circle, false)

        when (status) {
            "10" -> {
                helper?.setGone(R.id.iv_delete, true)
                helper?.setText(R.id.tv_order_status, "待提交")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_F0735A))
                helper?.setBackgroundColor(R.id.v_v_line, ContextCompat.getColor(mContext, R.color.color_F0735A))
            }
            "20" -> {
                helper?.setText(R.id.tv_order_status, "待确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_5955C1))
                helper?.setBackgroundColor(R.id.v_v_line, ContextCompat.getColor(mContext, R.color.color_5955C1))
            }
            "30" -> {
                helper?.setText(R.id.tv_order_status, "已退回")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_808080))
                helper?.setBackgroundColor(R.id.v_v_line, ContextCompat.getColor(mContext, R.color.color_808080))
                helper?.setGone(R.id.tv_red_circle, true)
                helper?.setGone(R.id.iv_delete, true)
            }
            "40" -> {
                helper?.setText(R.id.tv_order_status, "已确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_45BA73))
                helper?.setBackgroundColor(R.id.v_v_line, ContextCompat.getColor(mContext, R.color.color_45BA73))
            }
        }

    }
}
