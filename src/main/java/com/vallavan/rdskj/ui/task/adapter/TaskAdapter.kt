/*
 * Binds a mixed task list to rows. The init block maps four numeric view types to layouts, and the
 * base adapter inflates the layout for each item's type before calling convert. convert then
 * branches on the holder's view type. Type 1 is a section title whose calendar text depends on the
 * title name. Types 2 and 3 are task rows that share shop, part, info and status binding, and type
 * 3 also shows the week text. Type 4 is given a layout but no binding.
 */
package com.vallavan.rdskj.ui.task.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.task.entity.TaskInfoMultiItemEntity

class TaskAdapter(data: MutableList<TaskInfoMultiItemEntity>) :
    BaseMultiItemQuickAdapter<TaskInfoMultiItemEntity, BaseViewHolder>(data) {
    /**
     * Each number pairs with one layout, and convert's branches use the same numbers, so
     * renumbering a type here means renumbering its branch too.
     */
    init {
        addItemType(
            1,
            R.layout.item_task_title
        )
        addItemType(
            2,
            R.layout.item_today_task
        )
        addItemType(
            3,
            R.layout.item_week_task
        )
        addItemType(
            4,R.layout.item_empty_task
        )
    }
    override fun convert(helper: BaseViewHolder?, item: TaskInfoMultiItemEntity?) {
        when (helper?.itemViewType) {
            1->{
                item?.let { helper?.setImageResource(R.id.iv_task_title, it.titleResId) }
                helper?.setText(R.id.tv_task_title, item?.taskTitleName)
                // The calendar text is picked by comparing the title with fixed strings. "今日任务"
                // shows today, and "本周任务" shows weekStart and weekEnd joined by a slash. Any other
                // title leaves tv_calendar as the layout or a recycled row left it.
                if("今日任务"==item?.taskTitleName){
                    helper?.setText(R.id.tv_calendar, item?.today)

                }else if("本周任务"==item?.taskTitleName){
                    helper?.setText(R.id.tv_calendar, "${item?.weekStart}/${item?.weekEnd}")
                }

            }
            2->{
                helper?.setText(R.id.tv_shop_name, item?.shopName)
                helper?.setText(R.id.tv_monitor_part, item?.monitorPart)
                helper?.setText(R.id.tv_monitor_info, item?.monitorInfo)
                // Only status "20" gets the completed label in color_45BA73. Any other value, null
                // included, gets the other label in color_FF935D. Both branches set text and
                // color, so a recycled row never keeps the previous item's look.
                if( item?.status == "20"){
                    helper?.setText(R.id.tv_task_status, "已完成")
                    helper?.setTextColor(
                        R.id.tv_task_status,
                        ContextCompat.getColor(mContext, R.color.color_45BA73)
                    )
                }else{
                    helper?.setText(R.id.tv_task_status, "未完成")
                    helper?.setTextColor(
                        R.id.tv_task_status,
                        ContextCompat.getColor(mContext, R.color.color_FF935D)
                    )
                }
            }
            3->{
                helper?.setText(R.id.tv_shop_name, item?.shopName)
                helper?.setText(R.id.tv_monitor_part, item?.monitorPart)
                helper?.setText(R.id.tv_monitor_info, item?.monitorInfo)
                helper?.setText(R.id.tv_weeks, item?.weekTask)
                // The week row uses the same status rule as type 2, so a change to one branch
                // should be matched in the other.
                if( item?.status == "20"){
                    helper?.setText(R.id.tv_task_status, "已完成")
                    helper?.setTextColor(
                        R.id.tv_task_status,
                        ContextCompat.getColor(mContext, R.color.color_45BA73)
                    )
                }else{
                    helper?.setText(R.id.tv_task_status, "未完成")
                    helper?.setTextColor(
                        R.id.tv_task_status,
                        ContextCompat.getColor(mContext, R.color.color_FF935D)
                    )
                }
            }
        }
    }

}
