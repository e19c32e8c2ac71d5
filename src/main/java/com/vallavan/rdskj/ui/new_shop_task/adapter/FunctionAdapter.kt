/*
 * Binds each FunctionEntity's title, content and icon resource into a row; no click targets are
 * registered here.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_shop_task.entity.FunctionEntity

//底部功能Adapter
class FunctionAdapter : BaseQuickAdapter<FunctionEntity, BaseViewHolder>(R.layout.item_function) {
    override fun convert(helper: BaseViewHolder?, item: FunctionEntity?) {
        helper?.setText(R.id.tv_title, item?.title)
        helper?.setText(R.id.tv_content, item?.content)
        // The item and its icon must be non-null, since !! throws otherwise.
        helper?.setImageResource(R.id.iv_icon, item?.icon!!)
    }
}
