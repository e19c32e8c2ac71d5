/*
 * Binds one row per member's work-time entry for the single day held in date, and compares that
 * day with today to decide which controls appear. Each row has a summary line and an inline
 * editor. The summary shows the name, schedule text chosen by logType, the remark and an edit
 * link. The editor has the name, a work/rest radio choice, begin and end time fields, and cancel
 * and confirm, and it is shown or hidden by isExpand. Editor clicks are registered with the base
 * adapter, so the owner handles them through its child-click listener.
 */
package com.vallavan.rdskj.ui.worktime.adapter

import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.worktime.entity.WorkTimeEntity
import java.text.SimpleDateFormat
import java.util.Date

class WorkTimeAdapter : BaseQuickAdapter<WorkTimeEntity, BaseViewHolder>(R.layout.item_work_time) {
    /**
     * Must hold a yyyy-MM-dd string before any row binds, because convert parses it on every bind
     * and the parse throws on text it cannot read.
     */
    var date:String = ""

    //默认为1
    var dayofWeek:Int = 1
    override fun convert(helper: BaseViewHolder?, item: WorkTimeEntity?) {
        val group: RadioGroup? = helper?.getView(R.id.rg_work_status)


        helper?.setText(R.id.tv_member_name, item?.username)

        // logType "0", "1" and "2" select the red unscheduled label, the begin-end range, or the
        // rest label. Any other value leaves tv_work_time's text and color as a recycled row had
        // them.
        when(item?.logType){
            "0"->{
                helper?.setTextColor(
                    R.id.tv_work_time,
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_F95758
                    )
                )
                helper?.setText(R.id.tv_work_time, "未排班")

            }
            "1"->{
                helper?.setTextColor(
                    R.id.tv_work_time,
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                helper?.setText(R.id.tv_work_time, "${item?.beginTime}-${item?.endTime}")
            }
            "2"->{
                helper?.setTextColor(
                    R.id.tv_work_time,
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_333333
                    )
                )
                helper?.setText(R.id.tv_work_time,"休息")
            }
        }

        helper?.setText(R.id.tv_remark, if(item?.remark.isNullOrEmpty()) "" else  item?.remark)
        //yyyy-MM-dd
        //最后归结到毫秒，时间对比时才不会出问题

        val toMillis = SimpleDateFormat(
            "yyyy-MM-dd"
        ).parse(
            date
        ).time
        // Formatting now and parsing it back drops the time of day, so both values fall at
        // midnight and the comparison below works in whole days. If date is yesterday, toMillis is
        // 86,400,000 smaller (outside a clock change), and the row takes the past branch.
        val currentMillis = SimpleDateFormat(
            "yyyy-MM-dd"
        ).parse(
            SimpleDateFormat("yyyy-MM-dd").format(
                Date()
            )
        ).time

        // In this library setGone(id, false) makes the view GONE and true makes it visible, so
        // past days hide both the edit link and the time text.
        if (toMillis < currentMillis){
            //过去时间 不显示操作
            helper?.setGone(R.id.tv_work_edit, false)
            helper?.setGone(R.id.tv_work_time, false)
        }else{
            helper?.setGone(R.id.tv_work_edit, true)
            helper?.setGone(R.id.tv_work_time, true)

            // Today offers only the remark action, while future days offer scheduling when logType
            // is "0" and editing otherwise.
            if (toMillis == currentMillis){
                //今日
                helper?.setText(R.id.tv_work_edit, "备注")
            }else{
                if (item?.logType == "0") {
                    //如果原来是未排班的状态 则显示排班
                    helper?.setText(R.id.tv_work_edit, "排班")
                } else {
                    //如果原来是排班 或者休息的状态 则显示修改
                    helper?.setText(R.id.tv_work_edit, "修改")
                }
            }
        }

        // The editor block is visible only for a non-null item whose isExpand is false.
        helper?.setGone(R.id.ll_work, item != null && !item.isExpand)
        helper?.setText(R.id.tv_work_member_name, item?.username)
        // Both item and workStatus must be non-null here, or the !! throws. True checks the work
        // radio and shows the begin and end rows, and false checks rest and hides them.
        group?.check(if (item!!.workStatus!!) R.id.radio_work else R.id.radio_rest)
        if (item!!.workStatus!!) {
            helper?.setGone(R.id.rl_begin_time, true)
            helper?.setGone(R.id.rl_end_time, true)
        } else {
            helper?.setGone(R.id.rl_begin_time, false)
            helper?.setGone(R.id.rl_end_time, false)
        }
        helper?.setText(R.id.tv_start_time, if (item?.beginTime.isNullOrEmpty()) "请选择上班时间" else item?.beginTime)
        helper?.setText(R.id.tv_end_time, if (item?.endTime.isNullOrEmpty()) "请选择下班时间" else item?.endTime)

        helper?.setText(R.id.tv_cancel, "取消")
        helper?.setText(R.id.tv_confirm, "确定")



        // All these ids report to the adapter's child-click listener, so the owner tells them
        // apart by view id and row position.
        helper?.addOnClickListener(R.id.tv_work_edit)
        helper?.addOnClickListener(R.id.tv_start_time)
        helper?.addOnClickListener(R.id.tv_end_time)
        helper?.addOnClickListener(R.id.tv_cancel)
        helper?.addOnClickListener(R.id.tv_confirm)
        helper?.addOnClickListener(R.id.radio_work)
        helper?.addOnClickListener(R.id.radio_rest)

    }

}
