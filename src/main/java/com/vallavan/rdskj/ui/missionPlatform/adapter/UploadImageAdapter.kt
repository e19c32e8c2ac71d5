/*
 * Binds ImageUrl entries to an upload grid. Type 1 entries load their url with Glide, and any
 * other type shows a drawable resource id held in url. Position decides whether the delete icon
 * shows. Clicks on the image and on the delete icon go to the adapter's child-click listener.
 */
package com.vallavan.rdskj.ui.missionPlatform.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.monitor.entity.ImageUrl
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class UploadImageAdapter : BaseQuickAdapter<ImageUrl, BaseViewHolder>(R.layout.item_monitor_image) {

    override fun convert(helper: BaseViewHolder?, item: ImageUrl?) {

        val iv_image = helper?.getView<QMUIRadiusImageView2>(R.id.iv_image)
        iv_image?.setCornerRadius(10)

        if (item != null && item.type == 1) {
            iv_image?.let { Glide.with(mContext).load(item.url).centerCrop().into(iv_image) }
        } else {
            // 其他类型时 url 为本地资源 id
            iv_image?.setImageResource(item?.url as Int)
        }

        // 第10项不显示图片
        if (helper != null && helper!!.adapterPosition == 9) {
            iv_image?.visibility = View.GONE
            helper?.setGone(R.id.iv_delete, false)
        } else {
            // Only the second-to-last row shows the delete icon. For example, with 4 entries that
            // is position 2, while position 9 is caught by the branch above.
            if (helper != null && helper!!.adapterPosition == (data.size - 2)) {
                helper?.setGone(R.id.iv_delete, true)
            } else {
                helper?.setGone(R.id.iv_delete, false)
            }
            iv_image?.visibility = View.VISIBLE
        }
        helper?.addOnClickListener(R.id.iv_delete)
        helper?.addOnClickListener(R.id.iv_image)
    }
}
