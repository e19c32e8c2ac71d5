/*
 * Binds check-task history rows with the date, the waiting and checked counts and the two assigned
 * users, and turns taskState into a status label and the visibility of the bottom sections.
 */
package com.vallavan.rdskj.ui.check.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.Data4

class CheckHistoryAdapter : BaseQuickAdapter<Data4, BaseViewHolder>(R.layout.item_check_history){
    override fun convert(helper: BaseViewHolder?, item: Data4?) {
        helper?.setText(R.id.tv_date, item?.dateTime)
        helper?.setText(R.id.tv_wait_goods_num, item?.waitingNum)
        helper?.setText(R.id.tv_checked_goods_num, item?.checkedNum)
        helper?.setText(R.id.tv_manager, item?.majorUserName)
        helper?.setText(R.id.tv_member, item?.minorUserName)

        // setGone(id, false) hides the view, so a not-submitted task ("1") hides both bottom
        // sections and every other state shows them.
        if (item?.taskState == "1") {
            helper?.setGone(R.id.ll_buttom, false)
            helper?.setGone(R.id.ll_buttom_button, false)
        }else{
            helper?.setGone(R.id.ll_buttom, true)
            helper?.setGone(R.id.ll_buttom_button, true)
        }

        when (item?.taskState) {

            "1" -> {
                helper?.setText(R.id.tv_status, "未提交")
            }

            "2" -> {
                helper?.setText(R.id.tv_status, "迟交")
            }

            "3" -> {
                helper?.setText(R.id.tv_status, "已完成")
            }

        }
        // Clicks on these three buttons go to the owner's item-child click listener, which tells
        // them apart by view id.
        helper?.addOnClickListener(R.id.bt_stock_num)
        helper?.addOnClickListener(R.id.bt_dif_form)
        helper?.addOnClickListener(R.id.bt_checked)
    }
}
