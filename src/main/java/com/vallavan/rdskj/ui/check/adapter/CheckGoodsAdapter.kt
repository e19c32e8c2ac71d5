/*
 * Binds one CheckGoods row: name, spec, book stock, counted quantity and difference, each shown
 * after its label.
 */
package com.vallavan.rdskj.ui.check.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.CheckGoods

/** Goods rows of the stock screen and of the difference form. */
class CheckGoodsAdapter : BaseQuickAdapter<CheckGoods, BaseViewHolder>(R.layout.item_check_goods) {
    override fun convert(helper: BaseViewHolder?, item: CheckGoods?) {
        helper?.setText(R.id.tv_commodity_name, item?.commodityName)
        // A null spec shows only the label.
        helper?.setText(R.id.tv_commodity_size, "规格：" + (item?.commoditySpec ?: ""))
        // Concatenation turns each Int into its decimal text, e.g. stockNum 12 becomes "账面：12".
        helper?.setText(R.id.tv_stock_num, "账面：" + item?.stockNum)
        helper?.setText(R.id.tv_checked_num, "实盘：" + item?.checkedNum)
        helper?.setText(R.id.tv_dif_num, "差异：" + item?.difNum)
    }
}
