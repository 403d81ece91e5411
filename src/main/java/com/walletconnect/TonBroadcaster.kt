/*
 * Takes the signed TON output and checks it with SignUtil.checkSignResult, then posts it with
 * api.sendTransaction under the given chain. The raw HttpResult is passed on for SendResultMapper
 * to unwrap.
 */
package com.walletconnect

import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import wallet.core.jni.proto.TheOpenNetwork
import io.reactivex.Observable
import io.reactivex.ObservableSource

class TonBroadcaster(
    private val api: CardanoApi,
    private val chain: String,
    private val toAddress: String,
    private val inputAmount: String,
    private val service: TonTransactionService,
    private val tokenItem: TokenItem
) : (TheOpenNetwork.SigningOutput) -> ObservableSource<HttpResult<SendTxResponse>> {
    override fun invoke(it: TheOpenNetwork.SigningOutput): ObservableSource<HttpResult<SendTxResponse>> {
        return if (SignUtil.checkSignResult(it.encoded)) {
            // The value is rebuilt from inputAmount with the same service decimals TonSigner used,
            // so the posted amount matches the signed one. The from address is always looked up
            // for TON, whatever the chain field holds.
            val body = JsonObject().apply {
                addProperty("tx_raw", it.encoded)
                addProperty("body_hash", Numeric.toHexString(it.hash.toByteArray(), false))
                addProperty("from", StoredKeyUtil.getReceiptAddressByCoin("TON"))
                addProperty("to", toAddress)
                addProperty(
                    "value",
                    BigDecimalUtil.parseDecimal2Coin(inputAmount, service.getDecimals(tokenItem))
                )
            }
            api.sendTransaction(chain, body)
        } else {
            // A failed check emits an error whose text includes the whole SigningOutput, and
            // nothing is sent.
            Observable.error(IllegalArgumentException("Sign result is empty: $it"))
        }
    }
}
