/*
 * Turns an HttpResult into a stream: code 0 emits its data, and any other code fails with an
 * IllegalArgumentException carrying the server message, for use as a flatMap step after a
 * transaction is sent.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 发送交易的数据转换器
 * 该类用于处理 **API 响应结果**，从 `HttpResult<SendTxResponse>` 转换为 `Observable<SendTxResponse>`
 */
object SendTxMapper : Function1<HttpResult<SendTxResponse>, ObservableSource<out SendTxResponse>> {
    override fun invoke(it: HttpResult<SendTxResponse>): ObservableSource<out SendTxResponse> {
        return if (it.code == 0) {
            // 成功时返回交易响应
            Observable.just(it.data)
        } else {
            // 失败时返回错误信息
            Observable.error(IllegalArgumentException(it.message))
        }
    }
}
