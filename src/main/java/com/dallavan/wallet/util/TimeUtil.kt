package com.dallavan.wallet.util

import android.content.Context
import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Time formatting for timestamps in seconds (the unit the backend sends), and the server clock.
 */
object TimeUtil {
    const val TIME_STYLE_1 = "yyyy-MM-dd"
    private const val DEFAULT_STYLE = "yyyy-MM-dd HH:mm:ss"

    /** Server time minus local time, in seconds; set from the backend's now_time. */
    @Volatile
    private var diffSeconds = 0L

    @JvmStatic
    fun nowSeconds(): Long = System.currentTimeMillis() / 1000

    @JvmStatic
    fun saveDiffTime(serverSeconds: Long) {
        diffSeconds = serverSeconds - nowSeconds()
    }

    /** The server's current time in seconds, as far as the last saveDiffTime tells it. */
    @JvmStatic
    fun getServerTime(): Long = nowSeconds() + diffSeconds

    @JvmStatic
    fun formatLong2Time(seconds: Long): String = formatLong2Time(seconds, DEFAULT_STYLE)

    @JvmStatic
    fun formatLong2Time(seconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))

    /** Parses a [TIME_STYLE_1] date to the seconds of its first moment; "0" when it can't be read. */
    @JvmStatic
    fun formatTime2TimeSeconds(date: String?): String {
        if (date.isNullOrEmpty()) return "0"
        return try {
            val time = SimpleDateFormat(TIME_STYLE_1, Locale.getDefault()).parse(date)
            ((time?.time ?: 0L) / 1000).toString()
        } catch (e: ParseException) {
            "0"
        }
    }

    /** Whether two times in seconds fall on the same local calendar day. */
    @JvmStatic
    fun isSameDay(seconds1: Long, seconds2: Long): Boolean {
        val c1 = Calendar.getInstance().apply { timeInMillis = seconds1 * 1000 }
        val c2 = Calendar.getInstance().apply { timeInMillis = seconds2 * 1000 }
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) &&
            c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR)
    }

    /**
     * A list's date header for a time in seconds: the [today] date pattern (R.string.today, its
     * literal quoted) on the current day, else its [TIME_STYLE_1] date.
     */
    @JvmStatic
    fun formatDateHeader(seconds: Long, today: String): String =
        formatLong2Time(seconds, if (isSameDay(seconds, nowSeconds())) today else TIME_STYLE_1)

    /**
     * A duration in seconds in its largest whole unit, rounded up: 720 gives "12 min", 90 gives
     * "2 min", 7200 gives "2 hr".
     */
    @JvmStatic
    fun formatLong2TimeMaxUnit(context: Context, seconds: Long): String {
        val (value, unit) = when {
            seconds < 60 -> seconds to MeasureUnit.SECOND
            seconds < 3600 -> (seconds + 59) / 60 to MeasureUnit.MINUTE
            seconds < 86400 -> (seconds + 3599) / 3600 to MeasureUnit.HOUR
            else -> (seconds + 86399) / 86400 to MeasureUnit.DAY
        }
        val locale = context.resources.configuration.locales[0] ?: Locale.getDefault()
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.SHORT)
            .format(Measure(value, unit))
    }

    /** An RFC 3339 time ("2024-03-04T05:06:07.000Z") as local "yyyy-MM-dd HH:mm"; other text as is. */
    @JvmStatic
    fun formatDateTime(rfc3339: String): String {
        for (pattern in arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")) {
            try {
                val parser = SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
                val date = parser.parse(rfc3339) ?: continue
                return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date)
            } catch (e: ParseException) {
                // try the next form
            }
        }
        return rfc3339
    }
}
