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
}
