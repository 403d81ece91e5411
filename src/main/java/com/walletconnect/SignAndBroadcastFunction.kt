/*
 * Final step of the ADA send. It takes the signing output and plan pair, hex-encodes the signed
 * transaction and its id, and caps the fee so that send plus fee never exceeds the balance. It
 * then rejects results that fail SignUtil.checkSignResult and posts tx_raw, note, to, value, fee
 * and tx_id through CardanoApi.sendTransaction. The fee box is shared with the caller, so a capped
 * value is visible there too.
 */
package com.walletconnect

import androidx.core.util.Pair
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import wallet.core.jni.proto.Cardano
import io.reactivex.Observable
import io.reactivex.ObservableSource

class SignAndBroadcastFunction(private val sendStr: String, private val fee: MutableLong, private val balance: String, private val chainApi: CardanoApi, private val coinType: String, private val note: String, private val toAddress: String) :
    Function1<Pair<Cardano.SigningOutput, Cardano.TransactionPlan>, ObservableSource<out HttpResult<SendTxResponse>>> {

    override operator fun invoke(outputAndPlan: Pair<Cardano.SigningOutput, Cardano.TransactionPlan>): ObservableSource<out HttpResult<SendTxResponse>> {
        val cardanoSigningOutput: Cardano.SigningOutput = outputAndPlan.first
        val cardanoTransactionPlan: Cardano.TransactionPlan = outputAndPlan.second
        var signedTx: String = Numeric.toHexString(cardanoSigningOutput.encoded.toByteArray(), false)
        val txId: String = Numeric.toHexString(cardanoSigningOutput.txId.toByteArray(), false)
        // The sums are in base units at 0 decimals; for example, balance 10000000, send 9900000
        // and fee 200000 add up to 10100000, so the fee becomes 100000.
        if (BigDecimalUtil.compare(
                BigDecimalUtil.add(
                    sendStr, fee.value.toString(), 0
                ), balance
            ) > 0
        ) {
            // cap the fee at what remains of the balance after the send amount
            fee.value = BigDecimalUtil.sub(balance, sendStr, 0).toLong()
        }
        // Only a result that passes the check is broadcast; otherwise the stream fails with the
        // hex string in the message.
        if (!SignUtil.checkSignResult(signedTx)) {
            return Observable.error(
                IllegalArgumentException("Sign result is empty: $signedTx")
            )
        }
        val params = JsonObject()
        params.addProperty("tx_raw", signedTx)
        params.addProperty("note", note)
        params.addProperty("to", toAddress)
        params.addProperty("value", sendStr)
        params.addProperty("fee", fee.value)
        params.addProperty("tx_id", txId)

        return chainApi.sendTransaction(coinType, params)
    }
}
