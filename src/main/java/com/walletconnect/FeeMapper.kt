/*
 * Turns a chain-args HTTP response into a fee stream: code 0 emits one FeeResult built from
 * fee_estimate, and any other code becomes an IllegalArgumentException carrying the server
 * message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.polkadot.PolkadotChainArgs
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import io.reactivex.Observable
import io.reactivex.ObservableSource

object FeeMapper : (HttpResult<PolkadotChainArgs>) -> ObservableSource<out FeeResult> {
    override fun invoke(it: HttpResult<PolkadotChainArgs>): ObservableSource<out FeeResult> {
        return if (it.code == 0) Observable.just(FeeResult(it.data.fee_estimate))
        else Observable.error(IllegalArgumentException(it.message))
    }
}
