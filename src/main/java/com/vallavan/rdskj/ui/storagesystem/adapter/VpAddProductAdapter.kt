/*
 * Binds editable VpCommodityEntity product rows with a position label, the code, a count field,
 * the category and the expiry date. Count edits go through a VpCountWatcher built from the field
 * and the holder. Taps on code, category and date reach the host's child-click listener.
 */
package com.vallavan.rdskj.ui.storagesystem.adapter

import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.VpCommodityEntity

class VpAddProductAdapter :
    BaseQuickAdapter<VpCommodityEntity, BaseViewHolder>(R.layout.item_vp_add_product) {

    /**
     * Returning the position gives every row its own view type, so RecyclerView only reuses a
     * holder for a row at the same position.
     */
    override fun getItemViewType(position: Int): Int {

        return position
    }

    override fun convert(helper: BaseViewHolder?, item: VpCommodityEntity?) {

        // Uses the zero-based position unchanged, so the first row reads 商品0.
        helper?.setText(R.id.tv_product_count, "商品${helper?.absoluteAdapterPosition}")
        helper?.setText(R.id.tv_code, item?.communityName)
        helper?.setText(R.id.et_count, item?.communityNum)
        // Codes "1" to "9" map to category names. Any other value, including null, shows 其他, the
        // same as "9".
        when (item?.commType) {
            "1" -> {
                helper?.setText(R.id.tv_kind, "白酒")
            }
            "2" -> {
                helper?.setText(R.id.tv_kind, "啤酒")
            }
            "3" -> {
                helper?.setText(R.id.tv_kind, "红酒")
            }
            "4" -> {
                helper?.setText(R.id.tv_kind, "洋酒")
            }
            "5" -> {
                helper?.setText(R.id.tv_kind, "黄酒")
            }
            "6" -> {
                helper?.setText(R.id.tv_kind, "清酒")
            }
            "7" -> {
                helper?.setText(R.id.tv_kind, "配制酒")
            }
            "8" -> {
                helper?.setText(R.id.tv_kind, "饮品")
            }
            "9" -> {
                helper?.setText(R.id.tv_kind, "其他")
            }
            else -> {
                helper?.setText(R.id.tv_kind, "其他")
            }
        }
        helper?.setText(R.id.tv_date,item?.expirationDate)
        val countField = helper?.getView<EditText>(R.id.et_count)
        countField!!.addTextChangedListener(VpCountWatcher(countField, helper))
        helper?.addOnClickListener(R.id.tv_code)
        helper?.addOnClickListener(R.id.tv_kind)
        helper?.addOnClickListener(R.id.tv_date)
    }
}
