/*
 * Checks and submits native-coin transfers for Ethereum-style chains on behalf of a shared
 * ChainTransferService contract. Fees are estimated locally from the caller's gasPrice and
 * gasLimit, without any network call. The check methods compare the token's balance with the
 * amount, and optionally the fee and address, each emitting one ChainErrorResult. signTransaction
 * fetches a gas estimate and nonce together, chooses a gas limit, signs locally with the password,
 * and broadcasts through one of two endpoints. Every step is chained as an Observable, so any
 * failure ends the stream with an IllegalArgumentException.
 */
package com.walletconnect

import android.annotation.SuppressLint
import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.modules.swap.bean.ContractTransactionsBody
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

class EthTransferService: ChainTransferService {


    override fun getDecimals(tokenItem: TokenItem): Int {
        // Falls back to 18 when no coin config exists for the type or the config has no decimals.
        val decimals=  AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals?: 18
        return decimals
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // Both keys are required here: a missing key gives null, and calling asString on it throws
        // before any Observable is returned.
        val gasPrice = jsonObject["gasPrice"].asString
        val gasLimit = jsonObject["gasLimit"].asString
        // The fee is gasLimit × gasPrice, converted with 9 decimals, the same scale
        // signTransaction applies to gasPrice. For example, 21000 and 20 multiply to 420000 before
        // that conversion.
        val fee =  BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(
            BigDecimalUtil.mulNoScale(gasLimit, gasPrice),
            9
        ))
        return  Observable.just(FeeResult(fee))
    }


    /**
     * Checks the amount against the balance first, then the address if asked (code 5), and ignores
     * fee and jsonObject. A passing check emits a default ChainErrorResult.
     */
    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The balance is read when the method is called, not when the Observable is subscribed.
        val balance = tokenItem.balance
        return Observable.create {
            // A negative compare means the balance is below the amount, which gives code 1.
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                // 余额不足
                val message = provideResources.getString(2131886741)
                val error = ChainErrorResult(
                    1,
                    message
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                // 地址无效
                val message =
                    provideResources.getString(2131886150)
                val error = ChainErrorResult(
                    5,
                    message
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
            } else {
                it.onNext(ChainErrorResult())
            }
        }
    }

    /**
     * Adds a fee check between the amount and address checks, so a balance below the amount alone
     * reports code 1 rather than code 2. For example, with a balance of 1.0, an amount of 0.99 and
     * a fee of 0.02, the sum 1.01 exceeds the balance and gives code 2.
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
            // The token's decimals are passed as the scale for adding the amount and the fee.
            val decimal = getDecimals(tokenItem)
            if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                // 余额不足
                val message = provideResources.getString(2131886741)
                val error = ChainErrorResult(
                    1,
                    message
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
            } else if (BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(decimal, inputAmount, fee)
                ) < 0
            ) {
                // 手续费不足
                val message = provideResources.getString(2131886742)
                val error = ChainErrorResult(
                    2,
                    message
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
            } else if (checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress)) {
                // 地址无效
                val message =
                    provideResources.getString(2131886150)
                val error = ChainErrorResult(
                    5,
                    message
                )
                LogUtil.d("checkTransferAll", "error = $error")
                it.onNext(error)
            } else {
                it.onNext(ChainErrorResult())
            }
        }
    }

    /**
     * 获取gasLevel的等级
     */
    override fun getFeePrecision(tokenItem: TokenItem): Int {
        // Ethereum itself gets level 3 and the listed chains get 2. Any other type returns 0.
        var curentLevel = 0
        // ----设置gas费用调整设置的默认等级----

        if (CoinUtil.isEth(tokenItem)) { // Eth
            curentLevel = 3
        } else if (CoinUtil.isARB(tokenItem)
            || CoinUtil.isOP(tokenItem)
            || CoinUtil.isBASE(tokenItem)
            || CoinUtil.isBSC(tokenItem)
            || CoinUtil.isCET(tokenItem)
            || CoinUtil.isFTM(tokenItem)
            || CoinUtil.isAVAX(tokenItem)
            || CoinUtil.isMATIC(tokenItem)
            || CoinUtil.isMERL(tokenItem)
        ) {
            curentLevel = 2
        }
        return curentLevel
    }

    /**
     * Pipeline: estimate gas and fetch the nonce in parallel, pick the gas limit, sign, check the
     * signed hex, broadcast, then unwrap the response. A non-zero code at any stage becomes an
     * error on the returned Observable.
     */
    @SuppressLint("CheckResult")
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
        val inputGasPrice = jsonObject["gasPrice"].asString
        val inputGasLimit = jsonObject["gasLimit"].asString
        // txData is optional and defaults to an empty string. gasPrice and gasLimit must be
        // present or this line's neighbours throw.
        val txData = jsonObject["txData"]?.asString ?: ""
        LogUtil.d("signTransaction", "inputGasPrice = $inputGasPrice")
        LogUtil.d("signTransaction", "inputGasLimit = $inputGasLimit")
        LogUtil.d("signTransaction", "txData = $txData")
        // Converts the human amount to its smallest unit using the token's decimals. This value is
        // used for both the gas estimate and the signature.
        val send =
            BigDecimalUtil.parseDecimal2Coin(inputAmount, getDecimals(tokenItem))
        val type = tokenItem.type
        val ethereumType = type.lowercase()
        val chainApi = ServiceLocator.createService(
            CardanoApi::class.java
        )
        // zip waits for both responses. If either request errors, the whole chain errors.
        return Observable.zip(
            chainApi.estimateEthereumGas(
                ethereumType,
                buildTxParams(toAddress, send).apply { addProperty("data", txData) }
            ),
            chainApi.getEthNonce(ethereumType),
        ) { gasInfoResult, ethNonceResult->
            if (gasInfoResult.code == 0 && ethNonceResult.code == 0) {
                val estimateEthereumGasInfo = gasInfoResult.data
                val ethereumNonceResponse = ethNonceResult.data
                val pair2 = Pair(estimateEthereumGasInfo, ethereumNonceResponse)
                pair2
            } else {
                // When both calls fail, only the gas estimate's message is reported.
                if (gasInfoResult.code != 0) {
                    throw java.lang.IllegalArgumentException(gasInfoResult.message)
                } else {
                    throw java.lang.IllegalArgumentException(ethNonceResult.message)
                }
            }
        }.flatMap { pair2 ->
            val estimateEthereumGasInfo = pair2.first
            val ethereumNonceResponse = pair2.second
            val chainId = ethereumNonceResponse.chain_id

            val nonce = ethereumNonceResponse.nonce
            val gasLimitValue : String
            // DEX transfers use the caller's limit unchanged. Otherwise, the estimated gas_limit
            // must be present (!! throws if not). An input below it fails, and an empty input
            // takes it. For example, with an estimate of 21000: input 20000 fails, input 30000 is
            // used, and "" gives 21000.
            gasLimitValue = if(isDex) {
                inputGasLimit
            } else {
                val needLimit = estimateEthereumGasInfo.gas_limit!!
                if (inputGasLimit.isNotEmpty()) {
                    if (BigDecimalUtil.compare(inputGasLimit, needLimit) < 0) {
                        // gas limit 低于预估值
                        val message =
                            AppModule.provideResources()
                                .getString(2131886660, needLimit)
                        // The error is typed as ByteString to match the encoded output that the
                        // successful branch emits.
                        return@flatMap Observable.error<com.google.protobuf.ByteString>(java.lang.IllegalArgumentException(message))
                    } else {
                        inputGasLimit
                    }
                } else {
                    needLimit
                }
            }
            // gasPrice is entered with 9 decimals and converted to the smallest unit before
            // signing.
            val gasPrice = BigDecimalUtil.parseDecimal2Coin(inputGasPrice, 9)
            LogUtil.d("signTransaction", "gasPrice = $gasPrice")
            LogUtil.d("signTransaction", "nonce = $nonce")
            SignUtil.sign4Ethereum(
                type,
                pwd,
                send,
                toAddress,
                gasLimitValue,
                gasPrice,
                chainId,
                nonce,
                txData
            ).flatMap { output ->
                Observable.just(output.encoded)
            }
        }.flatMap { encoded ->
            val encodedHex = Numeric.toHexString(encoded.toByteArray(), true)
            // The signed hex is only broadcast if checkSignResult accepts it. Otherwise the chain
            // fails with the hex in the message.
            if (SignUtil.checkSignResult(encodedHex)) {
                val result = JsonObject()
                result.addProperty("tx_raw", encodedHex)
                result.addProperty("note", note)
                // The contract endpoint receives only the raw hex, so note is sent only on the
                // regular transfer path.
                if(isDex) {
                    chainApi.sendContractTransaction(
                        ethereumType,
                        ContractTransactionsBody(encodedHex)
                    )
                } else chainApi.sendTransaction(ethereumType, result)
            } else {
                Observable.error<HttpResult<SendTxResponse>>(
                    IllegalArgumentException(
                        "Sign result is empty: $encodedHex"
                    )
                )
            }
        }.flatMap {
            // The server's code decides success. A zero code emits the response data, and any
            // other code turns the message into an error.
            if(it.code == 0) {
                Observable.just(it.data)
            } else {
                Observable.error(java.lang.IllegalArgumentException(it.message))
            }
        }
    }

    /**
     * build eth transaction params
     */
    fun buildTxParams(toAddress: String, sendAmount: String): JsonObject {
        // value is passed through as given. signTransaction supplies it already in the smallest
        // unit.
        val txParams = JsonObject()
        txParams.addProperty("to", toAddress)
        txParams.addProperty("value", sendAmount)
        // Empty data marks a plain value transfer for gas estimation; callers replace it when
        // txData is set for signing.
        txParams.addProperty("data", "")
        return txParams
    }
}
