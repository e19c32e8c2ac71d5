/*
 * Draws each header row as a two-way choice: isCheck() equal to 1 marks the left option, and every
 * other value, 2 included, marks the right one. Both sides are registered as child-click targets
 * on the adapter.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_shop_task.entity.NightCloseTopEntity

//夜间闭店头部数据
class NightCloseTopAdapter :
    BaseQuickAdapter<NightCloseTopEntity, BaseViewHolder>(R.layout.item_night_close_top) {
    override fun convert(helper: BaseViewHolder?, item: NightCloseTopEntity?) {
        helper?.setText(R.id.tv_text, item?.text)
        // Both branches reset the image and the color on both sides, so a recycled row does not
        // keep the previous item's marking.
        if (item!!.isCheck() == 1) {
            helper?.setImageResource(R.id.iv_left, R.mipmap.gray_checked)
            helper?.setTextColor(R.id.tv_left, mContext.getColor(R.color.color_7397FD))
            helper?.setImageResource(R.id.iv_right, R.mipmap.gray_no_check)
            helper?.setTextColor(R.id.tv_right, mContext.getColor(R.color.color_C9CBD1))
        } else {
            helper?.setImageResource(R.id.iv_left, R.mipmap.gray_no_check)
            helper?.setImageResource(R.id.iv_right, R.mipmap.gray_checked)
            helper?.setTextColor(R.id.tv_right, mContext.getColor(R.color.color_7397FD))
            helper?.setTextColor(R.id.tv_left, mContext.getColor(R.color.color_C9CBD1))
        }
        helper?.addOnClickListener(R.id.ll_left)
        helper?.addOnClickListener(R.id.ll_right)
    }
}
