/*
 * Checks a transfer against a fetched CoinBalance inside flatMap and emits exactly one
 * ChainErrorResult. The token balance and amount come from the constructor, while the fetched
 * balance must cover the fee.
 */
package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource

class WithFeeTransferValidator (
    private val tokenBalance: String,
    private val inputAmount: String,
    private val context: Context,
    private val fee: String,
    private val checkAddress: Boolean,
    private val tokenItem: TokenItem,
    private val toAddress: String
) : (CoinBalance) -> ObservableSource<out ChainErrorResult> {

    override operator fun invoke(result: CoinBalance): ObservableSource<out ChainErrorResult> {
        val balance = result.balance
        // The first failing rule wins: a token balance below inputAmount gives code 1, a fetched
        // balance below fee gives 7, and an invalid address gives 5 only when checkAddress is set.
        // For example, tokenBalance "2" with input "3" returns code 1 even if the fee is also
        // short.
        val checkResult = when {
            BigDecimalUtil.compare(tokenBalance, inputAmount) < 0 ->
                ChainErrorResult(1, context.getString(R.string.insufficient_balance))
            BigDecimalUtil.compare(balance, fee) < 0 ->
                ChainErrorResult(7, context.getString(R.string.insufficient_fee))
            checkAddress && !AddressUtil.checkAddress(
                tokenItem.type,
                toAddress,
            ) -> ChainErrorResult(5, context.getString(R.string.address_invalid))
            else -> ChainErrorResult()
        }
        return Observable.just(checkResult)
    }
}
