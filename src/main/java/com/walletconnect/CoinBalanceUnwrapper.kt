/*
 * Turns a CoinBalance HTTP result into a one-item stream of its data when code is 0. Any other
 * code throws IllegalArgumentException carrying the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import io.reactivex.Observable
import io.reactivex.ObservableSource

object CoinBalanceUnwrapper : (HttpResult<CoinBalance>) -> ObservableSource<out CoinBalance> {
    override fun invoke(result: HttpResult<CoinBalance>): ObservableSource<out CoinBalance> {
        return if (result.code == 0) {
            Observable.just(result.data)
        } else {
            throw IllegalArgumentException(result.message)
        }
    }
}
