package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.util.AppModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The legal value of a DEX price: price × the money coin's CET price × CET's legal close, 2 decimals. */
@RunWith(RobolectricTestRunner::class)
class BancorCalculatorTest {

    @Test
    fun aPriceIsWorthItsCetValueAtCetsLegalRate() {
        AppModule.setCurrentCurrency(mapOf("CET" to CurrencyItem().apply { display_close = "0.5" }))
        // 0.0125 ABC/CET with cet_price 1: 0.0125 CET, at 0.5 a CET = 0.00625, cut to 0.00
        assertEquals("0.00", BancorCalculator.calculate("0.0125", "1"))
        // 40 USDT with cet_price 31.15 (CET per USDT): 1246 CET = 623.00
        assertEquals("623.00", BancorCalculator.toLegalValue("40", "31.15"))
        // an empty price counts as nothing
        assertEquals("0.00", BancorCalculator.toLegalPrice("", "1"))
    }

    @Test
    fun withoutCetsRateTheValueIsUnknown() {
        AppModule.setCurrentCurrency(emptyMap())
        assertEquals("--", BancorCalculator.calculate("2", "1"))
    }

    @Test
    fun onTheLinearCurveATradePaysTheMeanOfItsStartAndEndPrices() {
        // init 1, max 3 over 100 stock; 60 left in the pool, so 40 sold and 40 + 0.01 * 40² = 56
        // money held. Buying 10 more moves the price from 1.8 to 2.0: 1.9 each; selling 10 from
        // 1.8 to 1.6: 1.7 each (as the trade tab's inline linear rule).
        assertEquals("1.9", BancorCalculator.calcBancorValue("10", "1", "3", "56", "60", "100", "1"))
        assertEquals("1.7", BancorCalculator.calcBancorValue("-10", "1", "3", "56", "60", "100", "1"))
        // a buy past the supply is cut at the end of the curve
        assertEquals("2.4", BancorCalculator.calcBancorValue("100", "1", "3", "56", "60", "100", "1"))
    }
}
