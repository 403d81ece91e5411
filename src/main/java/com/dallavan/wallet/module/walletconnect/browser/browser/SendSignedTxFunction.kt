/*
 * Broadcasts an already signed transaction for coin coinL. The protobuf bytes are turned into hex
 * text by Numeric.toHexString with its flag set to true. They are then posted through
 * CardanoApi.sendSignedTransaction with an empty second body field. The
 * Function1-to-ObservableSource shape fits an RxJava flatMap step.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.protobuf.ByteString
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.util.wallet.Numeric
import io.reactivex.ObservableSource
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi

internal class SendSignedTxFunction(private val coinL: String) :
    Function1<ByteString, ObservableSource<out HttpResult<SendTxResponse>>> {

    override fun invoke(signedTx: ByteString): ObservableSource<out HttpResult<SendTxResponse>> {
        val encodedTx = Numeric.toHexString(signedTx.toByteArray(), true)
        return ServiceLocator.createService(CardanoApi::class.java)
            .sendSignedTransaction(coinL, SignedTxBody(encodedTx, ""))
    }
}
