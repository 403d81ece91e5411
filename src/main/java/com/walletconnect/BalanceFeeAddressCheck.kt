/*
 * Validates a pending transfer against a fetched OntBalance and emits exactly one
 * ChainErrorResult, as a flatMap step after the balance response is unwrapped. Checks run in a
 * fixed order and the first failure decides the result, so a wallet short on both amount and fee
 * reports only the amount error.
 */
package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.ont.OntBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import io.reactivex.Observable
import io.reactivex.ObservableSource

class BalanceFeeAddressCheck(
    private val inputAmount: String,
    private val provideResources: Context,
    private val fee: String,
    private val checkAddress: Boolean,
    private val tokenItem: TokenItem,
    private val toAddress: String
) : (OntBalance) -> ObservableSource<out ChainErrorResult> {

    override fun invoke(ontBalance: OntBalance): ObservableSource<out ChainErrorResult> {
        val balance = ontBalance.balance
        val ongBalance = ontBalance.ong_balance
        // Amounts are compared as strings through BigDecimalUtil.compare. For example, balance
        // "10" with inputAmount "12" gives a negative result and code 1. The codes are 1 for
        // balance, 2 for fee and 5 for address.
        val checkResult = when {
            BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                val errorString = provideResources.getString(R.string.insufficient_balance)
                ChainErrorResult(1, errorString)
            }
            BigDecimalUtil.compare(ongBalance, fee) < 0 -> {
                val errorString = provideResources.getString(R.string.insufficient_fee)
                ChainErrorResult(2, errorString)
            }
            checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                val errorString = provideResources.getString(R.string.address_invalid)
                ChainErrorResult(5, errorString)
            }
            else -> ChainErrorResult()
        }
        return Observable.just(checkResult)
    }

}
