/*
 * Draws each commit header row as a bulleted line of text with a left and a right option, whose
 * check images and label colors come from isCheck(). Three states are drawn: 2 greys out both
 * sides, 1 marks the left side, and any other value marks the right. Taps on either side reach the
 * adapter's child-click listener; the row's look only changes once its item is bound again.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseTopEntity

//夜间闭店提交页面的头部数据
class NightCLoseCommitTopAdapter :
    BaseQuickAdapter<NightCloseTopEntity, BaseViewHolder>(R.layout.item_night_close_top) {
    override fun convert(helper: BaseViewHolder?, item: NightCloseTopEntity?) {
        // The text gets a middle-dot bullet, unlike NightCloseTopAdapter, which shows it bare.
        helper?.setText(R.id.tv_text, "· ${item?.text}")
        // Every branch sets all four views, so a recycled row keeps nothing from its previous
        // item.
        when (item!!.isCheck()) {
            2 -> {
                helper?.setImageResource(R.id.iv_left, R.mipmap.gray_no_check)
                helper?.setImageResource(R.id.iv_right, R.mipmap.gray_no_check)
                helper?.setTextColor(R.id.tv_left, mContext.getColor(R.color.color_C9CBD1))
                helper?.setTextColor(R.id.tv_right, mContext.getColor(R.color.color_C9CBD1))
            }
            1 -> {
                helper?.setImageResource(R.id.iv_left, R.mipmap.blue_checked)
                helper?.setImageResource(R.id.iv_right, R.mipmap.gray_no_check)
                helper?.setTextColor(R.id.tv_left, mContext.getColor(R.color.color_3C75F))
                helper?.setTextColor(R.id.tv_right, mContext.getColor(R.color.color_C9CBD1))
            }
            else -> {
                helper?.setImageResource(R.id.iv_left, R.mipmap.gray_no_check)
                helper?.setImageResource(R.id.iv_right, R.mipmap.blue_checked)
                helper?.setTextColor(R.id.tv_left, mContext.getColor(R.color.color_C9CBD1))
                helper?.setTextColor(R.id.tv_right, mContext.getColor(R.color.color_3C75F))
            }
        }
        helper?.addOnClickListener(R.id.ll_left)
        helper?.addOnClickListener(R.id.ll_right)
    }
}
