/*
 * Checks how KLineUtil turns KLineDot records into KLineEntity bars, and each indicator it writes
 * onto those bars. The series are small, and their results are worked by hand. Flat candles reduce
 * every indicator to close prices. Each test builds its own list, so no state passes between
 * tests.
 */
package com.dallavan.wallet.util

import com.dallavan.wallet.mode.response.dex.kline.KLineDot
import com.github.fujianlian.klinechart.KLineEntity
import org.junit.Assert.assertEquals
import org.junit.Test

/** The K-line conversion and its indicators (MA, BOLL, MACD, KDJ, RSI, WR), worked by hand. */
class KLineUtilTest {
    /**
     * Builds flat bars with all four prices equal to the given close, so indicators that read high
     * and low reduce to closes.
     */
    private fun candles(vararg closes: Float): List<KLineEntity> = closes.map {
        KLineEntity().apply { Open = it; High = it; Low = it; Close = it }
    }

    @Test
    fun convertSortsByTimeAndReadsTheDecimalStrings() {
        fun dot(time: Long, close: String) = KLineDot().apply {
            this.time = time; open = "1.5"; high = "2.5"; low = "0.5"; this.close = close; total = "42"
        }
        // Dots given at 120 then 60 come back sorted by time, with closes 1 then 2.
        val list = KLineUtil.convert(listOf(dot(120, "2"), dot(60, "1")), 60)
        assertEquals(listOf(1f, 2f), list.map { it.Close })
        assertEquals(1.5f, list[0].Open)
        assertEquals(2.5f, list[0].High)
        assertEquals(42f, list[1].Volume)
        // A null list converts to an empty one instead of failing.
        assertEquals(0, KLineUtil.convert(null, 60).size)
    }

    @Test
    fun movingAveragesStayZeroUntilEnoughBars() {
        val list = candles(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f)
        KLineUtil.calculateMA(list)
        // Index 3 has only four bars, so MA5 stays 0; index 4 averages 1..5 to 3, and index 9
        // averages 6..10 to 8.
        assertEquals(0f, list[3].MA5Price)
        assertEquals(3f, list[4].MA5Price)
        assertEquals(8f, list[9].MA5Price)
        // MA10 at index 9 averages 1..10 to 5.5, while MA20 has too few bars and stays 0.
        assertEquals(5.5f, list[9].MA10Price)
        assertEquals(0f, list[9].MA20Price)
    }

    @Test
    fun bollBandsAreTwoPopulationDeviationsAroundTheMean() {
        val list = candles(*FloatArray(20) { (it + 1).toFloat() })
        KLineUtil.calculateBOLL(list)
        // Index 18 holds nineteen bars, one short of the 20-bar window, so the middle band stays
        // 0.
        assertEquals(0f, list[18].mb)
        // mean 10.5, population variance (20^2 - 1) / 12 = 33.25
        assertEquals(10.5f, list[19].mb, 1e-4f)
        // Each band lies two deviations, sqrt(33.25) ≈ 5.766, from the mean: up ≈ 22.03 and dn ≈
        // -1.03.
        assertEquals(10.5f + 2 * Math.sqrt(33.25).toFloat(), list[19].up, 1e-4f)
        assertEquals(10.5f - 2 * Math.sqrt(33.25).toFloat(), list[19].dn, 1e-4f)
    }

    @Test
    fun macdFollowsTheTwelveAndTwentySixBarAverages() {
        val list = candles(10f, 23f)
        KLineUtil.calculateMACD(list)
        // The first bar seeds both averages with its own close, so dif is 0.
        assertEquals(0f, list[0].dif)
        // EMA12 = 10 * 11/13 + 23 * 2/13 = 12; EMA26 = 10 * 25/27 + 23 * 2/27 = 296/27
        val dif = 12f - 296f / 27f
        assertEquals(dif, list[1].dif, 1e-4f)
        // DEA starts from 0 and is smoothed with weight 2/10, giving 0.2 × dif; macd is twice (dif
        // − dea).
        assertEquals(dif * 0.2f, list[1].dea, 1e-4f)
        assertEquals(2 * (dif - dif * 0.2f), list[1].macd, 1e-4f)
    }

    @Test
    fun kdjStartsFromFifty() {
        val list = listOf(KLineEntity().apply { High = 12f; Low = 8f; Close = 11f })
        KLineUtil.calculateKDJ(list)
        // RSV 75: K = (2 * 50 + 75) / 3, D = (2 * 50 + K) / 3, J = 3K - 2D
        val k = 175f / 3f
        val d = (100f + k) / 3f
        // RSV = (11 − 8) / (12 − 8) × 100 = 75, with the previous K and D taken as 50.
        assertEquals(k, list[0].k, 1e-4f)
        assertEquals(d, list[0].d, 1e-4f)
        assertEquals(3 * k - 2 * d, list[0].j, 1e-4f)
    }

    @Test
    fun rsiSmoothsGainsAndLossesOverFourteenBars() {
        val list = candles(10f, 11f, 10f)
        KLineUtil.calculateRSI(list)
        // The first bar has no change, so RSI stays 0.
        assertEquals(0f, list[0].rsi)
        // The first change is a gain with no loss, which gives RSI 100.
        assertEquals(100f, list[1].rsi, 1e-4f)
        // gain (13/14)/14, loss 1/14: 13 / 27
        assertEquals(1300f / 27f, list[2].rsi, 1e-3f)
    }

    @Test
    fun williamsRMeasuresTheCloseFromTheFourteenBarHigh() {
        // Fourteen flat bars with closes 1..14, then one wide bar with high 15, low 3 and close 6.
        val list = candles(*FloatArray(14) { (it + 1).toFloat() }) + KLineEntity().apply { High = 15f; Low = 3f; Close = 6f }
        KLineUtil.calculateWR(list)
        // Index 12 has thirteen bars, short of the fourteen-bar window, so %R stays 0.
        assertEquals(0f, list[12].r)
        // Index 13 spans 1..14 and closes at its high of 14, so %R is 0.
        assertEquals(0f, list[13].r, 1e-4f)
        // bars 2..15: highest 15, lowest 2
        assertEquals((15f - 6f) / (15f - 2f) * 100f, list[14].r, 1e-4f)
    }
}
