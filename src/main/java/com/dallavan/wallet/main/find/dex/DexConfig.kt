package com.dallavan.wallet.main.find.dex

import com.dallavan.wallet.api.ApiUtil

/**
 * The chain the DEX screens trade on. Its coin names the API path of every DEX request, the
 * currency its prices are shown in and the unit of its fees; the address is the wallet's
 * receiving address on that chain.
 */
object DexConfig {
    private const val DEX_COIN = "CET"
    private const val DEX_VERSION = "1"

    @JvmStatic
    fun getCoin(): String = DEX_COIN

    /** The DEX API version the DEX screens speak. */
    @JvmStatic
    fun getDexVersion(): String = DEX_VERSION

    /** The DEX's name in the "dex" query of its requests: its coin's name in lower case. */
    @JvmStatic
    fun getDexName(): String = DEX_COIN.lowercase()

    @JvmStatic
    fun getAddress(): String? = ApiUtil.getAddress()
}
