package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * Final step of sending: code 0 gives the response data, any other code an error with the server
 * message.
 */
internal object SendTxResultMapper : (HttpResult<SendTxResponse>) -> ObservableSource<out SendTxResponse> {

    override fun invoke(httpResult: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
        return if (httpResult.code == 0) {
            Observable.just(httpResult.data)
        } else {
            Observable.error(IllegalArgumentException(httpResult.message))
        }
    }

}
