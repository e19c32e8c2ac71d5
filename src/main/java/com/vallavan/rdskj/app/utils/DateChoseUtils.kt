package com.vallavan.rdskj.app.utils

import android.app.Activity
import android.app.DatePickerDialog
import java.util.Calendar

/** A start (type 1, today) and end (type 2, tomorrow) date, each chosen with a date picker. */
class DateChoseUtils(private val activity: Activity?) {
    /**
     * Both dates keep the current time of day; only the date parts are chosen.
     */
    private val start: Calendar = Calendar.getInstance()
    private val end: Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
    private var listener: OnDatePickerDialogListener? = null

    fun setOnDatePickerDialogListener(listener: OnDatePickerDialogListener) {
        this.listener = listener
    }

    /** The date of [type] as "yyyy-MM-dd". */
    fun getDateFormatDisplay(type: Int): String {
        // Any type other than 1 means the end date.
        val date = if (type == 1) start else end
        // Calendar months are 0-based and getDateFormat takes 1-based, hence the +1.
        return TimeUtils.getDateFormat(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH), "yyyy-MM-dd")
    }

    fun showDatePickerDialog(type: Int) {
        val date = if (type == 1) start else end
        // With no activity nothing is shown and the listener is not called.
        DatePickerDialog(activity ?: return, { _, year, month, dayOfMonth ->
            date.set(year, month, dayOfMonth)
            // keep start <= end: the other end follows the chosen one
            if (start.after(end)) {
                // E.g. start 10th and end 12th; moving start to 15th moves end to 15th as well.
                if (type == 1) end.timeInMillis = start.timeInMillis else start.timeInMillis = end.timeInMillis
            }
            listener?.onDatePickerClick(type)
        }, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)).show()
    }

    interface OnDatePickerDialogListener {
        fun onDatePickerClick(type: Int)
    }
}
