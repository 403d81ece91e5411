/*
 * Checks several TimeUtil functions under the en locale: turning a date string into epoch seconds
 * and back, comparing calendar days, keeping the saved server-time offset and writing the
 * wait-time text. Tests that depend on the day boundary first set the default zone to
 * Asia/Shanghai, because their expected seconds are for that zone.
 */
package com.dallavan.wallet.util

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "en")
class TimeUtilTest {

    @Test
    fun filterDateRoundTripsThroughSeconds() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        val seconds = TimeUtil.formatTime2TimeSeconds("2024-03-04")
        // Midnight of 4 March at UTC+8 is 16:00 UTC on 3 March, which is 1709481600.
        assertEquals("1709481600", seconds)
        assertEquals("2024-03-04", TimeUtil.formatLong2Time(seconds.toLong(), TimeUtil.TIME_STYLE_1))
        // Text that does not parse as a date gives "0" instead of throwing.
        assertEquals("0", TimeUtil.formatTime2TimeSeconds("04/03/2024x"))
    }

    @Test
    fun sameDayFollowsTheLocalCalendar() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
        // 23:59:59 and 00:00:00 local time are one second but a day apart.
        assertFalse(TimeUtil.isSameDay(1709567999L, 1709568000L))
        // The start and end of 4 March local time, 86399 seconds apart, count as one day.
        assertTrue(TimeUtil.isSameDay(1709481600L, 1709567999L))
    }

    @Test
    fun serverTimeKeepsTheSavedOffset() {
        TimeUtil.saveDiffTime(TimeUtil.nowSeconds() + 3600)
        val diff = TimeUtil.getServerTime() - TimeUtil.nowSeconds()
        // One second of slack covers the clock ticking between the save and the read.
        assertTrue(diff in 3599..3600)
        TimeUtil.saveDiffTime(TimeUtil.nowSeconds())
    }

    @Test
    fun waitTimeIsShownInItsLargestUnitRoundedUp() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals("12 min", TimeUtil.formatLong2TimeMaxUnit(context, 720))
        // 61 seconds is over one minute, so it rounds up to 2 min; 3601 seconds rounds up to 2 hr
        // the same way.
        assertEquals("2 min", TimeUtil.formatLong2TimeMaxUnit(context, 61))
        assertEquals("2 hr", TimeUtil.formatLong2TimeMaxUnit(context, 3601))
    }
}
