/*
 * Checks a planned transfer against balances and the address, and emits one ChainErrorResult. The
 * first failing check sets its code and message; otherwise the default result is emitted.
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

class TransferPrecheck(
    private val balance: String,
    private val inputAmount: String,
    private val context: Context,
    private val fee: String,
    private val checkAddress: Boolean,
    private val tokenItem: TokenItem,
    private val toAddress: String
) : (CoinBalance) -> Observable<out ChainErrorResult> {
    override fun invoke(it: CoinBalance): Observable<out ChainErrorResult> {
        val available = it.balance
        val result = when {
            // Code 1 compares the token balance passed to the constructor, not the fetched one,
            // with the input amount.
            BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                ChainErrorResult(
                    1,
                    context.getString(R.string.insufficient_balance)
                )
            }
            // Code 7 compares the fetched balance with the fee; for example, available 0.5 and fee
            // 1 fails here.
            BigDecimalUtil.compare(available, fee) < 0 -> {
                ChainErrorResult(
                    7,
                    context.getString(R.string.insufficient_fee)
                )
            }
            // Code 5 applies only when checkAddress is set and the address fails validation for
            // the token type.
            checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                ChainErrorResult(
                    5,
                    context.getString(R.string.address_invalid)
                )
            }
            else -> ChainErrorResult()
        }
        return Observable.just(result)
    }
}
