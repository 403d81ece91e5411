package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.vet.VetBalance
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 数据转换器
 * 将 HttpResult<VetBalance> 转换为 Observable<VetBalance>
 */
object VetBalanceMapper : Function1<HttpResult<VetBalance>, ObservableSource<out VetBalance>> {
    // 这是一个单例对象，实现 Function1 接口，主要用于将 HttpResult<VetBalance> 转换为 Observable<VetBalance>

    override fun invoke(it: HttpResult<VetBalance>): ObservableSource<out VetBalance> {
        // `invoke` 方法实现数据转换逻辑
        return if (it.code == 0) {
            // A zero code means success, and data is passed on as is, with no null check here.
            Observable.just(it.data)
        } else {
            // A nonzero code becomes an IllegalArgumentException carrying the server message, so a
            // caller that handles errors sees it as a failed stream.
            Observable.error(IllegalArgumentException(it.message))
        }
        // 如果请求成功（code == 0），则将数据包装为 Observable
        // 否则，返回一个包含 IllegalArgumentException(it.message) 的错误 Observable，用于错误处理
    }
}
