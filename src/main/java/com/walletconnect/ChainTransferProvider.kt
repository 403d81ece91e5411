/*
 * Implements ChainTransferService as RxJava streams over CardanoApi calls, using a client from
 * ServiceLocator and the lowercased token type for each call. Each server response is unwrapped
 * the same way: code 0 passes its data on, and any other code ends the stream with an
 * IllegalArgumentException carrying the server message. Fee estimation multiplies gas price by the
 * maximum gas limit. The two check methods test token balance, chain balance and address in a
 * fixed order. Signing first waits for chain arguments, nonce and token info, then signs,
 * Base64-encodes and broadcasts the raw transaction.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.util.Base64
import com.google.gson.JsonObject
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

/**
 * Transfer flow for one chain's tokens: fee estimate, balance and address checks, signing and
 * broadcast, all through CardanoApi calls keyed by the lowercased token type.
 */
class ChainTransferProvider : ChainTransferService {
    /**
     * Decimals come from the local coin config for the token type, not from a server call.
     */
    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    /**
     * Fee precision is fixed at 0 for every token handled here.
     */
    override fun getFeePrecision(tokenItem: TokenItem) = 0

    override fun estimateFee(
        resources: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // The fee is gas_price times gas_limit_max, passed to parseCoin2DecimalCanShowZero with 8
        // as the decimal count, and then stripped of trailing zeros and dot. For example, a price
        // of 100 and a limit of 2000 give 200000 before scaling.
        return api.getChainArgs(tokenItem.type.lowercase(Locale.ROOT))
            .flatMap {
                if (it.code == 0) {
                    Observable.just(
                        FeeResult(
                            BigDecimalUtil.subZeroAndDot(
                                BigDecimalUtil.parseCoin2DecimalCanShowZero(
                                    BigDecimalUtil.mul(
                                        it.data.gas_price.toString(),
                                        it.data.gas_limit_max.toString()
                                    ), 8
                                )
                            )
                        )
                    )
                } else {
                    // Returning Observable.error here, instead of throwing, gives subscribers the
                    // same onError path.
                    Observable.error(IllegalArgumentException(it.message))
                }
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
        // This is the token balance held locally; only the requested amount is compared against
        // it.
        val tokenBalance = tokenItem.balance
        val chain = tokenItem.type.lowercase(Locale.ROOT)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getBalance(chain)
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    // RxJava catches an exception thrown inside a flatMap mapper and emits it as
                    // onError, so a failed balance call never reaches the checks below.
                    throw IllegalArgumentException(it.message)
                }
            }.flatMap {
                // This native chain balance from the server is what the fee is checked against.
                val chainBalance = it.balance
                //校验可用余额
                if (BigDecimalUtil.compare(tokenBalance, inputAmount) < 0) {
                    Observable.just(
                        ChainErrorResult(
                            1,
                            provideResources.getString(R.string.insufficient_balance)
                        )
                    )
                } else if (BigDecimalUtil.compare(chainBalance, fee) < 0) {
                    Observable.just(
                        ChainErrorResult(
                            7,
                            provideResources.getString(R.string.insufficient_fee)
                        )
                    )
                } else if (checkAddress && !AddressUtil.checkAddress(
                        tokenItem.type,
                        toAddress
                    )
                ) {
                    Observable.just(
                        ChainErrorResult(
                            5,
                            provideResources.getString(R.string.address_invalid)
                        )
                    )
                } else {
                    // Code 0 means every check passed and carries no message.
                    Observable.just(ChainErrorResult(0))
                }
            }
    }

    /**
     * This repeats checkTransferAll with the same order and codes, so a change to one should be
     * made to both.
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
        val tokenBalance = tokenItem.balance
        val chain = tokenItem.type.lowercase(Locale.ROOT)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        return api.getBalance(chain)
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data)
                } else {
                    throw IllegalArgumentException(it.message)
                }
            }.flatMap {
                val chainBalance = it.balance
                //校验可用余额
                if (BigDecimalUtil.compare(tokenBalance, inputAmount) < 0) {
                    Observable.just(
                        ChainErrorResult(
                            1,
                            provideResources.getString(R.string.insufficient_balance)
                        )
                    )
                } else if (BigDecimalUtil.compare(chainBalance, fee) < 0) {
                    Observable.just(
                        ChainErrorResult(
                            7,
                            provideResources.getString(R.string.insufficient_fee)
                        )
                    )
                } else if (checkAddress && !AddressUtil.checkAddress(
                        tokenItem.type,
                        toAddress
                    )
                ) {
                    Observable.just(
                        ChainErrorResult(
                            5,
                            provideResources.getString(R.string.address_invalid)
                        )
                    )
                } else {
                    Observable.just(ChainErrorResult(0))
                }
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
        scope: CoroutineScope,
    ): Observable<SendTxResponse> {
        // Assigned from the token info in the sign step and read there to scale the amount.
        var decimal = 0
        val address = tokenItem.address
        val chainId = tokenItem.type
        val type = tokenItem.type.lowercase(Locale.ROOT)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // zip emits only after all three requests respond. If any code is non-zero, the first
        // failing response in the order args, nonce, token balance supplies the error message.
        return Observable.zip(
            api.getChainArgs(type), api.getNonce(type),
            api.getEthTokenBalance(type, address)
        ) { args, nonce, tokenBalance ->
            if (args.code == 0 && nonce.code == 0 && tokenBalance.code == 0) {
                return@zip Triple(args.data, nonce.data, tokenBalance.data)
            } else {
                if (args.code != 0) {
                    throw IllegalArgumentException(args.message)
                } else if (nonce.code != 0) {
                    throw IllegalArgumentException(nonce.message)
                } else {
                    throw IllegalArgumentException(tokenBalance.message)
                }
            }
        }.flatMap {
            // A missing nonce falls back to sequence 0.
            val sequence = it.second?.nonce ?: 0L
            decimal = it.third.decimal
            // The amount is scaled by parseDecimal2Coin with the token's decimal and cut to a
            // Long. Missing chain arguments default to chain id 2 and to 0 for gas price, gas
            // limit and expiration, and a missing contract becomes an empty string.
            SignUtil.signAptosToken(
                chainId,
                pwd,
                it.third.contract ?: "",
                BigDecimalUtil.parseDecimal2Coin(inputAmount, decimal).toLong(),
                toAddress,
                it.first?.chain_id ?: 2,
                StoredKeyUtil.getReceiptAddressByCoin("APT"),
                sequence,
                it.first?.gas_price ?: 0,
                it.first?.gas_limit_max ?: 0,
                it.first?.expiration_time ?: 0
            )
        }.flatMap {
            // Only a result accepted by checkSignResult is broadcast. Its UTF-8 bytes are
            // Base64-encoded with NO_WRAP, so the value contains no line breaks.
            if (SignUtil.checkSignResult(it)) {
                val txRaw = it.toByteArray(Charsets.UTF_8)
                val base64TxRaw = Base64.encodeToString(txRaw, Base64.NO_WRAP)
                LogUtil.d("AptTokenTransferActivity", "base64TxRaw = $base64TxRaw")
                val tokenInfoBean = JsonObject()
                tokenInfoBean.addProperty("tx_raw", base64TxRaw)
                // The note field is always sent empty, whatever note was passed in.
                tokenInfoBean.addProperty("note", "")
                return@flatMap api.sendTransaction(type, tokenInfoBean)
            } else {
                return@flatMap Observable.error(
                    IllegalArgumentException(
                        "Sign result is empty: $it"
                    )
                )
            }
        }.flatMap {
            // The broadcast response is unwrapped the same way as the other calls.
            if (it.code == 0) {
                Observable.just(it.data)
            } else {
                Observable.error(IllegalArgumentException(it.message))
            }
        }
    }

    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        val chain = tokenItem.type.lowercase(Locale.ROOT)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // This emits the decimal field of the token balance response for the token's address.
        return api.getEthTokenBalance(chain, tokenItem.address)
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data.decimal)
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
    }
}
