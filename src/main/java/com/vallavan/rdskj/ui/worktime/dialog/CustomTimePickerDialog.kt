/*
 * Makes the platform time picker's minute wheel go in steps of interval. The dialog is built with
 * the step index in place of the minute, and onCreate relabels the wheel's positions with
 * displayedMinutes. onTimeChanged records the hour and the step index. On the positive button the
 * step index is multiplied back into minutes before the listener gets it.
 */
package com.vallavan.rdskj.ui.worktime.dialog

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.os.Bundle
import android.widget.NumberPicker
import android.widget.TimePicker

/**
 * A time picker whose minutes go in steps of [interval], shown as [displayedMinutes].
 * The listener gets the real minute (0, 10, ... 50).
 */
class CustomTimePickerDialog(
    context: Context,
    themeResId: Int,
    private val listener: OnTimeSetListener,
    hourOfDay: Int,
    minute: Int,
    is24HourView: Boolean,
    private val interval: Int,
    private val displayedMinutes: Array<String>
) : TimePickerDialog(context, themeResId, null, hourOfDay, minute / interval, is24HourView) {
    private var picker: TimePicker? = null
    private var hour = hourOfDay
    /**
     * The starting minute is floored to its step. For example, minute 25 with interval 10 gives
     * step 2, which is reported back as 20.
     */
    private var step = minute / interval

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The minute wheel is found by the platform's internal id name. If no view has that id,
        // the wheel keeps its normal range and labels.
        findViewById<NumberPicker>(Resources.getSystem().getIdentifier("minute", "id", "android"))?.run {
            // The old labels are cleared first, so they never have to fit the new range while
            // minValue and maxValue change.
            displayedValues = null
            minValue = 0
            maxValue = displayedMinutes.size - 1
            displayedValues = displayedMinutes
            value = step
        }
    }

    override fun onTimeChanged(view: TimePicker, hourOfDay: Int, minute: Int) {
        // Until a wheel moves, picker stays null and hour and step keep their starting values.
        picker = view
        hour = hourOfDay
        // The minute wheel now holds step positions, so this minute is the step index, not real
        // minutes.
        step = minute
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The step index is turned back into minutes here. For example, with interval 10,
            // position 3 reaches the listener as 30.
            listener.onTimeSet(picker, hour, step * interval)
        }
        // The base dialog was given a null listener, so super only does its own button handling.
        super.onClick(dialog, which)
    }
}
