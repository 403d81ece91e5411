package com.dallavan.wallet.util

import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

/**
 * The decimal rules the DEX trade tab's maths rests on: totals and legal estimates are rounded
 * half up, balances and fees are cut; the order fee is the middle gas price times the gas limit;
 * quantities and fees are signed in smallest units (10^8); the lifetime bought by a retain fee is
 * a whole number of blocks; a zero divisor leaves the dividend.
 */
class BigDecimalUtilTradeTest {

    @Test
    fun totalsAreRoundedHalfUpWhereTheDefaultCuts() {
        assertEquals("2.35", BigDecimalUtil.round("2.345", 2))
        assertEquals("2.34", BigDecimalUtil.round("2.3449", 2))
        assertEquals("-2.35", BigDecimalUtil.round("-2.345", 2))
        assertEquals("3", BigDecimalUtil.round("2.5", 0))
        // the same value cut (the class's default) and rounded
        assertEquals("2.34", BigDecimalUtil.setScale("2.345", 2))
        // text that is no number (an empty field) counts as zero
        assertEquals("0.00", BigDecimalUtil.round("", 2))
        assertEquals("0.00", BigDecimalUtil.round("1.2.3", 2))
    }

    @Test
    fun theOrderFeeIsTheMiddleGasPriceTimesTheLimit() {
        val min = "0.00000010"
        val max = "0.00000030"
        val middle = BigDecimalUtil.add(min, BigDecimalUtil.div(BigDecimalUtil.sub(max, min), "2", 8))
        assertEquals("0.00000020", middle)
        val fee = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.mul("200000", middle, 8))
        assertEquals("0.04", fee)
        // signed in smallest units
        assertEquals(4_000_000L, BigDecimalUtil.parseDecimal2Sato(fee))
    }

    @Test
    fun quantitiesAreSignedInSmallestUnitsCutNotRounded() {
        assertEquals(150_000_000L, BigDecimalUtil.parseDecimal2Sato("1.5"))
        assertEquals(112_345_678L, BigDecimalUtil.parseDecimal2Sato("1.123456789"))
        assertEquals(0L, BigDecimalUtil.parseDecimal2Sato("not a number"))
    }

    @Test
    fun theRetainFeeBuysWholeBlocksOfLifetime() {
        // extra blocks = retain fee / fee per 10000 blocks, cut to a whole number
        val extra = BigDecimalUtil.div("0.25", "0.1", 0)
        assertEquals("2", extra)
        assertEquals("70000", BigDecimalUtil.add("50000", BigDecimalUtil.mul(extra, "10000", 0), 0))
    }

    @Test
    fun theMaximumAmountKeepsTheFeesOutOfTheBalance() {
        // balance 101 less fee 0.5, combination fee 0.5 and the held-back 1, at price 1 plus rate-priced CET
        val avail = BigDecimalUtil.sub(8, "101", "0.5", "0.5", "1")
        assertEquals("99.00000000", avail)
        assertEquals("98.01980198", BigDecimalUtil.div(avail, BigDecimalUtil.add("1", "0.01"), 8))
        // a zero price leaves the balance undivided rather than failing
        assertEquals("99.00000000", BigDecimalUtil.div(avail, "0", 8))
        // deductions above the balance give a negative amount, which the tab shows as 0
        assertEquals(-1, BigDecimalUtil.compareWithZero(BigDecimalUtil.sub(8, "1", "2")))
    }

    @Test
    fun depthAmountsInExponentFormShowPlain() {
        assertEquals("0.00000001", BigDecimalUtil.toPlainString("1E-8"))
        assertEquals("12.5", BigDecimalUtil.toPlainString("12.5"))
        assertEquals("0", BigDecimalUtil.toPlainString("--"))
    }

    @Test
    fun depthAmountsOfTenOrMoreWholeDigitsKeepThem() {
        assertEquals("12345678901", BigDecimalUtil.formatAmount("12345678901.25", 8))
    }

    @Test
    fun theSliderShareIsCutToTwoPlaces() {
        assertEquals("0.33", BigDecimalUtil.div("1", "3", 2))
        assertEquals("0.66", BigDecimalUtil.div("2", "3", 2))
        assertEquals("0.01", BigDecimalUtil.setScale("0.019", 2, BigDecimal.ROUND_DOWN))
    }
}
