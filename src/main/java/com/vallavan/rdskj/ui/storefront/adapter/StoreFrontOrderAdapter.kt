/*
 * Binds each `MonitorOrder` to a row showing the station name, fine, deducted points and formatted
 * examination date. It also sets a status label whose text and color follow the `state` code. The
 * delete icon and red dot are hidden on every bind, and only state "20" shows the dot again.
 */
package com.vallavan.rdskj.ui.storefront.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.TimeUtils
import com.vallavan.rdskj.ui.monitor.entity.MonitorOrder

class StoreFrontOrderAdapter : BaseQuickAdapter<MonitorOrder, BaseViewHolder>(R.layout.item_store_front_order) {
    override fun convert(helper: BaseViewHolder?, item: MonitorOrder?) {
        helper?.setText(R.id.tv_shop_name,item?.stationName)
        helper?.setText(R.id.tv_shop_name,item?.stationName)
        helper?.setText(R.id.tv_punish_money,item?.forfeit)
        helper?.setText(R.id.tv_punish_point,item?.deductMarks)
        helper?.setText(R.id.tv_update_date,TimeUtils.timeToTime(item?.examinationDate))
        helper?.addOnClickListener(R.id.iv_delete)
        // Rows are recycled, so both views are reset here and a row bound earlier in state "20"
        // does not keep its dot.
        helper?.setGone(R.id.iv_delete, false)
        helper?.setGone(R.id.tv_red_circle, false)
        // A state outside "10" to "40" sets no label, so the status view keeps whatever text and
        // color it last had.
        when(item?.state){
            "10" -> {
                helper?.setText(R.id.tv_order_status,"待提交")
                helper?.setTextColor(R.id.tv_order_status,ContextCompat.getColor(mContext,R.color.color_F0735A))
            }
            "20"->{
                helper?.setText(R.id.tv_order_status,"待确认")
                helper?.setTextColor(R.id.tv_order_status,ContextCompat.getColor(mContext,R.color.color_5955C1))
                helper?.setGone(R.id.tv_red_circle, true)
            }
            "30"->{
                helper?.setText(R.id.tv_order_status,"已退回")
                helper?.setTextColor(R.id.tv_order_status,ContextCompat.getColor(mContext,R.color.color_808080))
            }
            "40"->{
                helper?.setText(R.id.tv_order_status,"已确认")
                helper?.setTextColor(R.id.tv_order_status,ContextCompat.getColor(mContext,R.color.color_45BA73))
            }
        }
    }
}
