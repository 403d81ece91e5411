package com.dallavan.wallet.util.wallet

import wallet.core.jni.CoinType

/**
 * BIP-44 style paths of a coin's receive (change 0) and change (change 1) addresses: the coin's
 * default path with its last two levels replaced, e.g. BTC, change 1, index 3 gives
 * "m/84'/0'/0'/1/3".
 */
object DerivationPath {

    @JvmStatic
    fun derivationPath(coinType: CoinType, change: Int, index: Int): String {
        val levels = coinType.derivationPath().split("/").toMutableList()
        require(levels.size >= 6) { "No change and index levels in ${coinType.derivationPath()}" }
        levels[levels.size - 2] = change.toString()
        levels[levels.size - 1] = index.toString()
        return levels.joinToString("/")
    }

    @JvmStatic
    fun derivationReceivePath(coinType: CoinType, index: Int): String = derivationPath(coinType, 0, index)

    @JvmStatic
    fun derivationChangePath(coinType: CoinType, index: Int): String = derivationPath(coinType, 1, index)
}
