/*
 * Shows a filter sheet for access-record queries. It is seeded from the AccessRecordBean handed to
 * newInstance and reports back through an OnQueryClickListener. newInstance keeps the bean and
 * listener in companion statics. onCreateDialog sizes the window, then initView binds the views,
 * setListener wires the clicks and initData paints the current choices. The type rows, kind rows,
 * date picker and reset write into that same bean object at once, while the five text fields reach
 * it only when query is tapped, which then passes the bean to the listener and dismisses.
 * onDestroy drops the cached instance and listener when this dialog is the cached one.
 */
package com.vallavan.rdskj.ui.storagesystem.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.github.gzuliyujiang.wheelpicker.DatePicker
import com.github.gzuliyujiang.wheelpicker.annotation.DateMode
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.vallavan.rdskj.R
import com.vallavan.rdskj.ui.storagesystem.entity.AccessRecordBean
import com.vallavan.rdskj.ui.storagesystem.listener.OnQueryClickListener

/**
 * Needs newInstance to run first: onCreateDialog reads the bean from the companion rather than
 * from fragment arguments, and closes itself when the bean is null.
 */
class ScreenDialog : DialogFragment() {

    /**
     * These are shared by every instance, and newInstance overwrites the bean and listener on each
     * call. Whichever dialog is showing therefore works on the bean and listener of the latest
     * call.
     */
    companion object{
        var accessRecordBean: AccessRecordBean? = null
        var fragment: ScreenDialog? = null
        var listener : OnQueryClickListener?= null

        /**
         * Creation is double-checked under the class lock. A cached instance with no fragment
         * manager, meaning it is not attached, is returned again with the new bean and listener.
         * Otherwise a new one is built.
         */
        fun newInstance(bean: AccessRecordBean,onQueryClickListener: OnQueryClickListener): ScreenDialog{
            accessRecordBean = bean
            listener = onQueryClickListener
            // one still shown or being shown (a double tap) is left as it is: this call makes a new one
            if (fragment?.fragmentManager != null) fragment = null
            if (fragment == null) {
                synchronized(ScreenDialog::class.java) {
                    if (fragment == null) {
                        fragment =
                            ScreenDialog()
                    }
                }
            }
            return fragment!!
        }

    }

    /**
     * initView fills these view references from R.layout.dialog_access_screen. They stay null when
     * the bean was missing, and every handler dereferences them with !!.
     */
    private var rlClose : RelativeLayout? = null
    private var rl_reset : RelativeLayout? = null
    private var rlQuery : RelativeLayout? = null
    private var etSavePhone : EditText? = null
    private var etGetPhone : EditText? = null

    private var etUserName: EditText? = null
    private var etName: EditText? = null
    private var etOrderNum: EditText? = null
    private var tvData: TextView? = null

    /**
     * Rows for the log type filter: all maps to "", save to "1" and get to "2".
     */
    private var llTypeAll: LinearLayout? = null
    private var ll_type_save: LinearLayout? = null
    private var ll_type_get: LinearLayout? = null

    private var iv_type_all: ImageView? = null
    private var iv_type_save: ImageView? = null
    private var iv_type_get: ImageView? = null

    /**
     * Check icons for the kind filter. The codes are "" for all, then "1", "2", "3" and "9" for
     * the four named rows in declaration order.
     */
    private var iv_kind_all: ImageView? = null
    private var iv_kind_baijiu: ImageView? = null
    private var iv_kind_pijiu: ImageView? = null
    private var iv_kind_hongjiu: ImageView? = null
    private var iv_kind_other: ImageView? = null

    /**
     * initView copies these from the bean, but only when the bean's value is non-empty; otherwise
     * they keep the empty default.
     */
    private var logType: String=""
    private var commTypeList: String=""

