/*
 * Runs the same ordered checks as BalanceFeeAddressCheck on a fetched OntBalance and wraps the
 * single outcome in an Observable for the transfer-all flatMap chain. The transfer amount is
 * checked against balance, while the fee is checked separately against ong_balance, so each
 * balance only has to cover its own side.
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

class BalanceFeeCheck(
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
        val checkResult = when {
            BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                val errorString = provideResources.getString(R.string.insufficient_balance)
                ChainErrorResult(1, errorString)
            }
            BigDecimalUtil.compare(ongBalance, fee) < 0 -> {
                val errorString = provideResources.getString(R.string.insufficient_fee)
                ChainErrorResult(2, errorString)
            }
            // Address validity is checked only when checkAddress is true and only after both
            // balance checks pass, with tokenItem.type passed alongside the address.
            checkAddress && !AddressUtil.checkAddress(
                tokenItem.type,
                toAddress
            ) -> {
                val errorString = provideResources.getString(R.string.address_invalid)
                ChainErrorResult(5, errorString)
            }
            else -> {
                // The no-argument result stands for the case where no check failed.
                ChainErrorResult()
            }
        }
        return Observable.just(checkResult)
    }

}
