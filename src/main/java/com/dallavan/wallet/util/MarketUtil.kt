/*
 * Stores the market info switch through MMKVUtil's default store; if it was never saved in either
 * store, it reads as shown.
 */
package com.dallavan.wallet.util

object MarketUtil {

    @JvmStatic
    fun isMarketShow(): Boolean {
        return MMKVUtil.getBoolean2(
            "market_info_switch", true
        )
    }

    @JvmStatic
    fun setMarketShow(show: Boolean) {
        return MMKVUtil.saveBool(
            "market_info_switch", show
        )
    }
}