    private var ll_kind_all: LinearLayout? = null
    private var ll_kind_baijiu: LinearLayout? = null
    private var ll_kind_pijiu: LinearLayout? = null
    private var ll_kind_hongjiu: LinearLayout? = null
    private var ll_kind_other: LinearLayout? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // 创建一个dialog
        val dialog = Dialog(requireActivity())
        // 去掉title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 给dialog设置布局
        dialog.setContentView(R.layout.dialog_access_screen)
        // 设置点击屏幕外部可以取消dialog
        dialog.setCanceledOnTouchOutside(true)
        // 设置dialog的样式
        val window = dialog.window
        // The screen size in pixels is read only to size the sheet's height.
        val wm = window?.windowManager
        val point = Point()
        wm?.defaultDisplay?.getSize(point)
        // 透明背景
        window?.setBackgroundDrawableResource(R.color.transparent)
        val params = window?.attributes
        // The sheet is anchored to the bottom, full width and 90% of the screen height. For
        // example, a 2000-pixel-tall display gives an 1800-pixel sheet, with the fraction
        // truncated by toInt.
        params?.gravity = Gravity.BOTTOM
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = (point.y * 0.9).toInt()


        // 创建dialog的点击事件; restored in a new process without its bean, it closes
        if (accessRecordBean == null) dismiss() else initView(dialog)

