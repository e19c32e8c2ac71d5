/*
 * Binds scanned-commodity rows with the name, user, date, spec and a signed count coloured by its
 * sign.
 */
package com.vallavan.rdskj.ui.check.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.CheckScanElement

class CheckScanAdapter : BaseQuickAdapter<CheckScanElement, BaseViewHolder>(R.layout.item_check_scan) {

    override fun convert(helper: BaseViewHolder?, item: CheckScanElement?) {
        // The divider is gone only for the first laid-out row, so it appears between rows but not
        // above the list.
        helper?.setGone(R.id.view_divider, !(helper != null && helper.layoutPosition == 0))
        helper?.setText(R.id.tv_commodity_name, item?.commodity_name)
        helper?.setText(R.id.tv_check_name, item?.user_name)
        // A stamp in the form yyyy-MM-ddTHH:mm:ss is shown as yyyy-MM-dd HH:mm:ss.
        helper?.setText(R.id.tv_date, "日期：" + item?.create_date!!.replace("T", " "))
        helper?.setText(R.id.tv_commodity_size, "规格：" + item?.commodity_spec)
        helper?.setText(R.id.tv_count, item?.total_number.toString())
        // Zero and positive counts are green and negative counts are red, so a count of -3 shows
        // in red.
        helper?.setTextColor(
            R.id.tv_count, if (item?.total_number!! >= 0) ContextCompat.getColor(
                mContext,
                R.color.color_45D07C
            ) else ContextCompat.getColor(mContext, R.color.color_F95758)
        )
    }

}
