/*
 * Each bound is computed afresh from the current clock and default time zone on every read.
 */
package com.elmemex.cleaning.ui

import java.util.Calendar
import java.util.Date

/** The bounds of the age groups in the file lists, from now. */
object UIConst {
    /**
     * The midnight that starts today in the default time zone.
     */
    val todayZeroTime: Date
        get() = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }.time

    val monthWithinTime: Date get() = monthsAgo(1)

    val threeMonthWithinTime: Date get() = monthsAgo(3)

    val sixMonthWithinTime: Date get() = monthsAgo(6)

    /**
     * Calendar clamps the day, so going back from day 31 lands on a shorter month's last day.
     */
    private fun monthsAgo(months: Int) = Calendar.getInstance().apply { add(Calendar.MONTH, -months) }.time
}
