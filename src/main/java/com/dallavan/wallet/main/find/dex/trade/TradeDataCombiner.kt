/*
 * Merges a balance result and two gas results into one CancelOrderComData, in the shape RxJava
 * expects for zipping three sources. A non-zero code on any result throws, and the message joins
 * all three messages with " & ".
 */
package com.dallavan.wallet.main.find.dex.trade

import io.reactivex.functions.Function3

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.trade.GasData

class TradeDataCombiner : Function3<HttpResult<Balance>,HttpResult<GasData>,HttpResult<GasData>,CancelOrderComData> {
    override fun apply(
        t1: HttpResult<Balance>,
        t2: HttpResult<GasData>,
        t3: HttpResult<GasData>
    ): CancelOrderComData {
        if(t1.code != 0 || t2.code!=0 || t3.code !=0){
            throw RuntimeException(t1.message+" & "+t2.message+" & "+t3.message)
        }
        val comData = CancelOrderComData()
        comData.balance = t1.data
        // t2 fills gasPrice and t3 fills gasLimit, so the argument order decides which is which.
        comData.gasPrice = t2.data
        comData.gasLimit = t3.data
        return comData
    }
}
