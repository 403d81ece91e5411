package com.dallavan.wallet.module.walletconnect.browser.browser.provider.base

import com.dallavan.wallet.module.walletconnect.browser.browser.provider.BitcoinProvider

object ProviderFactory {
    /** The provider for [coin], or null when [Config.isSupport] says no. */
    @JvmStatic
    fun newInstance(coin: String): IProvider? = when (coin) {
        "BTC" -> BitcoinProvider(coin)
        else -> null
    }
}
