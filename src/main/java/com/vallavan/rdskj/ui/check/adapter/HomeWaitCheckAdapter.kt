/*
 * Binds each stocktake task item to a list row, choosing which action buttons are visible, what
 * the status label says and whether the stop button can be pressed. convert first resets all
 * buttons and the stop button's look to a fixed baseline. It then branches on taskState, and
 * within the in-progress case on the stage seq together with state and userBatchState, showing
 * only the controls for that combination. It also writes keepCheckShow back onto the bound item,
 * so the item carries whether the keep-check row was shown. The action views are registered for
 * child clicks at the end, and handling those clicks is left to whoever listens on the adapter.
 */
package com.vallavan.rdskj.ui.check.adapter

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.check.entity.Data1

/**
 * Rows inflate item_home_wait_check, and the adapter reuses row views, so each bind must set every
 * view that any branch changes.
 */
class HomeWaitCheckAdapter: BaseQuickAdapter<Data1, BaseViewHolder>(R.layout.item_home_wait_check)   {
    /**
     * Both arguments are nullable. helper is asserted non-null when reading bt_stop, while the
     * later calls go through safe calls and do nothing if it is null.
     */
    override fun convert(helper: BaseViewHolder?, item: Data1?) {
        val btStop = helper?.getView<TextView>(R.id.bt_stop)!!
        val taskState = item?.taskState //0：未处理，2、3：已完成
        val seq = item?.seq //当前复盘阶段
        val userBatchState = item?.userBatchState
        val state = item?.state
        // Restores the stop button to enabled, themed and labelled, because a reused row may still
        // carry the disabled look set by an earlier bind.
        btStop.isClickable = true
        btStop.isEnabled = true
        btStop.background =  ContextCompat.getDrawable(mContext, R.drawable.shape_app_theme_5)
        btStop.text = "结束盘点"
        item?.keepCheckShow = false

        // Sets the baseline visibility. setGone(id, false) hides a view as GONE and true shows it,
        // so all buttons and the keep-check row start hidden, the three info rows start shown, and
        // the branches below only turn on what they need.
        helper?.setGone(R.id.bt_wait_task, false)
        helper?.setGone(R.id.bt_stock_num, false)
        helper?.setGone(R.id.bt_dif_form, false)
        helper?.setGone(R.id.bt_start, false)
        helper?.setGone(R.id.bt_checked, false)
        helper?.setGone(R.id.bt_stop, false)
        helper?.setGone(R.id.rl_keep_check, false)
        helper?.setGone(R.id.ll_checked, true)
        helper?.setGone(R.id.ll_manager, true)
        helper?.setGone(R.id.ll_member, true)


        // An untouched task shows only the start button, with the checked, manager and member rows
        // hidden, so only the date and task count are filled.
        if (taskState == "0") {
            helper?.setGone(R.id.bt_start, true)
            helper?.setGone(R.id.ll_checked, false)
            helper?.setGone(R.id.ll_manager, false)
            helper?.setGone(R.id.ll_member, false)
            helper?.setText(R.id.tv_status, "未处理")
            helper?.setText(R.id.bt_start, "开始盘点")
            helper?.setText(R.id.tv_date, item?.beginDate)
            helper?.setText(R.id.tv_wait_goods_num, item?.taskNum)
        } else if (taskState != "2" && taskState != "3") {
            // The stage, state and userBatchState together pick the buttons. For example, seq 0,
            // state "0" and userBatchState "0" show wait-task, checked, stop and the keep-check
            // row, with the stop button active.
            if (seq == 0 &&  state == "0" && userBatchState == "0"){
                helper?.setGone(R.id.bt_wait_task, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "初盘进行中")
            } else if (seq == 0 &&  state == "0" && userBatchState == "1"){
                helper?.setGone(R.id.bt_wait_task, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "初盘进行中")
                btStop.isClickable = false
                btStop.isEnabled = false
                btStop.background = ContextCompat.getDrawable(mContext, R.drawable.shape_bt_unclick)
                helper?.setText(R.id.bt_stop, "已结束盘点")
            } else if (seq == 0 &&  state == "1"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_start, true)
                // The stop button appears only when isMajor() returns 0. Any other value, or a
                // null item, hides it.
                helper?.setGone(R.id.bt_stop, if (item?.isMajor() == 0) true else false)
                helper?.setText(R.id.tv_status, "初盘结束")
                helper?.setText(R.id.bt_start, "开始复盘")
                helper?.setText(R.id.bt_stop, "结束任务")
            } else if (seq == 1 &&  state == "0" && userBatchState == "0"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "复盘进行中")
                helper?.setText(R.id.bt_stop, "结束盘点")
            } else if (seq == 1 &&  state == "0" && userBatchState == "1"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "复盘进行中")
                helper?.setText(R.id.bt_stop, "结束盘点")
                helper?.setText(R.id.tv_status, "复盘进行中")
                btStop.isClickable = false
                btStop.isEnabled = false
                btStop.background = ContextCompat.getDrawable(mContext, R.drawable.shape_bt_unclick)
                helper?.setText(R.id.bt_stop, "已结束盘点")
            } else if (seq == 1 &&  state == "1"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_start, true)
                helper?.setGone(R.id.bt_stop, if (item?.isMajor() == 0) true else false)
                helper?.setText(R.id.tv_status, "复盘结束")
                helper?.setText(R.id.bt_start, "开始复盘")
                helper?.setText(R.id.bt_stop, "结束任务")
            }  else if (seq == 2 &&  state == "0" && userBatchState == "0"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "二次复盘进行中")
                // When isMajor() returns 0, the stop label switches to the one the state "1"
                // branches use. This is the only in-progress stage where the label depends on that
                // value.
                var isMajor = if (item?.isMajor() == 0) true else false
                helper?.setText(R.id.bt_stop, if (isMajor) "结束任务" else "结束盘点")
            } else if (seq == 2 &&  state == "0" && userBatchState == "1"){
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setGone(R.id.bt_stop, true)
                helper?.setGone(R.id.rl_keep_check, true)
                item?.keepCheckShow = true
                helper?.setText(R.id.tv_status, "二次复盘进行中")
                btStop.isClickable = false
                btStop.isEnabled = false
                btStop.background = ContextCompat.getDrawable(mContext, R.drawable.shape_bt_unclick)
                var isMajor = if (item?.isMajor() == 0) true else false
                helper?.setText(R.id.bt_stop, if (isMajor) "结束任务" else "已结束盘点")
            }  else if (seq == 2 &&  state == "1"){
                helper?.setGone(R.id.bt_stock_num, true)
                helper?.setGone(R.id.bt_dif_form, true)
                helper?.setGone(R.id.bt_checked, true)
                helper?.setText(R.id.tv_status, "已完成")
                helper?.setText(R.id.tv_date, item?.beginDate)
                helper?.setText(R.id.tv_wait_goods_num, item?.taskNum)
                helper?.setText(R.id.tv_checked_goods_num, item?.waitingNum)
                helper?.setText(R.id.tv_manager, item?.majorUserName)
                helper?.setText(R.id.tv_member, item?.minorUserName)
            }

            // Runs after whichever stage branch matched, or when none matched, so these five
            // fields are filled for every in-progress task. The finished stage 2 branch has
            // already set them to the same values.
            helper?.setText(R.id.tv_date, item?.beginDate)
            helper?.setText(R.id.tv_wait_goods_num, item?.taskNum)
            helper?.setText(R.id.tv_checked_goods_num, item?.waitingNum)
            helper?.setText(R.id.tv_manager, item?.majorUserName)
            helper?.setText(R.id.tv_member, item?.minorUserName)
        }else{
            helper?.setGone(R.id.bt_stock_num, true)
            helper?.setGone(R.id.bt_dif_form, true)
            helper?.setGone(R.id.bt_checked, true)
            helper?.setText(R.id.tv_status, "已完成")
            helper?.setText(R.id.tv_date, item?.beginDate)
            helper?.setText(R.id.tv_wait_goods_num, item?.taskNum)
            helper?.setText(R.id.tv_checked_goods_num, item?.waitingNum)
            helper?.setText(R.id.tv_manager, item?.majorUserName)
            helper?.setText(R.id.tv_member, item?.minorUserName)
        }
        // Registers each action view and the whole content area as child click targets, so the
        // adapter's child click listener receives the clicked view id. This runs on every bind,
        // including for views left hidden.
        helper?.addOnClickListener(R.id.bt_start)
        helper?.addOnClickListener(R.id.bt_stop)
        helper?.addOnClickListener(R.id.bt_checked)
        helper?.addOnClickListener(R.id.bt_wait_task)
        helper?.addOnClickListener(R.id.bt_stock_num)
        helper?.addOnClickListener(R.id.bt_dif_form)
        helper?.addOnClickListener(R.id.ll_content)
    }
}
