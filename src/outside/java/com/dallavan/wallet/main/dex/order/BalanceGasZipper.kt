/*
 * Combines three HTTP results (a balance, a gas price reply and a gas limit reply) into one
 * CancelOrderComData for an RxJava zip. A non-zero result code on any of them becomes an
 * exception, so one failed request fails the whole combination.
 */
package com.dallavan.wallet.main.dex.order

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.trade.GasData
import io.reactivex.functions.Function3

internal class BalanceGasZipper : Function3<HttpResult<Balance>, HttpResult<GasData>, HttpResult<GasData>, CancelOrderComData> {
    override fun apply(
        balance: HttpResult<Balance>,
        gasPrice: HttpResult<GasData>,
        gasLimit: HttpResult<GasData>
    ): CancelOrderComData {
        val errorMessage = StringBuilder()
        // Any single non-zero code aborts. The message joins all three server messages in order,
        // such as "ok & timeout & ok", including those from calls that succeeded.
        if (balance.code != 0 || (gasPrice.code != 0) || (gasLimit.code != 0)) {
            errorMessage.append(balance.message).append(" & ")
            errorMessage.append(gasPrice.message).append(" & ")
            errorMessage.append(gasLimit.message)
            throw RuntimeException(errorMessage.toString())
        } else {
            val comData = CancelOrderComData()
            comData.balance = balance.data
            comData.gasPrice = gasPrice.data
            comData.gasLimit = gasLimit.data
            return comData
        }
    }

}
