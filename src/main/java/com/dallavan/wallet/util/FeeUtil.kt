/*
 * Maps a token or chain type to the unit label shown for network fees, and decides whether the
 * miner-fee-deducted note applies.
 */
package com.dallavan.wallet.util

import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.wallet.coin.CoinUtil

import java.util.Locale

object FeeUtil {

    @JvmStatic
    fun getFeeUnit(tokenItem: TokenItem?): String {
        if (tokenItem == null) return ""
        // The first matching branch wins. LUNC tokens use their own uppercased symbol, and
        // anything else falls back to the raw type, for example "ETH" stays "ETH".
        return when {
            CoinUtil.isBlockchainOfARB(tokenItem) -> "ETH(ARB)"
            CoinUtil.isBlockchainOfOP(tokenItem) -> "ETH(OP)"
            CoinUtil.isBlockchainOfBASE(tokenItem) -> "ETH(BASE)"
            CoinUtil.isBlockchainOfVET(tokenItem) -> "VTHO"
            CoinUtil.isBlockchainOfONT(tokenItem) -> "ONG"
            CoinUtil.isBlockchainOfMERL(tokenItem) -> "BTC(MERL)"
            CoinUtil.isLUNCToken(tokenItem) -> tokenItem.symbol.uppercase(Locale.ROOT)
            else -> tokenItem.type
        }
    }

    @JvmStatic
    fun getFeeUnit(type: String?): String {
        if (type == null) return ""
        // Only exact uppercase matches are mapped, so "arb" falls through and is returned
        // unchanged.
        return when (type) {
            "ARB" -> "ETH(ARB)"
            "OP" -> "ETH(OP)"
            "BASE" -> "ETH(BASE)"
            "VET" -> "VTHO"
            "ONT" -> "ONG"
            "MERL" -> "BTC(MERL)"
            else -> type
        }
    }

    @JvmStatic
    fun isShowingMinerFeeDeducted(tokenItem: TokenItem?): Boolean {
        if (tokenItem == null) return false
        // True for native coins other than VET and ONT, and for tokens on VET or ONT; false for
        // null and for all other tokens.
        return (!CoinUtil.isToken(tokenItem) && !CoinUtil.isVET(tokenItem)
                && !CoinUtil.isONT(tokenItem)) || CoinUtil.isVETToken(tokenItem)
                || CoinUtil.isONTToken(tokenItem)
    }
}
