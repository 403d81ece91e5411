package com.dallavan.wallet.util.wallet

import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import wallet.core.jni.CoinType

/**
 * BIP-44 style paths of a coin's receive (change 0) and change (change 1) addresses: the path the
 * wallet's account of the coin stands on (the coin configuration's, else the coin's default; BTC's
 * native SegWit one) with its last two levels replaced, e.g. LTC, change 1, index 3 gives
 * "m/44'/2'/0'/1/3".
 */
object DerivationPath {

    @JvmStatic
    fun derivationPath(coinType: CoinType, change: Int, index: Int): String {
        // BTC's addresses stand on an account per address type (BitcoinUtil.getDerivationPath picks one by
        // type); without a type, the native SegWit one of the coin's default path
        val base = (if (coinType == CoinType.BITCOIN) null else AppModule.provideCoinConfigInfo(CoinUtil.getNameByCoinType(coinType)).derivationPath)
            ?.takeIf { it.isNotEmpty() } ?: coinType.derivationPath()
        val levels = base.split("/").toMutableList()
        require(levels.size >= 6) { "No change and index levels in $base" }
        levels[levels.size - 2] = change.toString()
        levels[levels.size - 1] = index.toString()
        return levels.joinToString("/")
    }

    @JvmStatic
    fun derivationReceivePath(coinType: CoinType, index: Int): String = derivationPath(coinType, 0, index)

    @JvmStatic
    fun derivationChangePath(coinType: CoinType, index: Int): String = derivationPath(coinType, 1, index)
}
