/*
 * Lists Stock rows with a one-based index, the commodity id, the name and the count, and passes
 * taps on the name to the host's child-click listener.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.Stock

class StockListAdapter :
    BaseQuickAdapter<Stock, BaseViewHolder>(R.layout.item_access_stock_list) {
    override fun convert(helper: BaseViewHolder?, item: Stock?) {
        helper?.setText(R.id.tv_position, (helper?.absoluteAdapterPosition!! + 1).toString())
        helper?.setText(R.id.tv_num, item?.commodityId)
        helper?.setText(R.id.tv_name, item?.communityName)
        helper?.setText(R.id.tv_name_full, item?.communityName)
        helper?.setText(R.id.tv_right, item?.communityNum)
        // tv_name_full holds the same name and is visible only while isFull is true. item must be
        // non-null here.
        helper?.setGone(R.id.tv_name_full, item!!.isFull)

        helper?.addOnClickListener(R.id.tv_name)
    }
}
