package com.walletconnect

/**
 * Which of a chain's two networks transfers are built for; ChainArgs takes its default chain_id
 * (2 on the alternate chain, otherwise 1) from here.
 */
object ChainConfig {
    @Volatile
    @JvmStatic
    var alternateChain: Boolean = false

    @JvmStatic
    fun isAlternateChain(): Boolean = alternateChain
}
