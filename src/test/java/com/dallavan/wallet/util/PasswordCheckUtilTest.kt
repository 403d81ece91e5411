/*
 * Pins PasswordCheckUtil.getScore on four inputs: eight lowercase letters score 20, mixed case
 * with digits and symbols scores 60 and 90, and empty text scores 0.
 */
package com.dallavan.wallet.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PasswordCheckUtilTest {

    @Test
    fun scoreAddsLengthCaseDigitAndSpecialParts() {
        assertEquals(20, PasswordCheckUtil.getScore("abcdefgh"))
        assertEquals(60, PasswordCheckUtil.getScore("Abc12345!"))
        assertEquals(90, PasswordCheckUtil.getScore("Abcdefgh12345!@#"))
        assertEquals(0, PasswordCheckUtil.getScore(""))
    }
}
