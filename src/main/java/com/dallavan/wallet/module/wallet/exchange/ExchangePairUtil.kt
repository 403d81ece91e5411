package com.dallavan.wallet.module.wallet.exchange

import com.dallavan.wallet.model.exchange.ExchangeConfig
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

/**
 * Whether the exchange config lists a pair: the source coin must have a support entry that names
 * the target coin (coin names compared by symbol, case ignored). Without a config no pair is
 * supported.
 */
object ExchangePairUtil {
    @JvmStatic
    fun isSupported(from: TokenItem?, to: TokenItem?, config: ExchangeConfig?): Boolean {
        if (from == null || to == null || config == null) return false
        return config.supportDetail.any { detail ->
            detail.coinName.equals(from.symbol, ignoreCase = true) &&
                    detail.supportCoin.any { it.equals(to.symbol, ignoreCase = true) }
        }
    }
}
