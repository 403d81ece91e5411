/*
 * Unwraps the block HTTP result in the signing chain. Code 0 emits the block, and any other code
 * ends the stream with an IllegalArgumentException carrying the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.trx.TrxBlock
import io.reactivex.Observable

internal object TrxBlockResponseUnwrapper : (HttpResult<TrxBlock>) -> Observable<TrxBlock> {
    override fun invoke(trxBlockHttpResult: HttpResult<TrxBlock>): Observable<TrxBlock> {
        return if (trxBlockHttpResult.code == 0) Observable.just(trxBlockHttpResult.data) else Observable.error<TrxBlock>(
                IllegalArgumentException(trxBlockHttpResult.message)
        )
    }
}
