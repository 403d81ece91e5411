package com.dallavan.wallet.main.find.dex

import com.dallavan.wallet.api.ApiUtil

/**
 * The chain the DEX screens trade on. Its coin names the API path of every DEX request, the
 * currency its prices are shown in and the unit of its fees; the address is the wallet's
 * receiving address on that chain.
 */
object DexConfig {
    private const val DEX_COIN = "CET"

    @JvmStatic
    fun getCoin(): String = DEX_COIN

    @JvmStatic
    fun getAddress(): String? = ApiUtil.getAddress()
}
