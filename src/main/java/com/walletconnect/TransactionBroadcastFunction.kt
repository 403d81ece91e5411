/*
 * Acts as the broadcast step in the send chain. It takes the Polkadot signing output, hex-encodes
 * its encoded bytes, and stops with an error when SignUtil.checkSignResult rejects that hex.
 * Otherwise it builds a JSON body with the raw tx, note, sender receipt address, recipient and
 * converted value, and posts it through sendTransaction for the coin type.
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
import wallet.core.jni.proto.Polkadot
import io.reactivex.Observable
import io.reactivex.ObservableSource

class TransactionBroadcastFunction(
    val tokenItem: TokenItem,
    val amount: String,
    val decimals: Int,
    val api: CardanoApi,
    val coinType: String,
    val note: String,
    val toAddress: String
) : (Polkadot.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {
    override fun invoke(it: Polkadot.SigningOutput): ObservableSource<out HttpResult<SendTxResponse>> {
        val signedTx = Numeric.toHexString(it.encoded.toByteArray())
        if (!SignUtil.checkSignResult(signedTx)) {
            // This error ends the chain, so SendResultMapper never runs for a rejected signature.
            return Observable.error(IllegalArgumentException("Sign result is empty: $signedTx"))
        }

        val from = StoredKeyUtil.getReceiptAddressByCoin(tokenItem.type)
        // The value is converted again from the user amount with the same decimals used during
        // signing.
        val sendValue = BigDecimalUtil.parseDecimal2Coin(amount, decimals)
        val jsonObject = JsonObject()
        jsonObject.addProperty("tx_raw", signedTx)
        jsonObject.addProperty("note", note)
        jsonObject.addProperty("from", from)
        jsonObject.addProperty("to", toAddress)
        jsonObject.addProperty("value", sendValue)

        return api
            .sendTransaction(coinType, jsonObject)

    }
}
