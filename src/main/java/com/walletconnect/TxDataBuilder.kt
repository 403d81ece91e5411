/*
 * Builds wallet transaction payloads from three independent helpers that share no state.
 * encodeErc20Transfer produces hex call data. buildTransactionObject wraps a target, a value and
 * that data into a JsonObject. getTokenBalance picks the balance field of a JSON reply according
 * to the coin type.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import java.math.BigDecimal

object TxDataBuilder {
    /**
     * build transfer data: method selector, padded destination and padded amount
     */
    @JvmStatic
    fun encodeErc20Transfer(toAddress: String, amount: String): String {
        // A null from either hex conversion makes the whole method return an empty string instead
        // of partial data.
        val destination =
            Numeric.hexToBigInteger(toAddress) ?: return ""
        val paddedDestination = Numeric.bigIntegerToHexWithZeroPadded(destination, 64)
        // The amount must already be in the token's smallest unit, because the fraction is dropped
        // when converting: "1000000.9" becomes 1000000, hex "f4240". A non-numeric amount throws
        // NumberFormatException from BigDecimal.
        val txAmount =
            Numeric.hexToBigInteger(BigDecimal(amount).toBigInteger().toString(16)) ?: return ""
        val paddedAmount = Numeric.bigIntegerToHexWithZeroPadded(txAmount, 64)
        // The selector and padded parts are joined without a 0x prefix, which
        // buildTransactionObject adds later.
        val data = "a9059cbb$paddedDestination$paddedAmount"
        AppLogger.logDebug(this, "data = $data")
        return data
    }

    /**
     * 获取币的余额
     */
    @JvmStatic
    fun getTokenBalance(tokenItem: TokenItem, json: JsonObject?): String {
        // Defaults to "0", so a null reply or a missing key still yields a numeric string.
        var balance = "0"
        if (json == null) {
            return balance
        }
        when {
            // Branches are tried top to bottom and the first match wins, so XRP and Polkadot are
            // served by their own earlier branches and never reach the shared balance_show branch
            // below.
            CoinUtil.isATOM(tokenItem) ||
                CoinUtil.isKAVA(tokenItem) ||
                CoinUtil.isIRIS(tokenItem) ||
                CoinUtil.isBlockchainOfLUNA(tokenItem) ||
                CoinUtil.isBlockchainOfLUNC(tokenItem) -> {
                balance = json.get("available")?.asString ?: balance
            }

            CoinUtil.isXRP(tokenItem) -> {
                balance = json.get("available_show")?.asString ?: balance
            }

            CoinUtil.isXLM(tokenItem) -> {
                balance = json.get("available_balance")?.asString ?: balance
            }

            CoinUtil.isBlockChainOfPolkadot(tokenItem) ->
                balance = json.get("free_show")?.asString ?: balance

            CoinUtil.isALGO(tokenItem) ->
                balance = json.get("balance")?.asString ?: balance

            CoinUtil.isNEAR(tokenItem) ->
                balance = json.get("balance")?.asString ?: balance

            CoinUtil.isTRX(tokenItem) ->
                balance = json.get("balance_show")?.asString ?: balance

            // Tokens on many chains share the balance_show field, and any coin matched by no
            // branch falls back to the plain balance field.
            CoinUtil.isEthToken(tokenItem) ||
                CoinUtil.isETCToken(tokenItem) ||
                CoinUtil.isTRXToken(tokenItem) ||
                CoinUtil.isXRP(tokenItem) ||
                CoinUtil.isBlockChainOfPolkadot(tokenItem) ||
                CoinUtil.isARBToken(tokenItem) ||
                CoinUtil.isOPToken(tokenItem) ||
                CoinUtil.isBASEToken(tokenItem) ||
                CoinUtil.isBSCToken(tokenItem) ||
                CoinUtil.isCEToken(tokenItem) ||
                CoinUtil.isFTMToken(tokenItem) ||
                CoinUtil.isAVAXToken(tokenItem) ||
                CoinUtil.isMATICToken(tokenItem) ||
                CoinUtil.isSOLANAToken(tokenItem) ||
                CoinUtil.isSUIToken(tokenItem) ||
                CoinUtil.isAPTToken(tokenItem) ||
                CoinUtil.isMERLToken(tokenItem) ->
                balance = json.get("balance_show")?.asString ?: balance

            else -> balance = json.get("balance")?.asString ?: balance
        }
        return balance
    }

    /**
     * 构建交易对象
     */
    @JvmStatic
    fun buildTransactionObject(token: String, data: String, value: String): JsonObject {
        // The value string is passed through unchanged, and the data key is written on every path.
        return JsonObject().apply {
            addProperty("to", token)
            addProperty("value", value)
            if (!TextUtil.isEmpty(data)) {
                // Adds the 0x prefix only when it is missing, so "a9059cbb..." becomes
                // "0xa9059cbb..." and data that is already prefixed is not doubled.
                addProperty("data", if (!data.startsWith("0x")) "0x$data" else data)
            } else {
                // Empty data is still written, as an empty string, so callers can always read a
                // data key.
                addProperty("data", "")
            }
        }
    }
}
