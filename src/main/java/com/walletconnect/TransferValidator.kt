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

/**
 * Token-only check when built without a fee; the response's native balance is then read but never
 * used. Built with a fee, the fetched balance must also cover that fee.
 */
class TransferValidator (
    private val tokenBalance: String,
    private val inputAmount: String,
    private val context: Context,
    private val fee: String?,
    private val checkAddress: Boolean,
    private val tokenItem: TokenItem,
    private val toAddress: String
) : Function1<CoinBalance, ObservableSource<out ChainErrorResult>> {
    constructor(
        tokenBalance: String,
        inputAmount: String,
        context: Context,
        checkAddress: Boolean,
        tokenItem: TokenItem,
        toAddress: String
    ) : this(tokenBalance, inputAmount, context, null, checkAddress, tokenItem, toAddress)

    override fun invoke(result: CoinBalance): ObservableSource<out ChainErrorResult> {
        val balance = result.balance
        // Insufficient balance (code 1) wins over a short fee (code 7), which wins over a bad
        // address (code 5); the address is checked only when checkAddress is set.
        val checkResult = when {
            // Uses the tokenItem balance captured at construction, not the fetched value.
            BigDecimalUtil.compare(tokenBalance, inputAmount) < 0 ->
                ChainErrorResult(1, context.getString(R.string.insufficient_balance))
            // The fetched balance is what must cover the fee.
            fee != null && BigDecimalUtil.compare(balance, fee) < 0 ->
                ChainErrorResult(7, context.getString(R.string.insufficient_fee))
            checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) ->
                ChainErrorResult(5, context.getString(R.string.address_invalid))
            else -> ChainErrorResult()
        }
        return Observable.just(checkResult)
    }
}
