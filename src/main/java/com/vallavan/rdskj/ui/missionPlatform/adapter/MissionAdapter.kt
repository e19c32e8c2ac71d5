/*
 * Renders TaskDetails rows as rounded mission cards with station name, prefixed start time, title
 * and rejection reason, plus a status badge chosen from the item's state code. Each state from "0"
 * to "4" gets its own label and colour pair. Each background uses the same RGB as the second
 * colour, with alpha 0x1A (about 10%). The rejection reason is shown only for state "0".
 */
package com.vallavan.rdskj.ui.missionPlatform.adapter

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.app.utils.setRoundRectBg
import com.vallavan.rdskj.ui.missionPlatform.entity.TaskDetails
import com.qmuiteam.qmui.layout.QMUIRelativeLayout

class MissionAdapter : BaseQuickAdapter<TaskDetails, BaseViewHolder>(R.layout.item_mission) {

    override fun convert(helper: BaseViewHolder?, item: TaskDetails?) {
        //设置圆角
        helper?.getView<QMUIRelativeLayout>(R.id.rootView)?.setRadiusAndShadow(20, 3, 0.5f)
        helper?.getView<QMUIRelativeLayout>(R.id.rootView)?.setShadowColor(ContextCompat.getColor(mContext, R.color.black))

        helper?.setText(R.id.tv_department, item?.stationName)
        helper?.setText(R.id.tv_mission_time, "任务时间：" + item?.taskStartTime)
        helper?.setText(R.id.tv_mission_title, "任务标题：" + item?.title)
        helper?.setText(R.id.tv_reject_reson, "驳回原因：" + item?.reasonsRejection)
        // Hidden on every bind so that a recycled row that was rejected does not carry its reason
        // into a row of another state.
        helper?.setGone(R.id.tv_reject_reson, false)
        val tv_status = helper?.getView<TextView>(R.id.tv_status)
        // States outside "0" to "4" leave the badge untouched. "4" and "1" share one colour pair
        // and differ only in text.
        when (item?.state) {
            "2" -> {
                tv_status?.setRoundRectBg(Color.parseColor("#1A2993FF"), Color.parseColor("#2993FF"))
                tv_status?.setText("待审核")
            }
            "3" -> {
                tv_status?.setRoundRectBg(Color.parseColor("#1A2DB67E"), Color.parseColor("#2DB67E"))
                tv_status?.setText("已审核")
            }
            "4" -> {
                tv_status?.setRoundRectBg(Color.parseColor("#1AFFAE18"), Color.parseColor("#FFAE18"))
                tv_status?.setText("已过期")
            }
            "0" -> {
                helper?.setGone(R.id.tv_reject_reson, true)
                tv_status?.setRoundRectBg(Color.parseColor("#1AF81818"), Color.parseColor("#F81818"))
                tv_status?.setText("已驳回")
            }
            "1" -> {
                tv_status?.setRoundRectBg(Color.parseColor("#1AFFAE18"), Color.parseColor("#FFAE18"))
                tv_status?.setText("待处理")
            }
        }

    }
}
