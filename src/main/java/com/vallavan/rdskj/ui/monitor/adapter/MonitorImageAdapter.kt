/*
 * Binds each ImageUrl into an item_monitor_image row: type 1 loads url through Glide with a center
 * crop, any other type shows url as a drawable resource id, and the row's position decides whether
 * the image and iv_delete appear.
 */
package com.vallavan.rdskj.ui.monitor.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.monitor.entity.ImageUrl
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class MonitorImageAdapter : BaseQuickAdapter<ImageUrl, BaseViewHolder>(R.layout.item_monitor_image) {

    override fun convert(helper: BaseViewHolder?, item: ImageUrl?) {
        val image = helper?.getView<QMUIRadiusImageView2>(R.id.iv_image)
        image?.setCornerRadius(10)
        if (item?.type == 1) {
            image?.let {
                Glide.with(mContext).load(item.url)
                    .centerCrop()
                    .into(it)
            }
        } else {
            image?.let {
                // For any type other than 1, url must hold an Int resource id, or this cast
                // throws.
                it.setImageResource(item?.url as Int)
            }
        }

        // Position 9 hides both the image and the delete button; on other rows setGone(true) makes
        // iv_delete visible only at data.size - 2, so with 5 items only position 3 shows it.
        if (helper?.adapterPosition == 9) {
            helper.setGone(R.id.iv_delete, false)
            image?.visibility = View.GONE
        } else {
            if (helper?.adapterPosition == data.size - 2) {
                helper.setGone(R.id.iv_delete, true)
            } else {
                helper?.setGone(R.id.iv_delete, false)
            }
            image?.visibility = View.VISIBLE
        }
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnClickListener(R.id.tv_save)
    }
}
