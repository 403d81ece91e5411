/*
 * Final step of the send chain: a code-0 HttpResult emits its data, and any other code fails the
 * stream with the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object UnwrapSendTxResult : (HttpResult<SendTxResponse>) -> ObservableSource<SendTxResponse> {
    override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<SendTxResponse> {
        return if (it.code == 0) {
            Observable.just(it.data)
        } else Observable.error(IllegalArgumentException(it.message))
    }
}
