/*
 * Unwraps a balance response for checkAll. A zero code forwards data as one item, and any other
 * code fails the stream with an IllegalArgumentException holding the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ont.OntBalance
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object OntBalanceResultMapper : (HttpResult<OntBalance>) -> ObservableSource<out OntBalance> {

    override fun invoke(httpResult: HttpResult<OntBalance>): ObservableSource<out OntBalance> {
        return if (httpResult.code == 0) {
            Observable.just(httpResult.data)
        } else {
            Observable.error(IllegalArgumentException(httpResult.message))
        }
    }
}
