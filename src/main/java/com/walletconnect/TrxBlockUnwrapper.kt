/*
 * Does the same unwrapping as TrxBlockResponseUnwrapper, but is used by fee estimation. Code 0
 * emits the block data, and any other code errors with the server message.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.trx.TrxBlock
import io.reactivex.Observable

internal object TrxBlockUnwrapper : (HttpResult<TrxBlock>) -> Observable<TrxBlock> {
    override fun invoke(trxBlockHttpResult: HttpResult<TrxBlock>): Observable<TrxBlock> {
        return if (trxBlockHttpResult.code == 0) Observable.just(trxBlockHttpResult.data) else Observable.error<TrxBlock>(
                IllegalArgumentException(trxBlockHttpResult.message)
        )
    }
}
