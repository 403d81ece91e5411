/*
 * Handles Zilliqa transfers: it estimates the fee, validates balance and address, and signs and
 * broadcasts a transaction. estimateFee and signTransaction each call getZilGasPrice separately
 * and read gas_price and gas_limit with the same defaults. The validators emit one
 * ChainErrorResult whose code names the first failed check: 1 for balance, 2 for fee, 5 for
 * address, or a default result when nothing fails. Signing waits for both gas price and nonce,
 * signs through SignUtil, checks the hex output, sends it, and unwraps the HttpResult.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import wallet.core.jni.proto.Zilliqa
import kotlinx.coroutines.CoroutineScope

class ZilliqaTransfer: ChainTransferService {
    override fun getDecimals(tokenItem: TokenItem): Int {
        // Uses 12 decimals when no coin config exists for this token type.
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 12
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject,
    ): Observable<FeeResult> {
        val decimals = getDecimals(tokenItem)

        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // The fee is gas_price times gas_limit in the smallest unit, converted to coin units with
        // decimals and stripped of trailing zeros. For example, 2000000000 × 50 gives
        // 100000000000, which is 0.1 at 12 decimals.
        return walletApi.getZilGasPrice().flatMap { result ->
            if (result.code == 0) {
                val gasPrice = result.data["gas_price"]?.asString ?: "0"
                // A missing gas_price gives "0", which yields a zero fee instead of an error, and
                // a missing gas_limit becomes 50.
                var gasLimit = result.data["gas_limit"]?.asString ?: "50"
                var feeAmount = BigDecimalUtil.mulNoScale(gasPrice, gasLimit)
                feeAmount = BigDecimalUtil.parseCoin2Decimal(feeAmount, decimals)
                feeAmount = BigDecimalUtil.subZeroAndDot(feeAmount)
                Observable.just(FeeResult(feeAmount))
            } else {
                // Any nonzero server code becomes an error that carries the server's message.
                Observable.error(IllegalArgumentException(result.message))
            }
        }
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    /**
     * validate without fee from server
     */
    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        // Checks run in order and the first match wins. The fee argument is not used here, so only
        // the amount is compared with the balance.
        return Observable.create<ChainErrorResult> { emitter ->
            val result = when {
                // A negative compare means the balance is below the amount, so a balance exactly
                // equal to the amount passes.
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                }

                // The address is validated only when checkAddress is true, and only after the
                // balance check has passed.
                checkAddress && AddressUtil.checkAddress(tokenItem.type, toAddress).not() -> {
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> ChainErrorResult()
            }
            emitter.onNext(result)
        }
    }

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean,
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create<ChainErrorResult> { emitter ->
            val decimals = getDecimals(tokenItem)
            val result = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                }

                // Balance must also cover amount plus fee, summed at the token's decimals. For
                // example, balance 1, amount 0.95 and fee 0.1 pass the first check, but the sum
                // 1.05 fails with code 2.
                BigDecimalUtil.compare(
                    balance, BigDecimalUtil.add(
                        decimals, inputAmount, fee
                    )
                ) < 0 -> {
                    ChainErrorResult(
                        2,
                        provideResources.getString(R.string.insufficient_fee)
                    )
                }

                checkAddress && AddressUtil.checkAddress(tokenItem.type, toAddress).not() -> {
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> ChainErrorResult()
            }
            emitter.onNext(result)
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
        val decimals = getDecimals(tokenItem)
        val type = tokenItem.type
        val coin = type.lowercase()

        val walletApi2 = ServiceLocator.createService(WalletApi2::class.java)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)

        // zip pairs the two responses, so signing starts only after both arrive. An exception
        // thrown in apply reaches subscribers as onError.
        return Observable.zip(
            walletApi.getZilGasPrice(),
            walletApi.getZilNonce(),
            object :
                BiFunction<HttpResult<JsonObject>, HttpResult<JsonObject>, Pair<JsonObject, JsonObject>> {
                override fun apply(
                    t1: HttpResult<JsonObject>,
                    t2: HttpResult<JsonObject>
                ): Pair<JsonObject, JsonObject> {
                    // If both calls fail, the gas price message is the one reported.
                    if (t1.code == 0 && t2.code == 0) {
                        return Pair(t1.data, t2.data)
                    } else if (t1.code != 0) {
                        throw IllegalArgumentException(t1.message)
                    }
                    throw IllegalArgumentException(t2.message)
                }
            }).flatMap { pair ->
            val gasPrice = pair.first["gas_price"]?.asString ?: "0"
            val gasLimit = pair.first["gas_limit"]?.asString ?: "50"
            val version = pair.second["version"]?.asInt ?: 65537
            val nonce = pair.second["nonce"]?.asLong ?: 0L
            // A zero nonce, including the default for a missing field, aborts before anything is
            // signed.
            if (nonce == 0L) {
                Observable.error<Zilliqa.SigningOutput>(IllegalArgumentException("nonce invalid: $nonce"))
            } else {
                // The amount is scaled to smallest units, and then the amount and gas price are
                // hex-encoded for the signer. A gasLimit that is not numeric throws inside flatMap
                // and surfaces as an error.
                var amount = BigDecimalUtil.parseDecimal2Coin(inputAmount, decimals)
                SignUtil.sign4ZIL(
                    type, pwd, version, nonce, toAddress, Numeric.decimalToHex(amount),
                    Numeric.decimalToHex(gasPrice), gasLimit.toLong()
                )
            }
        }.flatMap { output ->
            val tx = Numeric.toHexString(output.jsonBytes.toByteArray())
            // The signed JSON bytes are hex-encoded and checked before any network send.
            if (SignUtil.checkSignResult(tx)) {
                val data = JsonObject()
                data.addProperty("tx_raw", tx)
                data.addProperty("note", note)
                // The raw transaction and note are posted under the lowercased token type.
                walletApi.sendTransaction(coin, data)
            } else {
                Observable.error<HttpResult<SendTxResponse>>(
                    IllegalArgumentException("Sign result is empty: $tx")
                )
            }
        }.flatMap {
            // Unwraps the broadcast response, turning a nonzero code into an error with the
            // server's message.
            if (it.code == 0) {
                Observable.just(it.data)
            } else {
                Observable.error<SendTxResponse>(java.lang.IllegalArgumentException(it.message))
            }
        }
    }
}
