/*
 * Shows media URL strings as rounded, center-cropped Glide thumbnails, with a play icon on entries
 * whose string ends in "mp4".
 */
package com.vallavan.rdskj.ui.missionPlatform.adapter

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2

class MissionImageAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_mission_image) {

    override fun convert(helper: BaseViewHolder?, item: String?) {

        val iv_image = helper?.getView<QMUIRadiusImageView2>(R.id.iv_image)
        iv_image?.setCornerRadius(10)
        iv_image?.let {
            Glide.with(mContext).load(item).centerCrop().into(iv_image)
            // A case-sensitive suffix test, so "clip.MP4" or a URL with a query after the
            // extension gets no play icon.
            if (item!!.endsWith("mp4")) {
                helper?.setGone(R.id.iv_play, true)
            } else {
                helper?.setGone(R.id.iv_play, false)
            }
        };
    }
}
