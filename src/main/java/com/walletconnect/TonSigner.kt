/*
 * Signs a TON transfer from the nonce pair emitted by NonceFetcher, handing the amount, memo and
 * account values to SignatureUtil.sign4Ton.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import wallet.core.jni.proto.TheOpenNetwork
import io.reactivex.ObservableSource

class TonSigner(
    private val transferAll: Boolean,
    private val pwd: String,
    private val toAddress: String,
    private val inputAmount: String,
    private val service: TonTransactionService,
    private val tokenItem: TokenItem,
    private val jsonObject: JsonObject
) : (Pair<String, Long?>) -> ObservableSource<TheOpenNetwork.SigningOutput> {
    override fun invoke(it: Pair<String, Long?>): ObservableSource<TheOpenNetwork.SigningOutput> {
        val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, service.getDecimals(tokenItem))
        // A missing memo field signs with an empty memo.
        val memo = jsonObject.get("memo")?.asString ?: ""
        // The nonce string becomes an Int here. A non-numeric nonce throws NumberFormatException,
        // which flatMap turns into an error. validUntil is passed through and may be null.
        return SignatureUtil.sign4Ton(
            transferAll,
            pwd,
            toAddress,
            amount,
            null,
            memo,
            null,
            null,
            it.first.toInt(),
            it.second
        )
    }
}
