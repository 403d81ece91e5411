/*
 * Same check as the response mapper: code 0 emits the balance data, and any other code becomes an
 * IllegalArgumentException carrying the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.CoinBalance
import io.reactivex.Observable

object BalanceResultMapper : (HttpResult<CoinBalance>) -> Observable<out CoinBalance> {
    override fun invoke(it: HttpResult<CoinBalance>): Observable<out CoinBalance> = if (it.code == 0) Observable.just(it.data)
    else Observable.error(IllegalArgumentException(it.message))
}
