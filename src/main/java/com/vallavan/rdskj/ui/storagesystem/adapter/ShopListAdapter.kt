/*
 * Renders each ShopInfo as a single line showing its officeName, using the same one-text item
 * layout as RepetAdapter.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.ShopInfo

class ShopListAdapter : BaseQuickAdapter<ShopInfo, BaseViewHolder>(R.layout.item_input_code) {
    override fun convert(helper: BaseViewHolder?, item: ShopInfo?) {
        helper?.setText(R.id.tv_text, item?.officeName)
    }
}
