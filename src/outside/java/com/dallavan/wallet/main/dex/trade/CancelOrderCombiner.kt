/*
 * Merges one balance result and two gas results into a single CancelOrderComData, and throws
 * instead if any of the three reports a failure code.
 */
package com.dallavan.wallet.main.dex.trade

import a.a.d.h
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.dex.order.CancelOrderComData
import com.dallavan.wallet.mode.response.dex.trade.GasData

class CancelOrderCombiner :
    h<HttpResult<Balance>, HttpResult<GasData>, HttpResult<GasData>, CancelOrderComData> {
    override fun a(
        balanceResultDataHttpResult: HttpResult<Balance>,
        gasPriceResultDataHttpResult: HttpResult<GasData>,
        gasLimitResultDataHttpResult: HttpResult<GasData>
    ): CancelOrderComData {
        // A nonzero code in any one result rejects all three, and the exception message joins all
        // three messages with " & ", so messages from successful results are included too.
        if (balanceResultDataHttpResult.code != 0 || gasPriceResultDataHttpResult.code != 0 || gasLimitResultDataHttpResult.code != 0) {
            throw RuntimeException(
                    balanceResultDataHttpResult.message + " & " +
                        gasPriceResultDataHttpResult.message + " & " +
                        gasLimitResultDataHttpResult.message
            )
        }
        // The data fields are copied as they are, with no null check, so a result with code 0 and
        // no data leaves that field null.
        val cancelOrderCompositeData = CancelOrderComData()
        cancelOrderCompositeData.balance = balanceResultDataHttpResult.data
        cancelOrderCompositeData.gasPrice = gasPriceResultDataHttpResult.data
        cancelOrderCompositeData.gasLimit = gasLimitResultDataHttpResult.data
        return cancelOrderCompositeData
    }
}
