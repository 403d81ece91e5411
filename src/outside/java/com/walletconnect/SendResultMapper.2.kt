package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable

/**
 * Returns the send response only when the code is 0. Any other code is raised as an error with the
 * server message.
 */
object SendResultMapper : (HttpResult<SendTxResponse>) -> Observable<out SendTxResponse> {
    override fun invoke(it: HttpResult<SendTxResponse>): Observable<out SendTxResponse> {
        return if (it.code == 0) Observable.just(it.data)
        else Observable.error(IllegalArgumentException(it.message))
    }
}
