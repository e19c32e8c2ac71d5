/*
 * Binds each ListStationtity's name into the tv_shop_name view of an item_shop_name row, and does
 * nothing when the holder is null.
 */
package com.vallavan.rdskj.ui.monitor.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.monitor.entity.ListStationtity

class ShopNameAdapter :
    BaseQuickAdapter<ListStationtity, BaseViewHolder>(R.layout.item_shop_name) {
    override fun convert(helper: BaseViewHolder?, item: ListStationtity?) {
      helper?.setText(R.id.tv_shop_name, item?.name);
    }
}
