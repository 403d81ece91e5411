package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.vet.VetBalance
import io.reactivex.Observable
import io.reactivex.ObservableSource

/**
 * 数据转换器
 * 将 HttpResult<VetBalance> 转换为 Observable<VetBalance>
 * 处理错误情况
 */
object VetBalanceOrErrorMapper : Function1<HttpResult<VetBalance>, ObservableSource<out VetBalance>> {
    // 这是一个单例对象，实现 Function1 接口
    // 主要用于将 HTTP 请求返回的 HttpResult<VetBalance> 转换为 Observable<VetBalance>，并处理错误情况。
    
    override fun invoke(it: HttpResult<VetBalance>): ObservableSource<out VetBalance> {
        // `invoke` 方法是 Function1 接口的核心方法，用于处理 API 结果的转换
        
        return if (it.code == 0) {
            // 如果 API 返回的 `code` 为 0，表示请求成功，将 `it.data`（VetBalance 数据）封装为 Observable
            Observable.just(it.data)
        } else {
            // 如果 `code` 不为 0，表示请求失败，返回一个包含错误信息的错误 Observable
            Observable.error(IllegalArgumentException(it.message))
        }
    }
}
