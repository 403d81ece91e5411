/*
 * Implements transfers for one coin family behind TransactionService, covering fee estimation,
 * pre-send validation, and signing plus broadcast. estimateFee and signTransaction both call
 * postStep on the service from ServiceLocator and read step fields from its data. signTransaction
 * then feeds that data into SignUtil.sign4ICX and sends the hex result through sendTransaction.
 * The two check methods wrap companion validators in Observable.create, each emitting one
 * ChainErrorResult. Decimals come from the coin config for the token's type.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import kotlinx.coroutines.CoroutineScope
import java.util.Locale

class IcxTransferService:TransactionService {
    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        // Always emits 0 without any network call.
        return Observable.just(0)
    }

    override fun getDecimals(
        tokenItem: TokenItem
    ): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    override fun estimateFee(
        context: Context, tokenItem: TokenItem, jsonObject: JsonObject
    ): Observable<FeeResult> {
        val selects = tokenItem.type.lowercase(Locale.ROOT)
        val abc = ServiceLocator.createService(CardanoApi::class.java)
        // Called with an empty body. Only step_price and step_limit from a code-0 response are
        // used, and any other code becomes an error carrying the server message.
        return abc.postStep(selects, JsonObject()).flatMap {
            return@flatMap if (it.code == 0) {
                val numStep = it.data["step_price"].asString
                val numGas = Numeric.hexToDecimal(it.data["step_limit"].asString)
                // Fee is step_price times step_limit combined with the coin decimals. step_limit
                // goes through Numeric.hexToDecimal first, while step_price is used as returned.
                val fee = BigDecimalUtil.mul(
                    numStep, numGas, getDecimals(
                        tokenItem
                    )
                )
                Observable.just(FeeResult(BigDecimalUtil.subZeroAndDot(fee)))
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
        // Only onNext is called, never onComplete. The fee argument is not consulted on this path,
        // unlike checkTransferAll.
        return Observable.create {
            checkCreateLimits(
                balance, inputAmount, provideResources, checkAddress, tokenItem, toAddress, it
            )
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
        val balance = tokenItem.balance
        // Same single-emission, non-completing contract as checkAll.
        return Observable.create {
            checkSendLimits(
                this,
                tokenItem,
                balance,
                inputAmount,
                provideResources,
                fee,
                checkAddress,
                toAddress,
                it
            )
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
        val coinDecimals = getDecimals(tokenItem)
        val type = tokenItem.type
        val symbol = tokenItem.type.lowercase(Locale.ROOT)
        val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(type)
        // inputAmount is scaled by the coin decimals through parseDecimal2Coin. That same value is
        // hex-encoded into the request and later passed to sign4ICX.
        val value = BigDecimalUtil.parseDecimal2Coin(inputAmount, coinDecimals)
        val dataObject = JsonObject()
        dataObject.addProperty("from", fromAddress)
        dataObject.addProperty("to", toAddress)
        dataObject.addProperty("value", "0x" + Numeric.decimalToHex(value))
        // Current epoch time in milliseconds, hex-encoded with a 0x prefix like every numeric
        // field in this body.
        dataObject.addProperty("timestamp", "0x" + Numeric.decimalToHex(System.currentTimeMillis().toString()))
        // Random value from Numeric.randomInt(1, 100), not a sequential counter.
        val nonce = Numeric.randomInt(1, 100).toString()
        dataObject.addProperty("nonce", "0x" + Numeric.decimalToHex(nonce))
        val abc = ServiceLocator.createService(CardanoApi::class.java)
    // The full draft goes to postStep here, unlike estimateFee's empty body. Its response data
    // becomes the step object handed to the signer, and a nonzero code short-circuits before any
    // signing.
    val ns= abc.postStep(symbol, dataObject)
    val  observable = ns.flatMap {
        return@flatMap if (it.code == 0) {
            val stepObject = it.data
            SignUtil.sign4ICX(type, pwd, toAddress, value, stepObject)
        } else {
            Observable.error(IllegalArgumentException(it.message))
        }
    }.flatMap {
        // The signed transaction is broadcast as the hex of its encoded text
        val tx = Numeric.toHexString(it.encoded.toByteArray())
        // checkSignResult gates the broadcast. On failure the hex is put into the error message
        // and nothing is sent.
        return@flatMap if (SignUtil.checkSignResult(tx)) {
            val dataResult = JsonObject()
            dataResult.addProperty("tx_raw", tx)
            dataResult.addProperty("note", note)
            // The body carries only the raw hex and the note. sendTransaction gets type as given,
            // while postStep above got the lowercased symbol.
            abc.sendTransaction(type, dataResult)
        } else {
            Observable.error(IllegalArgumentException("Sign result is empty: ${tx}"))
        }
    }.flatMap {
        // A code-0 reply yields its data; any other code fails the chain with the server message.
        return@flatMap if (it.code == 0) {
            Observable.just(it.data)
        } else {
            Observable.error(IllegalArgumentException(it.message))
        }
    }
        return observable
    }


    companion object{

        private fun checkSendLimits(
            service: IcxTransferService,
            tokenItem: TokenItem,
            balance: String,
            inputAmount: String,
            provideResources: Context,
            fee: String,
            checkAddress: Boolean,
            toAddress: String,
            it: ObservableEmitter<ChainErrorResult>
        ) {
            val coinDecimals = service.getDecimals(tokenItem)
            // Checks run in order and the first match wins. For balance 10, amount 9.5 and fee
            // 0.6, the amount alone fits, but 9.5 + 0.6 = 10.1 exceeds 10, so code 2 is emitted.
            val chainErrorResult: ChainErrorResult = when {

                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {

                    ChainErrorResult(
                        1, provideResources.getString(R.string.insufficient_balance)
                    )
                }

                // Amount and fee are summed by add with coinDecimals before being compared to the
                // balance.
                BigDecimalUtil.compare(balance, BigDecimalUtil.add(coinDecimals, *arrayOf(inputAmount, fee))) < 0 -> {
                    ChainErrorResult(
                        2,

                        provideResources.getString(R.string.insufficient_fee)
                    )
                }

                // With address checking off, a default ChainErrorResult is emitted and toAddress
                // is never validated.
                !checkAddress -> {
                    ChainErrorResult()
                }

                !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5, provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> {
                    ChainErrorResult()
                }
            }
            it.onNext(chainErrorResult)
        }

        private fun checkCreateLimits(
            balance: String,
            inputAmount: String,
            provideResources: Context,
            checkAddress: Boolean,
            tokenItem: TokenItem,
            toAddress: String,
            it: ObservableEmitter<ChainErrorResult>
        ) {
            // Same order as checkSendLimits without the fee step, so only amount against balance
            // and the address are checked.
            val chainErrorResult: ChainErrorResult = when {

                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {

                    ChainErrorResult(
                        1, provideResources.getString(R.string.insufficient_balance)
                    )
                }

                !checkAddress -> {
                    ChainErrorResult()
                }

                !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5, provideResources.getString(R.string.address_invalid)
                    )
                }

                else -> {
                    ChainErrorResult()
                }
            }
            it.onNext(chainErrorResult)
        }
    }


}
