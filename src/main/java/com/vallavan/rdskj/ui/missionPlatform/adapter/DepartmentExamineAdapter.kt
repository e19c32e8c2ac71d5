/*
 * Binds each TaskFlow record to a rounded, shadowed review card showing station name, commit date
 * and explanation. The adapter-wide state then picks the layout: "1" shows only the plain
 * shop-name line. Any other value shows the mission block, toggles the status badge and styles
 * that badge from the item's own state. Set state before the list binds, because convert reads it
 * on every bind.
 */
package com.vallavan.rdskj.ui.missionPlatform.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.TimeUtils
import com.vallavan.rdskj.app.utils.setRoundRectBg
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskFlow
import com.qmuiteam.qmui.layout.QMUIRelativeLayout

class DepartmentExamineAdapter : BaseQuickAdapter<TaskFlow, BaseViewHolder>(R.layout.item_department_examine) {
    /**
     * Read on every bind, so a change reaches rows already on screen only after they are bound
     * again.
     */
    var state: String = "1"

    override fun convert(helper: BaseViewHolder?, item: TaskFlow?) {
        //设置圆角
        helper?.getView<QMUIRelativeLayout>(R.id.rootView)?.setRadiusAndShadow(20, 3, 0.5f)
        helper?.getView<QMUIRelativeLayout>(R.id.rootView)?.setShadowColor(ContextCompat.getColor(mContext, R.color.black))

        helper?.setText(R.id.tv_shop_name, item?.stationName)
        helper?.setText(R.id.tv_mission_shop, item?.stationName)
        helper?.setText(R.id.tv_mission_time, TimeUtils.timeStampToYearDay(item?.commitTime))
        helper?.setText(R.id.tv_content, item?.explain)

        val tv_status = helper?.getView<TextView>(R.id.tv_status)
        if (state == "1") {
            helper?.setGone(R.id.tv_shop_name, true)
            helper?.setGone(R.id.cl_mission, false)
        } else {
            // Only "2" hides the badge; every other value except "1" shows it.
            if (state == "2") {
                helper?.setGone(R.id.tv_status, false)
            } else {
                helper?.setGone(R.id.tv_status, true)
            }
            helper?.setGone(R.id.tv_shop_name, false)
            helper?.setGone(R.id.cl_mission, true)
            // Only item states "3" and "4" style the badge; other values set nothing, so a
            // recycled view keeps its earlier text and colours.
            when (item?.state) {
                "3" -> {
                    tv_status?.setRoundRectBg(Color.parseColor("#1A2DB67E"), Color.parseColor("#2DB67E"))
                    tv_status?.setText("已完成")
                }

                "4" -> {
                    tv_status?.setRoundRectBg(Color.parseColor("#1AFFAE18"), Color.parseColor("#FFAE18"))
                    tv_status?.setText("已过期")
                }
            }
        }
    }
}
