/*
 * Binds each day of the date strip: its weekday name, its date without the first five characters,
 * the theme colour for the selected day, and a red dot whose visibility depends on whether allSet
 * is 1.
 */
package com.vallavan.rdskj.ui.worktime.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.worktime.entity.DateEntity

class DateAdapter : BaseQuickAdapter<DateEntity, BaseViewHolder>(R.layout.item_date) {
    /**
     * The index is dayOfWeek, from 1 = 周日 to 7 = 周六. Index 0, or any value out of range, gives an
     * empty name.
     */
    private val weekNames = arrayOf("", "周日", "周一", "周二", "周三", "周四", "周五", "周六")

    override fun convert(helper: BaseViewHolder?, item: DateEntity?) {
        helper?.setText(R.id.tv_week, weekNames.getOrElse(item?.dayOfWeek ?: 0) { "" })
        // Drops the first five characters, so a yyyy-MM-dd date shows as MM-dd.
        helper?.setText(R.id.tv_day, item?.date?.substring(5))
        helper?.setTextColor(
            R.id.tv_day,
            ContextCompat.getColor(mContext, if (item?.selected == true) R.color.color_app_theme else R.color.color_333333)
        )
        // A null item counts as allSet not being 1.
        helper?.setGone(R.id.view_red_point, item?.allSet != 1)
    }
}
