package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil

/**
 * Legal-currency values of DEX prices: a price in a pair's money coin is worth
 * price × cet_price (the money coin's price in the DEX coin) × the DEX coin's legal price
 * (display_close of its currency item), shown to 2 decimals. Without the DEX coin's rate the
 * value is unknown and "--" is returned.
 */
object BancorCalculator {
    private const val LEGAL_SCALE = 2

    /** The legal value of price (in the money coin), given the money coin's DEX-coin price. */
    @JvmStatic
    fun calculate(price: String?, cetPrice: String?): String {
        val legalClose = AppContext.getCurrencyItem(DexConfig.getCoin())?.display_close
        if (legalClose.isNullOrEmpty()) return "--"
        return BigDecimalUtil.mul(LEGAL_SCALE, BigDecimalUtil.safeValue(price), BigDecimalUtil.safeValue(cetPrice), legalClose)
    }

    /** The legal price of a pair's last price (as [calculate]). */
    @JvmStatic
    fun toLegalPrice(lastPrice: String?, cetPrice: String?): String = calculate(lastPrice, cetPrice)

    /** The legal value of an amount of the money coin (as [calculate]). */
    @JvmStatic
    fun toLegalValue(amount: String?, cetPrice: String?): String = calculate(amount, cetPrice)
}
