/*
 * Unwraps a send-transaction reply for a flatMap step. Code 0 emits its data as a one-item
 * Observable, and any other code emits an IllegalArgumentException carrying the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object SendResponseUnwrapper :
    (HttpResult<SendTxResponse>) -> ObservableSource<out SendTxResponse> {
    override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
        return if (it.code == 0) {
            Observable.just(it.data)
        } else {
            Observable.error(IllegalArgumentException(it.message))
        }
    }
}
