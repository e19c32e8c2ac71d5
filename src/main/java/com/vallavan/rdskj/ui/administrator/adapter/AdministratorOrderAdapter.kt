/*
 * Binds order rows with the station name, the fine, the point deduction, the creation time passed
 * through TimeUtils.timeToTime, and a coloured status label chosen from the item's state code.
 */
package com.vallavan.rdskj.ui.administrator.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.TimeUtils
import com.vallavan.rdskj.ui.administrator.entity.AdministratorsOrder

class AdministratorOrderAdapter : BaseQuickAdapter<AdministratorsOrder, BaseViewHolder>(R.layout.item_store_front_order) {
    override fun convert(helper: BaseViewHolder?, item: AdministratorsOrder?) {
        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_punish_money, item?.forfeit + "元")
        helper?.setText(R.id.tv_punish_point, item?.deductMarks + "分")
        helper?.setText(R.id.tv_update_date, TimeUtils.timeToTime(item?.createTime))
        // Registers the delete icon for item-child clicks, but the next line sets it gone, so it
        // is not shown on these rows.
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.setGone(R.id.iv_delete, false)

        // State codes map 10 to awaiting submission, 20 to awaiting confirmation, 30 to returned
        // and 40 to confirmed, and each has its own text colour. The match is on strings, so the
        // value must arrive exactly as "10", "20", "30" or "40".
        when(item?.state){
            "10" -> {
                helper?.setText(R.id.tv_order_status, "待提交")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_F0735A))
            }
            "20" -> {
                helper?.setText(R.id.tv_order_status, "待确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_5955C1))
            }
            "30" -> {
                helper?.setText(R.id.tv_order_status, "已退回")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_808080))
            }
            "40" -> {
                helper?.setText(R.id.tv_order_status, "已确认")
                helper?.setTextColor(R.id.tv_order_status, ContextCompat.getColor(mContext, R.color.color_45BA73))
            }

        }

    }
}
