package com.walletconnect

import com.dallavan.wallet.util.TimeUtil
import java.util.Calendar

/**
 * True when any entry falls on the same calendar day as date; comparing "yyyyMMdd" strings ignores
 * the time of day.
 */
fun List<Long>.containsSameDay(date: Long): Boolean {
    return this.any {
        TimeUtil.formatLong2Time(it / 1000, "yyyyMMdd") == TimeUtil.formatLong2Time(date / 1000, "yyyyMMdd")
    }
}

/**
 * Index of the first group holding the same day as [date] (0 meaning now);
 * 0 when no group matches, -1 when the list is empty or [date] is null.
 */
fun List<List<Long>>.indexOfDate(date: Long?): Int {
    if (this.isEmpty() || date == null) return -1
    // A date of 0 is read as the current time.
    var d = if (date == 0L) Calendar.getInstance().timeInMillis else date
    var index = 0
    // The first matching group wins; a later group with the same day is never returned.
    for (i in this.indices) {
        if (this[i].containsSameDay(d)) {
            index = i
            break
        }
    }
    return index
}

fun List<Long>.formatDates(format: String): List<String> {
    val dates = mutableListOf<String>()
    this.forEach {
        val strDate = TimeUtil.formatLong2Time(it / 1000, format)
        dates.add(strDate)
    }
    return dates
}
