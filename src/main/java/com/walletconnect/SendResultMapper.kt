/*
 * Unwraps a broadcast response. Code 0 emits its data as the final SendTxResponse, and any other
 * code emits an IllegalArgumentException carrying the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

object SendResultMapper : (HttpResult<SendTxResponse>) -> ObservableSource<SendTxResponse> {
    override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<SendTxResponse> {
        return if (it.code == 0) {
            Observable.just(it.data)
        } else {
            Observable.error(IllegalArgumentException(it.message))
        }
    }
}
