/*
 * Turns a send-transaction HTTP result into an Observable. Code 0 emits the response data, and any
 * other code fails the stream with the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable

internal object SendTxResultUnwrapper : (HttpResult<SendTxResponse>) -> Observable<SendTxResponse> {
    override fun invoke(sendTxHttpResult: HttpResult<SendTxResponse>): Observable<SendTxResponse> {
        return if (sendTxHttpResult.code == 0) Observable.just(sendTxHttpResult.data) else Observable.error<SendTxResponse>(
                IllegalArgumentException(sendTxHttpResult.message)
        )
    }
}
