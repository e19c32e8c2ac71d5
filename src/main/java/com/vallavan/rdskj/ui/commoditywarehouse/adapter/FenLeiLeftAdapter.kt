/*
 * Binds a list of strings as rows and highlights the row whose position equals currentPosition
 * with dark text on a yellow background. Every other row gets gray text on white.
 */
package com.vallavan.rdskj.ui.commoditywarehouse.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R

class FenLeiLeftAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_fenlei_left) {

    /**
     * Index of the highlighted row. Changing it does not rebind rows by itself, so the adapter
     * must be notified before the new highlight shows.
     */
    var currentPosition = 0

    override fun convert(helper: BaseViewHolder?, item: String?) {
        helper?.setText(R.id.tv_good_name, item)

        if (helper?.absoluteAdapterPosition == currentPosition) {
            helper?.setTextColor(R.id.tv_good_name, mContext.getColor(R.color.color_333333))
            helper?.setBackgroundColor(R.id.rl_content, mContext.getColor(R.color.color_yellow))
        } else {
            helper?.setTextColor(R.id.tv_good_name, mContext.getColor(R.color.color_747474))
            helper?.setBackgroundColor(R.id.rl_content, mContext.getColor(R.color.white))
        }

    }

}
