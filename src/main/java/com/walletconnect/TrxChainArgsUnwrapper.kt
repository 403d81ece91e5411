/*
 * Unwraps the chain-arguments HTTP result during fee estimation. Code 0 emits the TrxChainArgs for
 * TrxFeeExtractor to read, and any other code errors with the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import io.reactivex.Observable

internal object TrxChainArgsUnwrapper : (HttpResult<TrxChainArgs>) -> Observable<TrxChainArgs> {
    override fun invoke(trxChainArgsHttpResult: HttpResult<TrxChainArgs>): Observable<TrxChainArgs> {
        return if (trxChainArgsHttpResult.code == 0) Observable.just(trxChainArgsHttpResult.data) else Observable.error<TrxChainArgs>(
                IllegalArgumentException(trxChainArgsHttpResult.message)
        )
    }
}
