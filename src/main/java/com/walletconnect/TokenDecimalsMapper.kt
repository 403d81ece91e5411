/*
 * Maps an EthTokenBalanceInfo HTTP result to its decimal count. Code 0 emits data.decimal once,
 * and any other code returns an error stream holding the server message instead of throwing.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import io.reactivex.Observable
import io.reactivex.ObservableSource

object TokenDecimalsMapper : (HttpResult<EthTokenBalanceInfo>) -> ObservableSource<out Int> {
    override operator fun invoke(result: HttpResult<EthTokenBalanceInfo>): ObservableSource<out Int> {
        return if (result.code == 0) {
            Observable.just(result.data.decimal)
        } else {
            Observable.error(IllegalArgumentException(result.message))
        }
    }
}
