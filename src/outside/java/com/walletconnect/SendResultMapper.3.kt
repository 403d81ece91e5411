package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Unwraps data on code 0. Any other code fails the stream with the server message.
 */
object SendResultMapper : (HttpResult<SendTxResponse>) -> ObservableSource<out SendTxResponse> {
    override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
        return if (it.code == 0) Observable.just(it.data)
        else Observable.error(IllegalArgumentException(it.message))
    }
}
