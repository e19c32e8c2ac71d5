/*
 * Renders an order's saved check items as rows and, through show, fills the order head in the
 * hosting activity. show looks up tvShop, tvParticipant, tvTotal and tvState in the activity, so
 * its layout must contain them alongside the list.
 */
package com.vallavan.rdskj.ui.monitor.adapter

import android.app.Activity
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.monitor.entity.OrderInfoEntity
import com.vallavan.rdskj.ui.monitor.entity.SuperviseOrderDetail

/** The saved items of an order (next-step and store-front confirm screens). */
class OrderDetailAdapter : BaseQuickAdapter<SuperviseOrderDetail, BaseViewHolder>(R.layout.item_order_detail) {
    /**
     * helper and item are nullable in the library's signature. With a null item every template
     * prints the text null; a null helper skips all four setText calls.
     */
    override fun convert(helper: BaseViewHolder?, item: SuperviseOrderDetail?) {
        // Joins the three title levels with slashes; a missing level shows as null, e.g. "A / B /
        // null".
        helper?.setText(R.id.tv_title, "${item?.title1} / ${item?.title2} / ${item?.title3}")
        helper?.setText(R.id.tv_people, "处罚人员：${item?.reservedField2}")
        helper?.setText(R.id.tv_reason, "处罚原因：${item?.remark}")
        helper?.setText(R.id.tv_money_point, "罚款：${item?.forfeit}元  扣分：${item?.deductMarks}分")
    }

    /** Shows the order's head (activity_order_info) and its items. */
    fun show(activity: Activity, info: OrderInfoEntity) {
        activity.findViewById<TextView>(R.id.tvShop).text = info.order.stationName
        activity.findViewById<TextView>(R.id.tvParticipant).text = "参与人员：${info.order.participant}"
        activity.findViewById<TextView>(R.id.tvTotal).text = "罚款：${info.order.forfeit}元  扣分：${info.order.deductMarks}分"
        // Maps state codes to labels, so 20 shows 待确认. An unknown code leaves the label empty.
        activity.findViewById<TextView>(R.id.tvState).text = when (info.order.state) {
            "10" -> "待提交"
            "20" -> "待确认"
            "30" -> "已退回"
            "40" -> "已确认"
            else -> ""
        }
        // Replaces the rows with itemList, which defaults to an empty list when the answer has
        // none.
        setNewData(info.itemList)
    }
}
