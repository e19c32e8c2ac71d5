package com.vallavan.rdskj.app.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * A fixed locale keeps the output the same whatever the device language.
 */
object TimeUtils {
    /** [month] is 1-based. */
    fun getDateFormat(year: Int, month: Int, day: Int, pattern: String): String =
        SimpleDateFormat(pattern, Locale.CHINA).format(calendar(year, month - 1, day).time)

    /** The date as the start ([isStart] = true, " 00:00:00") or the end (" 23:59:59") of that day. */
    fun getDateFormat(year: Int, month: Int, day: Int, pattern: String, isStart: Boolean): String =
        getDateFormat(year, month, day, pattern) + if (isStart) " 00:00:00" else " 23:59:59"

    /** True when the two dates (0-based months) lie no more than one month apart, i.e. the range does not go over a month. */
    fun isOverMonth(year1: Int, month1: Int, day1: Int, year2: Int, month2: Int, day2: Int): Boolean {
        val first = calendar(year1, month1, day1)
        val second = calendar(year2, month2, day2)
        // Checked in both directions, so the order of the two dates does not matter. Calendar is
        // lenient: January 31 plus a month rolls to March 2 or 3, so the limit can exceed a
        // calendar month.
        return !second.after(calendar(year1, month1 + 1, day1)) && !first.after(calendar(year2, month2 + 1, day2))
    }

    /** True when the first date (0-based months) is not after the second. */
    fun isEarly(year1: Int, month1: Int, day1: Int, year2: Int, month2: Int, day2: Int): Boolean =
        !calendar(year1, month1, day1).after(calendar(year2, month2, day2))

    /** A server time "yyyy-MM-dd HH:mm:ss" shown as "yyyy-MM-dd HH:mm"; anything else is shown as it is. */
    fun timeToTime(time: String?): String {
        // null shows as empty text.
        if (time == null) return ""
        return try {
            // parse reads only a leading match, so text after the seconds, such as ".0", still
            // parses.
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time)!!)
        } catch (e: ParseException) {
            time
        }
    }

    /** A time stamp in milliseconds as "yyyy-MM-dd". */
    fun timeStampToYearDay(timeStamp: Long?): String =
        if (timeStamp == null) "" else SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(timeStamp))

    private fun calendar(year: Int, month: Int, day: Int): Calendar = Calendar.getInstance().apply {
        // clear() zeroes the time of day, so the comparisons go by day alone.
        clear()
        set(year, month, day)
    }
}
