/*
 * Unwraps a balance response for the transfer-all check chain. Code 0 passes data through as a
 * single item, and any other code becomes an IllegalArgumentException with the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ont.OntBalance
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object OntBalanceMapper : (HttpResult<OntBalance>) -> ObservableSource<out OntBalance> {

    override fun invoke(httpResult: HttpResult<OntBalance>): ObservableSource<out OntBalance> {
        return if (httpResult.code == 0) {
            Observable.just(httpResult.data)
        } else {
            Observable.error(IllegalArgumentException(httpResult.message))
        }
    }

}
