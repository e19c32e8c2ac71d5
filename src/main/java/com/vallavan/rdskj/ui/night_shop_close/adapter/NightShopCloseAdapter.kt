/*
 * Binds each Element2 entry to a row showing the office, title, two counts and creation time, and
 * registers three clickable regions with the adapter's child-click listener.
 */
package com.vallavan.rdskj.ui.night_shop_close.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.Element2

//夜间闭店审批列表
class NightShopCloseAdapter :
    BaseQuickAdapter<Element2, BaseViewHolder>(R.layout.item_admin_night_shop_close) {
    override fun convert(helper: BaseViewHolder?, item: Element2?) {
        // Shows at most the first three characters of the office name.
        helper?.setText(R.id.branch_name, item?.officeName.toString().take(3))
        // A null or empty title shows 无 instead.
        helper?.setText(R.id.tv_title, if (item?.title.isNullOrEmpty()) "无" else item?.title)
        helper?.setText(R.id.tv_left_count, item?.pending.toString())
        helper?.setText(R.id.tv_right_count, item?.alreadyAudit.toString())
        helper?.setText(R.id.tv_date, item?.createTime)
        helper?.addOnClickListener(R.id.ll_left)
        helper?.addOnClickListener(R.id.ll_center)
        helper?.addOnClickListener(R.id.ll_right)
    }
}
