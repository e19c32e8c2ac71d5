/*
 * Binds ScreenBean items as selectable chips showing their content. A checked item gets the
 * highlighted background with black text. Any other item gets the neutral background with dark
 * gray text.
 */
package com.vallavan.rdskj.ui.commoditywarehouse.adapter

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.commoditywarehouse.entity.ScreenBean

class ScreenAdapter : BaseQuickAdapter<ScreenBean, BaseViewHolder>(R.layout.item_screen) {

    override fun convert(helper: BaseViewHolder?, item: ScreenBean?) {
        helper?.setText(R.id.tv_text, item?.content)
        // Only an explicit true matches. A null item or a null isCheck falls to the unchecked
        // style.
        if (item?.isCheck == true) {
            helper?.setBackgroundRes(R.id.rl_content, R.drawable.ffd26d)
            helper?.setTextColor(R.id.tv_text, ContextCompat.getColor(mContext, R.color.black))
        } else {
            helper?.setBackgroundRes(R.id.rl_content, R.drawable.f5f6fa)
            helper?.setTextColor(R.id.tv_text, ContextCompat.getColor(mContext, R.color.color_333333))
        }
    }

}
