/*
 * Binds each attachment File to a list row, showing its name with extension and an icon chosen by
 * suffix, and routes taps on the row container to the adapter's child-click listener.
 */
package com.vallavan.rdskj.ui.new_shop_task.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.new_admin_task.entity.File

//任务附件适配器
class AccessoryAdapter : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_accessory) {

    override fun convert(helper: BaseViewHolder?, item: File?) {

        // A file named report with suffix pdf shows report.pdf.
        helper?.setText(R.id.tv_text, "${item?.fileName}.${item?.suffix}")
        // Suffix matching is exact and case-sensitive, so PDF or a null suffix gets the unknown
        // icon.
        when (item?.suffix) {
            "pdf" -> {
                helper?.setImageResource(R.id.iv_img, R.mipmap.icon_pdf)
            }
            "doc", "docx" -> {
                helper?.setImageResource(R.id.iv_img, R.mipmap.icon_doc)
            }
            "xls", "xsl", "xlsx" -> {
                helper?.setImageResource(R.id.iv_img, R.mipmap.icon_xls)
            }
            else -> {
                helper?.setImageResource(R.id.iv_img, R.mipmap.icon_unknow)
            }
        }
        helper?.addOnClickListener(R.id.rl_content)
    }
}
