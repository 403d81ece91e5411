package com.dallavan.wallet.module.walletconnect.browser.browser.provider.base

/** The coins whose DApp pages are served by an [IProvider] rather than the EVM/TRON script. */
object Config {
    private val PROVIDER_COINS = listOf("BTC")

    @JvmStatic
    fun isSupport(coin: String?): Boolean = coin != null && coin in PROVIDER_COINS
}
