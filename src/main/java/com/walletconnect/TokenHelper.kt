/*
 * Maps wallet token items to the balance handling the wallet offers them, and builds approval call
 * data for them. Both balance functions branch on CoinUtil chain and token checks. The balance
 * reader takes a JSON response that may be null and picks the field name by chain. The approval
 * builder joins a hex selector, a padded spender address and a padded amount into one hex string.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.coin.CoinUtil

object TokenHelper {

    /**
     * Returns true when any one of the listed chain or token checks matches. The checks are joined
     * with short-circuit ORs, so evaluation stops at the first match.
     */
    fun isBalanceSupported(tokenItem: TokenItem): Boolean {
        return CoinUtil.isBlockchainOfBitcoin(tokenItem) ||
                CoinUtil.isBlockchainOfZEN(tokenItem) ||
                CoinUtil.isBlockchainOfHNS(tokenItem) ||
                CoinUtil.isBlockchainOfDCR(tokenItem) ||
                CoinUtil.isBlockchainOfZEC(tokenItem) ||
                CoinUtil.isALGO(tokenItem) ||
                CoinUtil.isXRP(tokenItem) ||
                CoinUtil.isETHorETC(tokenItem) ||
                CoinUtil.isBSC(tokenItem) ||
                CoinUtil.isFTM(tokenItem) ||
                CoinUtil.isAVAX(tokenItem) ||
                CoinUtil.isARB(tokenItem) ||
                CoinUtil.isOP(tokenItem) ||
                CoinUtil.isKAS(tokenItem) ||
                CoinUtil.isBASE(tokenItem) ||
                CoinUtil.isCET(tokenItem) ||
                CoinUtil.isMATIC(tokenItem) ||
                CoinUtil.isETHorETCToken(tokenItem) ||
                CoinUtil.isARBToken(tokenItem) ||
                CoinUtil.isOPToken(tokenItem) ||
                CoinUtil.isBASEToken(tokenItem) ||
                CoinUtil.isBSCToken(tokenItem) ||
                CoinUtil.isFTMToken(tokenItem) ||
                CoinUtil.isAVAXToken(tokenItem) ||
                CoinUtil.isCEToken(tokenItem) ||
                CoinUtil.isMATICToken(tokenItem) ||
                CoinUtil.isTRX(tokenItem) ||
                CoinUtil.isTRXToken(tokenItem) ||
                (CoinUtil.isATOM(tokenItem) && !CoinUtil.isToken(tokenItem)) ||
                CoinUtil.isKAVA(tokenItem) ||
                CoinUtil.isIRIS(tokenItem) ||
                CoinUtil.isBlockchainOfLUNA(tokenItem) ||
                CoinUtil.isBlockchainOfLUNC(tokenItem) ||
                CoinUtil.isALGO(tokenItem) ||
                CoinUtil.isADA(tokenItem) ||
                CoinUtil.isCFX(tokenItem) ||
                CoinUtil.isICX(tokenItem) ||
                CoinUtil.isNEAR(tokenItem) ||
                CoinUtil.isCKB(tokenItem) ||
                CoinUtil.isBlockChainOfPolkadot(tokenItem) ||
                CoinUtil.isVET(tokenItem) ||
                CoinUtil.isVETToken(tokenItem) ||
                CoinUtil.isXLM(tokenItem) ||
                CoinUtil.isXTZ(tokenItem) ||
                CoinUtil.isZIL(tokenItem) ||
                CoinUtil.isONT(tokenItem) ||
                CoinUtil.isONTToken(tokenItem) ||
                CoinUtil.isSOLANA(tokenItem) ||
                CoinUtil.isSOLANAToken(tokenItem) ||
                CoinUtil.isSUI(tokenItem) ||
                CoinUtil.isSUIToken(tokenItem) ||
                CoinUtil.isAPT(tokenItem) ||
                CoinUtil.isAPTToken(tokenItem) ||
                CoinUtil.isMERL(tokenItem) ||
                CoinUtil.isMERLToken(tokenItem) ||
                CoinUtil.isTON(tokenItem) ||
                CoinUtil.isTONToken(tokenItem) ||
                CoinUtil.isFET(tokenItem) ||
                CoinUtil.isSEI(tokenItem) ||
                CoinUtil.isSonic(tokenItem) ||
                CoinUtil.isSonicToken(tokenItem)
    }

    /**
     * Reads the displayable available balance from a chain-specific response, returning "0" when
     * there is no response, the chosen key is absent or its value is JSON null.
     */
    fun getAvailableBalance(tokenItem: TokenItem, jsonObject: JsonObject?): String {
        if (jsonObject == null) {
            return "0"
        }
        // A when expression takes only its first true branch, so order decides the key. An XRP
        // item gets "available_show" here and never reaches the later "balance_show" branch that
        // also lists XRP.
        val balanceKey = when {
            CoinUtil.isATOM(tokenItem) ||
                    CoinUtil.isKAVA(tokenItem) ||
                    CoinUtil.isIRIS(tokenItem) ||
                    CoinUtil.isBlockchainOfLUNA(tokenItem) ||
                    CoinUtil.isBlockchainOfLUNC(tokenItem) ||
                    CoinUtil.isFET(tokenItem) ||
                    CoinUtil.isSEI(tokenItem) -> {
                "available"
            }
            CoinUtil.isXRP(tokenItem) -> {
                "available_show"
            }
            CoinUtil.isXLM(tokenItem) -> {
                "available_balance"
            }
            CoinUtil.isBlockChainOfPolkadot(tokenItem) -> {
                "free_show"
            }
            CoinUtil.isALGO(tokenItem) -> {
                "balance"
            }
            CoinUtil.isNEAR(tokenItem) -> {
                "balance"
            }
            CoinUtil.isTRX(tokenItem) -> {
                "balance_show"
            }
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
                    CoinUtil.isMERLToken(tokenItem) ||
                    CoinUtil.isTONToken(tokenItem) ||
                    CoinUtil.isSonicToken(tokenItem) -> {
                "balance_show"
            }
            else -> {
                "balance"
            }
        }
        // A missing key gives null from get, and takeIf turns a JSON null into null, so both cases
        // fall back to "0".
        return jsonObject.get(balanceKey)?.takeIf { !it.isJsonNull }?.asString ?: "0"
    }

    /**
     * Returns a hex string made of a fixed four-byte prefix and then two 64-character words: the
     * spender address and the amount.
     */
    fun buildApproveData(authAddress: String, authNum: String, decimal: Int): String {
        // The amount is converted to its smallest unit using decimal and then to hex. This runs
        // even when authNum is blank, although that branch does not use the result.
        val authNumHex = Numeric.toHex(BigDecimalUtil.parseDecimal2Coin(authNum, decimal))
        // A blank amount means an unlimited allowance
        val amount = if (!AppLogger.isBlankOrNull(authNum)) {
            // The all-zero test covers only strings made purely of '0' characters, such as "000".
            // "0.0" fails because of the '.', so it takes the hex path instead. A blank string
            // never reaches this test, because the outer check catches it first.
            val isAllZero = authNum.toCharArray().all { it == '0' }
            if (isAllZero)
                "0000000000000000000000000000000000000000000000000000000000000000"
            else
                authNumHex.padStart(64, '0')
        } else {
            "ffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffffff"
        }
        // The spender is written without a 0x prefix, so a prefix is stripped to keep the word as
        // hex digits only.
        val spender = if (authAddress.startsWith("0x")) {
            authAddress.substring(2)
        } else {
            authAddress
        }
        // Twenty-four zeros left-pad the spender. A 40-character address plus those 24 zeros fills
        // a 64-character word.
        return "0x095ea7b3" + "000000000000000000000000$spender$amount"
    }
}
