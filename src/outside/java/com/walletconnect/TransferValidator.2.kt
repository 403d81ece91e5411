package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import io.reactivex.Observable

class TransferValidator(
    private val balance: String,
    private val inputAmount: String,
    private val context: Context,
    private val fee: String,
    private val checkAddress: Boolean,
    private val tokenItem: TokenItem,
    private val toAddress: String
) : (CoinBalance) -> Observable<out ChainErrorResult> {
    /**
     * This has the same check order as TransferPrecheck: the amount against the local balance (1),
     * then the fee against the fetched balance (7), then the address (5). An empty result means
     * pass.
     */
    override fun invoke(it: CoinBalance): Observable<out ChainErrorResult> {
        return Observable.just(
            when {
                // Uses the tokenItem balance captured at construction, not the fetched value.
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1,
                        context.getString(R.string.insufficient_balance)
                    )
                }

                // The fetched balance is what must cover the fee.
                BigDecimalUtil.compare(it.balance, fee) < 0 -> {
                    ChainErrorResult(
                        7,
                        context.getString(R.string.insufficient_fee)
                    )
                }

                // Skipped entirely when checkAddress is false.
                checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5,
                        context.getString(R.string.address_invalid)
                    )
                }

                else -> ChainErrorResult()
            }
        )
    }
}
