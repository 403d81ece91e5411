/*
 * Works out VeChain transfer fees, checks transfers before sending, and signs and broadcasts VET
 * transactions through the CardanoApi service. Both check methods and estimateFee zip a remote
 * lookup with getGasLimit, so nothing is emitted until both calls succeed, and either call failing
 * fails the whole chain. getGasLimit actually reads the token's "decimal" field from the balance
 * endpoint. signTransaction is a three-stage chain: fetch gas parameters, sign locally with
 * SignUtil, then post the raw hex and unwrap the HttpResult.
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
import kotlinx.coroutines.CoroutineScope
import wallet.core.jni.proto.VeChain
import java.math.BigDecimal
import io.reactivex.Observable

/**
 * A new service instance is made through ServiceLocator on each call, and no state is kept between
 * calls.
 */
class VetFeeProvider : ChainTransferService {
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    /**
     * Always 0 for this chain, whatever the token.
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // Zip emits only once both sources have emitted, so the fee waits for the gas endpoint and
        // the balance-endpoint decimal lookup.
        return Observable.zip(
            ServiceLocator.createService(
                CardanoApi::class.java
            ).getVetGas(),
            getGasLimit(tokenItem), { vet, decimal ->
                if (vet.code != 0) {
                    // Throwing inside the zip function turns into an onError for subscribers, so a
                    // non-zero code never reaches the fee math.
                    throw IllegalArgumentException(vet.message)
                }
                Pair(
                    vet.data,
                    decimal
                )
            }).flatMap {
            val baseGasPrice = it.first.base_gas_price
            val gasPriceMin = it.first.gas_price_min
            val gasEstimate = it.first.gas_estimate
            val decimal = it.second
            // The arguments are passed by position: gas_price_min becomes gasPrice and
            // gas_estimate becomes gasLimit, so the fee uses the estimate, not the signing
            // gas_limit.
            val fee = calculateVthoFee(gasPriceMin, gasEstimate, baseGasPrice, decimal)
            Observable.just(FeeResult(fee))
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
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return Observable.zip(
            api.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem)),
            getGasLimit(tokenItem), { balance, decimal ->
                if (balance.code != 0) {
                    throw IllegalArgumentException(balance.message)
                }
                Pair(
                    balance.data,
                    decimal
                )
            }).flatMap {
            // If the response has no "balance" key, the balance is taken as "0", so any positive
            // amount fails as insufficient.
            val balance = it.first.get("balance")?.asString ?: "0"
            // The branches are tried in order and the first match wins: with a short balance and a
            // bad address, only error code 1 is reported.
            val error = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 ->
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                // Address validation runs only when checkAddress is true, so callers can skip it
                // for addresses already trusted by the flow.
                checkAddress && !AddressUtil.checkAddress(
                    tokenItem.type,
                    toAddress
                ) ->
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                else -> ChainErrorResult()
            }
            Observable.just(error)
        }
    }

    override fun checkTransferAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return Observable.zip(
            api.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem)),
            getGasLimit(tokenItem), { balance, decimal ->
                if (balance.code != 0) {
                    throw IllegalArgumentException(balance.message)
                }
                Pair(
                    balance.data,
                    decimal
                )
            }).flatMap { s ->
            val balance = s.first.get("balance")?.asString ?: "0"
            // Same order as checkAll, with an extra fee branch between the balance and address
            // checks. The error codes stay 1, 2 and 5 for each case.
            val error = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 ->
                    ChainErrorResult(
                        1,
                        provideResources.getString(R.string.insufficient_balance)
                    )
                BigDecimalUtil.compare(balance, BigDecimalUtil.add(s.second, inputAmount, fee)) < 0 ->
                    ChainErrorResult(
                        2,
                        provideResources.getString(R.string.insufficient_fee)
                    )
                checkAddress && !AddressUtil.checkAddress(
                    tokenItem.type,
                    toAddress
                ) ->
                    ChainErrorResult(
                        5,
                        provideResources.getString(R.string.address_invalid)
                    )
                else -> ChainErrorResult()
            }
            Observable.just(error)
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
        // The amount uses the local getDecimals value, not the remote getGasLimit lookup that the
        // checks use.
        val decimal = getDecimals(tokenItem)
        // The path segment for sendTransaction is the lowercased token type, while signing always
        // uses the "VET" symbol below.
        val tokenType = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getVetGas()
            .flatMap {
                if (it.code != 0) {
                    // Turning a bad gas response into an error stream stops the chain before any
                    // signing is tried.
                    return@flatMap Observable.error<VeChain.SigningOutput>(
                        IllegalArgumentException(
                            it.message
                        )
                    )
                }
                // chain_id, block_ref, expiration, nonce and gas_price_min all come from one gas
                // response, so they match a single server snapshot.
                val vetArgs = it.data
                val gasLimit = vetArgs.gas_limit
                val gasPrice = vetArgs.gas_price_min
                val chainId = vetArgs.chain_id
                val blockRef = vetArgs.block_ref
                val expiration = vetArgs.expiration
                val nonce = vetArgs.nonce
                return@flatMap SignUtil.sign4VET(
                    "VET",
                    pwd,
                    toAddress,
                    BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal),
                    chainId,
                    blockRef,
                    expiration,
                    gasPrice,
                    gasLimit,
                    nonce
                )
            }.flatMap { result ->
                val txRaw =
                    Numeric.toHexString(result.encoded.toByteArray(), false)
                // If the sign check fails, nothing is broadcast and the raw hex is carried in the
                // error message.
                if (SignUtil.checkSignResult(txRaw)) {
                    val body = JsonObject()
                    body.addProperty("tx_raw", txRaw)
                    body.addProperty("note", note)
                    return@flatMap api.sendTransaction(tokenType, body)
                } else {
                    return@flatMap Observable.error<HttpResult<SendTxResponse>>(
                        IllegalArgumentException("Sign result is empty: $txRaw")
                    )
                }
            }
            .flatMap {
                // Unwraps the broadcast envelope: code 0 yields data, and any other code becomes
                // an error with the server message.
                if (it.code == 0) {
                    return@flatMap Observable.just(it.data)
                }  else {
                    return@flatMap Observable.error<SendTxResponse>(IllegalArgumentException(it.message))
                }
            }
    }

    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getJsonByUrl(TokenUrlBuilder.getBalanceUrl(tokenItem)).flatMap {
            if (it.code == 0) {
                // If "decimal" is missing the value falls back to 18. A non-zero response code
                // fails the Observable rather than using the fallback.
                return@flatMap Observable.just(it.data.get("decimal")?.asInt ?: 18)
            }  else {
                return@flatMap Observable.error<Int>(IllegalArgumentException(it.message))
            }
        }
    }

    /**
     * VTHO fee = (baseGasPrice + gasPrice / 255) * gasLimit / 1000, formatted to 8 decimals.
     */
    private fun calculateVthoFee(
        gasPrice: Int,
        gasLimit: Long,
        baseGasPrice: String,
        decimal: Int
    ): String {
        // Example: gasPrice 255, base "1", gasLimit 21000 gives divGasPrice 1 and gasPriceSum 2.
        // Multiplying by gasLimit gives 42000, and dividing by 1000 gives 42, which is then passed
        // through subZeroAndDot and formatCoinAmount with 8.
        val divGasPrice = BigDecimalUtil.div(gasPrice.toString(), "255", 30)
        // BigDecimal(String) throws NumberFormatException if the base price string is not numeric,
        // and this fails the estimateFee stream.
        val baseGasPriceValue = BigDecimal(baseGasPrice)
        val gasPriceSum = baseGasPriceValue.add(BigDecimal(divGasPrice))
        val gasLimitValue = BigDecimal.valueOf(gasLimit)
        val feeAmount1 = gasPriceSum.multiply(gasLimitValue)
        AppLogger.debug(this, "VetTransferActivity", "getVTHO:var1:  $divGasPrice   var2: $feeAmount1   gasPrice: $gasPrice")
        // The division by 1000 uses decimal as its third argument, so the token's decimal count
        // sets the division precision before the 8-place formatting.
        return BigDecimalUtil.formatCoinAmount(BigDecimalUtil.subZeroAndDot(BigDecimalUtil.div(feeAmount1.toPlainString(), "1000", decimal)), 8)
    }
}
