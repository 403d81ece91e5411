/*
 * Turns a gas price response into a FeeResult for fee estimation, or into an error stream carrying
 * the server message when the code is non-zero.
 */
package com.walletconnect

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ont.GasInfo
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.BigDecimalUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource

internal object GasFeeMapper : (HttpResult<GasInfo>) -> ObservableSource<out FeeResult> {

    override fun invoke(httpResult: HttpResult<GasInfo>): ObservableSource<out FeeResult> {
        return if (httpResult.code == 0) {
            // Missing data fields fall back to "0" for price and limit, which makes the fee zero,
            // and to 8 for decimals.
            val gasPrice = httpResult.data?.gas_price ?: "0"
            val gasLimit = httpResult.data?.gas_limit ?: "0"
            val decimals: Int = httpResult.data?.decimal ?: 8
            // transfer fee = gasPrice * gasLimit / 10 ^ decimal
            val fee = BigDecimalUtil.mul(gasPrice, gasLimit, decimals)
            // The same decimals value is used for both the multiplication and the conversion.
            val resultFee = BigDecimalUtil.parseCoin2Decimal(fee, decimals)
            Observable.just(FeeResult(resultFee))
        } else {
            Observable.error(IllegalArgumentException(httpResult.message))
        }
    }

}
