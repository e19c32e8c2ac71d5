/*
 * Binds ranked station rows showing a name, a fine in 元 and a point deduction in 分, and numbers
 * each row from its adapter position. The public rangeType flag picks a red "bad" scheme when it
 * equals "1" and a green "good" scheme for any other value. Each bind first resets the number
 * badge and tip to a plain state, then restyles only the first three positions as highlighted
 * ranks.
 */
package com.vallavan.rdskj.ui.administrator.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.administrator.entity.AdministratorsOrder

class AdministratorAdapter : BaseQuickAdapter<AdministratorsOrder, BaseViewHolder>(R.layout.item_administrator) {

    /**
     * Read on every bind, so a change shows only after the owner triggers a rebind, for example
     * with notifyDataSetChanged.
     */
    var rangeType: String = "1"

    override fun convert(helper: BaseViewHolder?, item: AdministratorsOrder?) {
        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_punish_money, item?.forfeit + "元")
        helper?.setText(R.id.tv_punish_point, item?.deductMarks + "分")
        // Rank is position plus one, so position 0 shows "1".
        helper?.setText(R.id.tv_number, "" + (helper.adapterPosition + 1))

        if (rangeType == "1") {
            helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.color_FF1818))
        } else {
            helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.color_45BA73))
        }

        // Rows are recycled, so these resets clear a badge and tip left over from a top-three row
        // before this row's position decides whether it gets them.
        helper?.setBackgroundRes(R.id.tv_number, R.color.white)
        helper?.setVisible(R.id.tv_tip, false)

        // Positions 0, 1 and 2 all get the same treatment: a badge image behind the number, white
        // number text, and a visible tip reading 劣 in red when rangeType is "1", or 优 in green
        // otherwise. Later positions keep the plain reset state.
        when (helper?.adapterPosition) {
            0 -> {
                if (rangeType == "1") {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
            1 -> {
                if (rangeType == "1") {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
            2 -> {
                if (rangeType == "1") {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_bad_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_FF0E0E))
                    helper?.setText(R.id.tv_tip, "劣")
                } else {
                    helper?.setBackgroundRes(R.id.tv_number, R.mipmap.ic_good_number_bg)
                    helper?.setTextColor(R.id.tv_tip, ContextCompat.getColor(mContext, R.color.color_45BA73))
                    helper?.setText(R.id.tv_tip, "优")
                }
                helper?.setVisible(R.id.tv_tip, true)
                helper?.setTextColor(R.id.tv_number, ContextCompat.getColor(mContext, R.color.white))
            }
        }
    }

}
