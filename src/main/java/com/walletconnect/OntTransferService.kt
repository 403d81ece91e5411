/*
 * Runs transfers of Ontology-type tokens: it reads decimals from local coin config, estimates the
 * fee from gas data on the backend, checks balance and address, then signs and broadcasts. Each
 * network call returns an Rx chain whose first step turns a non-zero response code into an
 * IllegalArgumentException that carries the server message, so later steps see only successful
 * data. The lowercased token type names the chain in every API call. signTransaction fetches gas
 * price and nonce again rather than using the estimateFee result, so these methods share no state
 * and need no call order.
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
import wallet.core.jni.proto.Ontology
import io.reactivex.Observable

class OntTransferService : ChainTransferService {
    /**
     * The decimal count comes from the local coin config for the token type, and an unknown type
     * gives 0.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        val config = AppModule.provideCoinConfigInfo(tokenItem.type)
        return config?.decimals ?: 0
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val type = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getOntGasPrice(type)
            .flatMap {
                if (it.code == 0) {
                    // Missing gas fields default to "0", which gives a zero fee, and a missing
                    // decimal defaults to 9.
                    val gasPrice = it.data?.gas_price ?: "0"
                    val gasLimit = it.data?.gas_limit ?: "0"
                    val decimal = it.data?.decimal ?: 9
                    // The fee is gas price times gas limit: for example 2500 and 20000 give
                    // 50000000. That product goes to parseCoin2Decimal with the same decimal
                    // count.
                    val unitFee = BigDecimalUtil.mul(gasPrice, gasLimit, decimal)
                    val fee = BigDecimalUtil.parseCoin2Decimal(unitFee, decimal)
                    Observable.just(FeeResult(fee))
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        // The value is the same for every token and does not depend on getDecimals.
        return 0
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
        val type = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getTokenBalanceJson(type, tokenItem.address)
            .flatMap {
                // The first step only unwraps the response envelope, so the next step receives the
                // data object.
                val result: JsonObject
                if (it.code == 0) {
                    result = it.data
                } else {
                    return@flatMap Observable.error<JsonObject>(
                        IllegalArgumentException(
                            it.message
                        )
                    )
                }
                return@flatMap Observable.just(result)
            }
            .flatMap {
                // A missing balance counts as "0", so any positive amount is reported as
                // insufficient.
                val balance = it.get("balance")?.asString
                val resultResult: ChainErrorResult =
                    if (BigDecimalUtil.compare(balance ?: "0", inputAmount) < 0) {
                        ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                    } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                        ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                    } else {
                        ChainErrorResult()
                    }
                Observable.just(resultResult)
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
        val type = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getTokenBalanceJson(type, tokenItem.address)
            .flatMap {
                val result: JsonObject
                if (it.code == 0) {
                    result = it.data
                } else {
                    return@flatMap Observable.error<JsonObject>(
                        IllegalArgumentException(
                            it.message
                        )
                    )
                }
                return@flatMap Observable.just(result)
            }
            .flatMap {
                // The balance defaults to "0" and the decimal to 9 when the response lacks them.
                val balance = it.get("balance")?.asString ?: "0"
                val decimal = it.get("decimal")?.asInt ?: 9
                val resultResult: ChainErrorResult =
                    if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                        ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
                    } else if (BigDecimalUtil.compare(
                            BigDecimalUtil.sub(
                                decimal,
                                balance,
                                inputAmount,
                                fee
                            ), fee
                        ) < 0
                    ) {
                        ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
                    } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                        ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
                    } else {
                        ChainErrorResult()
                    }
                Observable.just(resultResult)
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
        val coin = tokenItem.type
        val type = tokenItem.type.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // Gas price, gas limit, decimal and nonce are fetched here, so signing always uses current
        // server values.
        return api.getOntGasPrice(type)
            .flatMap {
                if (it.code == 0) {
                    // The amount is converted to whole units with the server decimal and then
                    // passed as a Long. Gas price and gas limit are parsed to Long and default to
                    // 0L, and the nonce is passed as an Int.
                    SignUtil.sign4ONT(
                        coin, pwd, toAddress,
                        BigDecimalUtil.parseDecimal2Coin(inputAmount, it.data!!.decimal).toLong(),
                        it.data?.gas_price?.toLong() ?: 0L,
                        it.data?.gas_limit?.toLong() ?: 0L,
                        it.data!!.nonce.toInt(), true
                    )
                } else {
                    Observable.error<Ontology.SigningOutput>(IllegalArgumentException(it.message))
                }
            }
            .flatMap {
                // The signed output's encoded bytes are turned into hex, and that hex is the raw
                // transaction that gets broadcast.
                val txHex = Numeric.toHexString(it.encoded.toByteArray(), false)
                // Only hex that passes checkSignResult is sent, and a failed check ends the chain
                // with the hex in the error message.
                if (SignUtil.checkSignResult(txHex)) {
                    val body = JsonObject()
                    body.addProperty("tx_raw", txHex)
                    body.addProperty("note", note)
                    api.sendTransaction(type, body)
                } else {
                    Observable.error<HttpResult<SendTxResponse>>(IllegalArgumentException("Sign result is empty: $txHex"))
                }
            }
            .flatMap {
                // The last step unwraps the broadcast response, so subscribers receive a
                // SendTxResponse or the server's error message.
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    Observable.error<SendTxResponse>(IllegalArgumentException(it.message))
                }
            }
    }
}
