/*
 * Turns a send-transaction HttpResult into an Observable of its data when the code is zero, or
 * into an error stream carrying the response message otherwise.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal val HttpResultUnwrapper =
    (io.reactivex.functions.Function<HttpResult<SendTxResponse>, ObservableSource<out SendTxResponse>> {
        if (it.code == 0) {
            return@Function Observable.just(it.data)
        } else {
            return@Function Observable.error(IllegalArgumentException(it.message))
        }
    })
