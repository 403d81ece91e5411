/*
 * Turns a balance HTTP result into an Observable: code 0 emits the data, and any other code fails
 * with the server message as an IllegalArgumentException.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import io.reactivex.Observable

object BalanceResponseMapper : (HttpResult<CoinBalance>) -> Observable<out CoinBalance> {
    override fun invoke(it: HttpResult<CoinBalance>): Observable<out CoinBalance> {
        return if (it.code == 0) Observable.just(it.data)
        else Observable.error(IllegalArgumentException(it.message))
    }
}