        return dialog
    }

    /**
     * Must run after setContentView, since every lookup searches the dialog's content. An id
     * absent from the layout leaves its field null, and the later !! throws.
     */
    private fun initView(dialog: Dialog) {
        rlClose = dialog.findViewById<RelativeLayout>(R.id.rl_close)
        rl_reset = dialog.findViewById<RelativeLayout>(R.id.rl_reset)
        rlQuery = dialog.findViewById<RelativeLayout>(R.id.rl_query)
        etSavePhone = dialog.findViewById<EditText>(R.id.et_save_phone)
        etGetPhone = dialog.findViewById<EditText>(R.id.et_get_phone)

        etUserName = dialog.findViewById<EditText>(R.id.et_user_name)
        etName = dialog.findViewById<EditText>(R.id.et_name)
        etOrderNum = dialog.findViewById<EditText>(R.id.et_order_num)
        tvData = dialog.findViewById<TextView>(R.id.tv_check_date)
        llTypeAll = dialog.findViewById<LinearLayout>(R.id.ll_type_all)
        ll_type_save = dialog.findViewById<LinearLayout>(R.id.ll_type_save)
        ll_type_get = dialog.findViewById<LinearLayout>(R.id.ll_type_get)
        ll_kind_all = dialog.findViewById<LinearLayout>(R.id.ll_kind_all)
        ll_kind_baijiu = dialog.findViewById<LinearLayout>(R.id.ll_kind_baijiu)
        ll_kind_pijiu = dialog.findViewById<LinearLayout>(R.id.ll_kind_pijiu)
        ll_kind_hongjiu = dialog.findViewById<LinearLayout>(R.id.ll_kind_hongjiu)
        ll_kind_other = dialog.findViewById<LinearLayout>(R.id.ll_kind_other)


        iv_type_all = dialog.findViewById<ImageView>(R.id.iv_type_all)
        iv_type_save = dialog.findViewById<ImageView>(R.id.iv_type_save)
        iv_type_get = dialog.findViewById<ImageView>(R.id.iv_type_get)

        iv_kind_all = dialog.findViewById<ImageView>(R.id.iv_kind_all)
        iv_kind_baijiu = dialog.findViewById<ImageView>(R.id.iv_kind_baijiu)
        iv_kind_pijiu = dialog.findViewById<ImageView>(R.id.iv_kind_pijiu)
        iv_kind_hongjiu = dialog.findViewById<ImageView>(R.id.iv_kind_hongjiu)
        iv_kind_other = dialog.findViewById<ImageView>(R.id.iv_kind_other)

        // The check for null or empty keeps a null from the bean out of these non-null fields.
        if (!accessRecordBean!!.logType.isNullOrEmpty()){
            logType = accessRecordBean!!.logType
        }

        if (!accessRecordBean!!.commTypeList.isNullOrEmpty()){
            commTypeList = accessRecordBean!!.commTypeList
        }


        // Listeners are wired first, then initData paints the icons and fills the fields from the
        // bean.
        setListener(dialog)
        initData()
    }

    /**
     * Repaints both single-choice groups and refills every field from the bean; it runs at start
     * and after reset. A logType outside "", "1" and "2", or a commTypeList outside "", "1", "2",
     * "3" and "9", matches no branch. That group's icons then stay as they were.
     */
    private fun initData() {
        when (accessRecordBean!!.logType) {
            "" -> {
                iv_type_all!!.setImageResource(R.mipmap.dialog_checked)
                iv_type_save!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_type_get!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "1" -> {
                iv_type_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_type_save!!.setImageResource(R.mipmap.dialog_checked)
                iv_type_get!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "2" -> {
                iv_type_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_type_save!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_type_get!!.setImageResource(R.mipmap.dialog_checked)
            }
        }

        when (accessRecordBean!!.commTypeList) {
            "" -> {
                iv_kind_all!!.setImageResource(R.mipmap.dialog_checked)
                iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "1"->{
                iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_checked)
                iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "2"->{
                iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_checked)
                iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "3"->{
                iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_checked)
                iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
            }
            "9"->{
                iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
                iv_kind_other!!.setImageResource(R.mipmap.dialog_checked)
            }
        }

        // Each bean field fills one view. reserved5 goes to the order-number field and createTime
        // to the date text, and the query button reads both back.
        etUserName!!.setText(accessRecordBean!!.clientName)
        etSavePhone!!.setText(accessRecordBean!!.inClientPhone)
        etGetPhone!!.setText(accessRecordBean!!.clientPhone)
        etName!!.setText(accessRecordBean!!.communityName)
        etOrderNum!!.setText(accessRecordBean!!.reserved5)
        tvData!!.setText(accessRecordBean!!.createTime)

    }

    /**
     * Opens a wheel date picker. The picked date is written both to the date text and straight
     * into the bean.
     */
    fun showDatePicker() {
        val picker = DatePicker(requireActivity())
        picker.setOnDatePickedListener { year, month, day ->
            var monthStr = month.toString()
            var dayStr = day.toString()
            // Zero-pads to two digits: month 3 becomes "03" and day 12 stays "12". The result is
            // year, month and day joined by dashes.
            if (monthStr.length == 1) {
                monthStr = "0$monthStr"
            }
            if (dayStr.length == 1) {
                dayStr = "0$dayStr"
            }
            tvData!!.setText("$year-$monthStr-$dayStr")
            // Stored in the bean at once, so a picked date is kept even if the dialog closes
            // without a query. The query button rereads it from tvData anyway.
            accessRecordBean!!.createTime = "$year-$monthStr-$dayStr"
        }
        picker.setBodyWidth(240)

        val wheelLayout = picker.wheelLayout
        wheelLayout.setDateMode(DateMode.YEAR_MONTH_DAY) // 年月日模式
        wheelLayout.setDateLabel("年", "月", "日")
        // Only dates inside this range can be picked, and today's date is passed as the initial
        // selection.
        wheelLayout.setRange(
            DateEntity.target(
                2021,
                1,
                1
            ), DateEntity.target(
                2050,
                12,
                31
            ), DateEntity.today()
        )

        // The curtain, indicator and selected text share one colour resource.
        wheelLayout.setCurtainColor(ContextCompat.getColor(requireActivity(), R.color.color_3870FB))
        wheelLayout.setIndicatorColor(ContextCompat.getColor(requireActivity(), R.color.color_3870FB))
        wheelLayout.setSelectedTextColor(ContextCompat.getColor(requireActivity(), R.color.color_3870FB))
        // The year, month and day unit labels are drawn in grey, apart from the selection colour.
        wheelLayout.getYearLabelView().setTextColor(Color.parseColor("#999999"))
        wheelLayout.getMonthLabelView().setTextColor(Color.parseColor("#999999"))
        wheelLayout.getDayLabelView().setTextColor(Color.parseColor("#999999"))

        picker.show()
    }

    /**
     * Each handler reads the companion bean when it is clicked, so it acts on whatever bean the
     * latest newInstance stored.
     */
    private fun setListener(dialog: Dialog) {

        // Closing skips copying the text fields. Type, kind and date picks already made stay in
        // the bean.
        rlClose!!.setOnClickListener {
            dialog.dismiss()
        }

        // Reset empties the bean's eight filter fields and lets initData repaint. The empty codes
        // select the all rows, and the text views are set from the emptied fields. The listener is
        // not called.
        rl_reset!!.setOnClickListener {
            accessRecordBean!!.clientName = ""
            accessRecordBean!!.inClientPhone = ""
            accessRecordBean!!.clientPhone = ""
            accessRecordBean!!.communityName = ""
            accessRecordBean!!.reserved5 = ""
            accessRecordBean!!.createTime = ""
            accessRecordBean!!.logType = ""
            accessRecordBean!!.commTypeList = ""

            initData()
        }

        // The view argument is unused; the picker builds its own window from the activity.
        tvData!!.setOnClickListener { view ->
            showDatePicker()

        }

        // Each type or kind row writes its code into the bean and repaints its group, so exactly
        // one icon in the group is checked. The codes match the branches in initData, so reopening
        // the dialog shows the same choice.
        llTypeAll!!.setOnClickListener {
            accessRecordBean!!.logType = ""
            iv_type_all!!.setImageResource(R.mipmap.dialog_checked)
            iv_type_save!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_type_get!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_type_save!!.setOnClickListener {
            accessRecordBean!!.logType = "1"
            iv_type_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_type_save!!.setImageResource(R.mipmap.dialog_checked)
            iv_type_get!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_type_get!!.setOnClickListener {
            accessRecordBean!!.logType = "2"
            iv_type_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_type_save!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_type_get!!.setImageResource(R.mipmap.dialog_checked)
        }

        ll_kind_all!!.setOnClickListener {
            accessRecordBean!!.commTypeList = ""
            iv_kind_all!!.setImageResource(R.mipmap.dialog_checked)
            iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_kind_baijiu!!.setOnClickListener {
            accessRecordBean!!.commTypeList = "1"
            iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_checked)
            iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_kind_pijiu!!.setOnClickListener {
            accessRecordBean!!.commTypeList = "2"
            iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_checked)
            iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_kind_hongjiu!!.setOnClickListener {
            accessRecordBean!!.commTypeList = "3"
            iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_checked)
            iv_kind_other!!.setImageResource(R.mipmap.dialog_uncheck)
        }

        ll_kind_other!!.setOnClickListener {
            accessRecordBean!!.commTypeList = "9"
            iv_kind_all!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_baijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_pijiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_hongjiu!!.setImageResource(R.mipmap.dialog_uncheck)
            iv_kind_other!!.setImageResource(R.mipmap.dialog_checked)
        }


        // Text fields are copied into the bean only here. createTime comes from the date text, so
        // after a reset it is the empty string.
        rlQuery!!.setOnClickListener {

            accessRecordBean!!.clientName = etUserName!!.text.toString()
            accessRecordBean!!.inClientPhone = etSavePhone!!.text.toString()
            accessRecordBean!!.clientPhone = etGetPhone!!.text.toString()
            accessRecordBean!!.communityName = etName!!.text.toString()
            accessRecordBean!!.reserved5 = etOrderNum!!.text.toString()
            accessRecordBean!!.createTime = tvData!!.text.toString()

            // The listener receives the same bean object the caller passed in, then the sheet
            // closes.
            listener?.onConfirmClick(accessRecordBean!!)
            dialog.dismiss()
        }
    }

    /** The statics hold this dialog and its host's listener only while it lives. */
    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older dialog from clearing a newer one's state. For example,
        // if dialog A is showing and newInstance builds B, A's later destroy finds fragment is B
        // and leaves both statics alone. The bean itself is never cleared here.
        if (fragment == this) { fragment = null; listener = null }
    }

}
