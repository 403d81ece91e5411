/*
 * Unwraps a send-transaction HTTP result. Code 0 yields its data, and any other code becomes an
 * IllegalArgumentException carrying the server message, which ends the chain with an error.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

object SendTxResultMapper : Function1<HttpResult<SendTxResponse>, ObservableSource<out SendTxResponse>> {
    override operator fun invoke(result: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
        if (result.code == 0) {
            return Observable.just(result.data)
        }
        return Observable.error(IllegalArgumentException(result.message))

    }
}
