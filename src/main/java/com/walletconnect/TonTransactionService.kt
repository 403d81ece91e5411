/*
 * Implements TransactionService for TON. It reads the token's decimals from the coin config,
 * estimates the fee from a gas-limit endpoint, validates transfers into a single ChainErrorResult,
 * and signs and sends a transfer. Signing runs as one RxJava chain in which NonceFetcher,
 * TonSigner, TonBroadcaster and SendResultMapper each take the previous step's output. The signer
 * and broadcaster are both given this service, so they convert inputAmount with the same
 * getDecimals.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import io.reactivex.Observable

class TonTransactionService : TransactionService {
    /**
     * The fee estimate, the transfer-all check, the signer and the broadcaster all scale amounts
     * by this value.
     */
    override fun getDecimals(tokenItem: TokenItem): Int = AppModule.provideCoinConfigInfo(tokenItem.type).decimals

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val gasLimitUrl = TokenUrlBuilder.getGasIconUrl(tokenItem)
        return api.getJsonByUrl(gasLimitUrl)
            .flatMap {
                // On code 0, the gas_limit string is turned into a decimal at the token's decimals
                // and trimmed of trailing zeros. A missing gas_limit gives a zero fee. Any other
                // code emits the server message as an error.
                if (it.code == 0) {
                    val gasLimit = it.data?.get("gas_limit")?.asString
                    Observable.just(
                        FeeResult(
                            BigDecimalUtil.subZeroAndDot(
                                BigDecimalUtil.subZeroAndDot(
                                    BigDecimalUtil.parseCoin2DecimalCanShowZero(
                                        gasLimit ?: "0",
                                        getDecimals(tokenItem)
                                    )
                                )
                            )
                        )
                    )
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
    }

    override fun checkAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        // Emits one ChainErrorResult: the default one when the checks pass, or code 1 when balance
        // compares below inputAmount. Code 1 wins over the invalid-address code 5, which is
        // checked only when checkAddress is set. For example, balance 5 and input 6 give code 1
        // even for a bad address.
        return Observable.create {
            var result = ChainErrorResult()
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                result = ChainErrorResult(
                    1,
                    context.getString(R.string.insufficient_balance)
                )
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                result = ChainErrorResult(
                    5,
                    context.getString(R.string.address_invalid)
                )
            }
            it.onNext(result)
        }
    }

    override fun checkTransferAll(
        context: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create {
            val decimals3 = getDecimals(tokenItem)
            var result = ChainErrorResult()
            // Same order as checkAll, with a fee check in between. It gives code 2 when the
            // BigDecimalUtil.sub result over balance, inputAmount and fee, at the token's
            // decimals, compares below zero.
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                result = ChainErrorResult(
                    1,
                    context.getString(R.string.insufficient_balance)
                )
            } else if (BigDecimalUtil.compareWithZero(
                    BigDecimalUtil.sub(
                        decimals3,
                        balance,
                        inputAmount,
                        fee
                    )
                ) < 0
            ) {
                result = ChainErrorResult(
                    2,
                    context.getString(R.string.insufficient_fee)
                )
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                result = ChainErrorResult(
                    5,
                    context.getString(R.string.address_invalid)
                )
            }
            it.onNext(result)
        }
    }

    override fun signTransaction(
        isDex: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String,
        note: String,
        transferAll: Boolean,
        jsonObject: JsonObject,
        scope: CoroutineScope
    ): Observable<SendTxResponse> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // Locale.ROOT stops the chain key from changing under locale rules such as the Turkish
        // dotless i.
        val chain = tokenItem.type.lowercase(Locale.ROOT)

        val signFn = TonSigner(
            transferAll,
            pwd,
            toAddress,
            inputAmount,
            this,
            tokenItem,
            jsonObject
        )

        val sendFn = TonBroadcaster(
            api,
            chain,
            toAddress,
            inputAmount,
            this,
            tokenItem
        )

        // Each flatMap step waits for the previous emission. An error from any step, including a
        // thrown exception, skips the rest and reaches the subscriber.
        return api.getJson(TokenUrlBuilder.getAccountInfoUrl(tokenItem))
            .flatMap(NonceFetcher)
            .flatMap(signFn)
            .flatMap(sendFn)
            .flatMap(SendResultMapper)
    }

    override fun getGasLimit(item: TokenItem): Observable<Int> {
        return super.getGasLimit(item)
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int = 0
}
