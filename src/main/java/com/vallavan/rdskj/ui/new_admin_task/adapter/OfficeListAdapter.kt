/*
 * Lists offices by name: each Data5 fills one item_office_name row, showing only its label in
 * tv_name.
 */
package com.vallavan.rdskj.ui.new_admin_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.Data5

class OfficeListAdapter : BaseQuickAdapter<Data5, BaseViewHolder>(R.layout.item_office_name) {
    override fun convert(helper: BaseViewHolder?, item: Data5?) {
        helper?.setText(R.id.tv_name, item?.label)
    }
}
