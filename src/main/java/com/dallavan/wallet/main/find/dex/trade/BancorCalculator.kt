package com.dallavan.wallet.main.find.dex.trade

import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.mode.response.dex.trade.BancorTradePairData
import com.dallavan.wallet.mode.response.dex.trade.GasData
import com.dallavan.wallet.util.BigDecimalUtil
import java.math.BigDecimal
import java.math.MathContext

/**
 * Legal-currency values of DEX prices: a price in a pair's money coin is worth
 * price × cet_price (the money coin's price in the DEX coin) × the DEX coin's legal price
 * (display_close of its currency item), shown to 2 decimals. Without the DEX coin's rate the
 * value is unknown and "--" is returned.
 *
 * Bancor-lite curve: the price of the s-th sold stock unit is
 * initPrice + (maxPrice - initPrice) * (s / maxSupply)^ar, so ar = 1 is the linear market the trade
 * tab computes inline (avg = rate * (sold + q / 2) + initPrice). The money a pool holds for s sold
 * units is the integral M(s) = initPrice * s + (maxPrice - initPrice) * maxSupply / (ar + 1) * (s / maxSupply)^(ar + 1).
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

    private val MC = MathContext.DECIMAL64

    /**
     * The average price of trading |quantity| stock units on the curve: a positive quantity buys
     * (the pool's sold supply grows), a negative one sells. sold = maxSupply - stockInPool; the
     * money now in the pool is moneyInPool, so a buy costs M(sold + q) - moneyInPool and a sell
     * returns moneyInPool - M(sold - q). The result lies between initPrice and maxPrice.
     */
    @JvmStatic
    fun calcBancorValue(
        quantity: String?, initPrice: String?, maxPrice: String?, moneyInPool: String?,
        stockInPool: String?, maxSupply: String?, reserveRatio: String?
    ): String {
        val q = BigDecimal(BigDecimalUtil.safeValue(quantity))
        val init = BigDecimal(BigDecimalUtil.safeValue(initPrice))
        if (q.signum() == 0) return init.toPlainString()
        val max = BigDecimal(BigDecimalUtil.safeValue(maxPrice))
        val supply = BigDecimal(BigDecimalUtil.safeValue(maxSupply))
        val sold = supply.subtract(BigDecimal(BigDecimalUtil.safeValue(stockInPool)))
        val pool = BigDecimal(BigDecimalUtil.safeValue(moneyInPool))
        val ar = BigDecimal(BigDecimalUtil.safeValue(reserveRatio)).toDouble()
        // The trade cannot pass the ends of the curve.
        val end = sold.add(q).max(BigDecimal.ZERO).min(supply)
        val traded = end.subtract(sold).abs()
        if (traded.signum() == 0) return (if (q.signum() > 0) max else init).toPlainString()
        val money = moneyAt(end, init, max, supply, ar)
        val change = if (q.signum() > 0) money.subtract(pool) else pool.subtract(money)
        return change.divide(traded, MC).max(init).min(max).stripTrailingZeros().toPlainString()
    }

    private fun moneyAt(s: BigDecimal, init: BigDecimal, max: BigDecimal, supply: BigDecimal, ar: Double): BigDecimal {
        if (supply.signum() == 0) return BigDecimal.ZERO
        val share = s.divide(supply, MC)
        // A whole exponent is raised exactly; others go through double.
        val factor = if (ar + 1 == Math.rint(ar + 1)) share.pow((ar + 1).toInt(), MC)
        else BigDecimal.valueOf(Math.pow(share.toDouble(), ar + 1))
        val curve = max.subtract(init).multiply(supply).divide(BigDecimal.valueOf(ar + 1), MC)
        return init.multiply(s).add(curve.multiply(factor, MC))
    }

    /**
     * The trade's value in the DEX coin: quantity × price when the money coin is the DEX coin,
     * else quantity × stock_cet_price (the stock's DEX-coin price).
     */
    @JvmStatic
    fun calcTradeValue(pair: BancorTradePairData.TradingPairBean?, price: String?, quantity: String?): String {
        if (pair == null) return "0"
        val q = BigDecimalUtil.safeValue(quantity)
        return if (pair.money.equals(DexConfig.getCoin(), true)) BigDecimalUtil.mul(q, BigDecimalUtil.safeValue(price))
        else BigDecimalUtil.mul(q, BigDecimalUtil.safeValue(pair.stock_cet_price))
    }

    /** The market fee of a trade value (in the DEX coin): value × market_fee_rate. */
    @JvmStatic
    fun calcFee(value: String?, gasData: GasData?): String {
        if (gasData == null) return "0"
        return BigDecimalUtil.mul(BigDecimalUtil.safeValue(value), BigDecimalUtil.safeValue(gasData.market_fee_rate))
    }
}
