/*
 * Renders each WineUser2 as one text line of name, card number and phone, separated by two spaces.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.WineUser2

class RepetAdapter : BaseQuickAdapter<WineUser2, BaseViewHolder>(R.layout.item_input_code) {
    override fun convert(helper: BaseViewHolder?, item: WineUser2?) {
        // A null field appears as "null" in the template.
        helper?.setText(R.id.tv_text, "${item?.clientName}  ${item?.clientCardNumber}  ${item?.clientPhone}")
    }
}
