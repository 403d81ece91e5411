/*
 * Implements ChainTransferService for NEAR tokens against a backend API obtained from
 * ServiceLocator. Fee estimation scales a base-unit gas value down by 10^decimals. Both check
 * methods emit one ChainErrorResult from balance, fee and address tests. Signing zips the account
 * and nonce requests, rejects function-call keys, signs locally through SignUtil with the
 * password, then posts the base64 transaction with a base64 summary. Every backend HttpResult with
 * a non-zero code becomes an IllegalArgumentException carrying its message.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.near.NearAccount
import com.dallavan.wallet.model.response.near.NearArgs
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class NearTransferService : ChainTransferService {

    override fun getDecimals(tokenItem: TokenItem): Int {
        // Decimals come from the coin config for the token type, falling back to 24 when that
        // lookup yields null.
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 24
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val walletService = ServiceLocator.createService(CardanoApi::class.java)
        // A response code of 0 means success; any other code turns into an error Observable with
        // the server message.
        return walletService.nearGas().flatMap {
            if (it.code == 0) {
                val data = it.data
                // 10^decimals is used as a plain string; for example, 24 decimals gives 1 followed
                // by 24 zeros, so a fee of 450000000000000000000 base units divides to 0.00045.
                val baseUint = BigDecimalUtil.pow("10", getDecimals(tokenItem)).toPlainString()
                val fee = data.fee
                val feeValue =
                    BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div(fee, baseUint, 8, 0))
                Observable.just(FeeResult(feeValue))
            } else {
                Observable.error(IllegalArgumentException(it.message))
            }
        }
    }

    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create {
            // Checks run in order and the first match wins: code 1 when the amount alone exceeds
            // the balance, code 2 when amount plus fee does, and code 5 for an invalid address.
            // For example, balance 1, amount 0.9 and fee 0.2 pass the first test and give code 2.
            val result = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                }

                // The sum comes from BigDecimalUtil.add, which is given the token decimals as its
                // first argument.
                BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(getDecimals(tokenItem), inputAmount, fee)
                ) < 0 -> {
                    ChainErrorResult(
                        2,
                        provideResources.getString(R.string.insufficient_fee)
                    )
                }

                // Address validation is skipped entirely when checkAddress is false, even for an
                // empty toAddress.
                checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> ChainErrorResult()
            }

            // Exactly one result is emitted per subscription, with the no-error ChainErrorResult
            // when every check passes.
            it.onNext(result)
        }
    }

    /**
     * Runs the same checks in the same order, with the same codes, as checkAll.
     */
    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create {
            val decimals = getDecimals(tokenItem)
            val result = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                }

                BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(decimals, inputAmount, fee)
                ) < 0 -> {
                    ChainErrorResult(
                        2,
                        provideResources.getString(R.string.insufficient_fee)
                    )
                }

                checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> ChainErrorResult()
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
        val symbol = tokenItem.type.lowercase()
        val decimals = getDecimals(tokenItem)
        // The user-entered amount is converted with the token decimals, and that same converted
        // value goes into both the signature and the tx_info payload.
        val amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
        val walletService = ServiceLocator.createService(CardanoApi::class.java)
        val networkTokenObs = walletService.getNearAccount()
        val nonceObs = walletService.getNearNonce()
        // Holds the account from the first step so that the submission step, which only receives
        // the sign result, can still build tx_info; it is set before any later flatMap runs.
        var firstRequest: NearAccount? = null

        // zip waits for both requests and pairs their results; the combiner throws if either
        // response failed.
        return Observable.zip(
            networkTokenObs, nonceObs,
            NearAccountArgsCombiner()
        )
            .flatMap {
                firstRequest = it.first
                val arg = it.second

                // Accounts with a function-call access key cannot transfer
                if (firstRequest?.let { item -> (item.permission == "FunctionCall") } == true) {
                    val error =
                        AppModule.provideResources().getString(R.string.ledger_sign_error_near)
                    Observable.error(IllegalArgumentException(error))
                } else {
                    SignUtil.sign4NEAR(
                        "NEAR",
                        pwd,
                        amount,
                        firstRequest?.account,
                        toAddress,
                        arg.nonce,
                        arg.block_hash
                    )
                }
            }.flatMap {
                // Base64.DEFAULT inserts line breaks into longer outputs, and that text is both
                // checked and sent as tx_raw.
                val rawData = Base64.encodeToString(it.signedTransaction.toByteArray(), Base64.DEFAULT)

                // Only a raw payload that passes checkSignResult is submitted; otherwise the error
                // message includes the raw data.
                if (SignUtil.checkSignResult(rawData)) {
                    // tx_info is the base64 of account,recipient,amount; a null account would
                    // appear as the text null.
                    val originalData = "${firstRequest?.account},${toAddress},${amount}"
                    val txData = Base64.encodeToString(originalData.toByteArray(), Base64.DEFAULT)
                    val jsonData = JsonObject()
                    jsonData.addProperty("tx_raw", rawData)
                    jsonData.addProperty("note", note)
                    jsonData.addProperty("tx_info", txData)
                    walletService.sendTransaction(symbol, jsonData)
                } else {
                    Observable.error(IllegalArgumentException("Sign result is empty: $rawData"))
                }
            }.flatMap {
                // The submission response is unwrapped the same way: code 0 yields its data, and
                // any other code yields an error with the message.
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
    }

    /**
     * Merges the account and nonce responses into a pair; when both fail, the account message is
     * the one reported, since t1 is tested first.
     */
    private class NearAccountArgsCombiner :
        BiFunction<HttpResult<NearAccount>, HttpResult<NearArgs>, Pair<NearAccount, NearArgs>> {
        override fun apply(
            t1: HttpResult<NearAccount>,
            t2: HttpResult<NearArgs>
        ): Pair<NearAccount, NearArgs> {
            return if (t1.code == 0 && t2.code == 0) {
                Pair(t1.data, t2.data)
            } else if (t1.code != 0) {
                throw IllegalArgumentException(t1.message)
            } else {
                throw IllegalArgumentException(t2.message)
            }
        }
    }
}
