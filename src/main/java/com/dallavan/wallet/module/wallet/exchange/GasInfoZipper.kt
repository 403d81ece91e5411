/*
 * Combines a gas info result and an estimate result into one pair for an RxJava zip, and throws
 * IllegalArgumentException when either result code is nonzero.
 */
package com.dallavan.wallet.module.wallet.exchange

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import io.reactivex.functions.BiFunction
import kotlin.Pair

/**
 * 合并 gas 信息与预估结果，任一请求失败时抛出对应的错误信息
 */
class GasInfoZipper : BiFunction<HttpResult<EthGasInfoV2>, HttpResult<EstimateEthereumGasInfo>, Pair<EthGasInfoV2, EstimateEthereumGasInfo>> {

    override fun apply(
        t1: HttpResult<EthGasInfoV2>,
        t2: HttpResult<EstimateEthereumGasInfo>
    ): Pair<EthGasInfoV2, EstimateEthereumGasInfo> {
        // Both codes must be 0. If both fail, only t1's message is thrown.
        return if (t1.code == 0 && t2.code == 0) {
            Pair(t1.data, t2.data)
        } else if (t1.code != 0) {
            throw IllegalArgumentException(t1.message)
        } else {
            throw IllegalArgumentException(t2.message)
        }
    }

}
