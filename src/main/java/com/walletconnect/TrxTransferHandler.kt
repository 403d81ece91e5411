/*
 * Builds, prices, validates and submits TRX token transfers by combining remote chain queries with
 * local signing. Fee estimation and signing follow the same path: fetch the latest block and the
 * token's balance info together, scale the entered amount into integer base units, and size a
 * planned transaction. That size is sent to the chain-args endpoint for a fee. Signing
 * additionally pairs the chain args with server time, signs locally, and posts the raw hex. The
 * two check methods read the native balance and return the first failing rule as a coded result.
 * Non-zero response codes become errors on the returned streams.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.model.response.trx.TrxChainArgs
import com.dallavan.wallet.model.response.trx.TrxTokenBalance
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class TrxTransferHandler : ChainTransferService {
    override fun getDecimals(tokenItem: TokenItem): Int {
        // Falls back to 6 when no coin config exists for the type or its decimals are null.
        return AppModule.provideCoinConfigInfo(tokenItem.type)?.decimals ?: 6
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun estimateFee(
        resources: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject,
    ): Observable<FeeResult> {
        // The lowercased type is the chain key in the API paths, while the address check in the
        // validators gets the original casing.
        val type = tokenItem.type.lowercase()
        val assetID = StoredKeyUtil.getReceiptAddressByCoin("TRX")

        val address = jsonObject["toAddress"].asString
        val amount = jsonObject["inputAmount"].asString
        val tokenAddress = tokenItem.address
        // The service is created per call, and every request in the chain below goes through this
        // same instance.
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)

        // zip waits for both the block and the token balance before continuing. An exception
        // thrown inside the zipper ends the stream with that error, so a non-zero code from either
        // response skips the rest of the chain.
        return Observable.zip(
            walletApi.getTrxBlock(),
            walletApi.getTrxTokenBalance(type, tokenAddress),
            BiFunction { blockHttpResult: HttpResult<TrxBlock>, balanceHttpResult: HttpResult<TrxTokenBalance> ->
                if (blockHttpResult.code != 0) {
                    throw IllegalArgumentException(blockHttpResult.message)
                }
                if (balanceHttpResult.code != 0) {
                    throw java.lang.IllegalArgumentException(balanceHttpResult.message)
                }
                Pair(blockHttpResult.data, balanceHttpResult.data)
            }).flatMap { (block, balance) ->
            val decimal = balance.decimal
            // Worked example: a decimal of 6 gives 10^6 = 1000000, so an input of "1.5" becomes
            // 1500000 base units.
            val decimalPower =
                BigDecimalUtil.pow("10", decimal)
            val transferAmount =
                BigDecimalUtil.mul(amount, decimalPower.toPlainString(), 0)

            // The size comes from a planned transaction built from the fresh block, so it changes
            // with the amount, recipient and token contract.
            val transferSize =
                SignUtil.sign4TRXPlan4TxSize(block, transferAmount, address, tokenAddress)
            var chainArgsObservable: Observable<HttpResult<TrxChainArgs>>? = null
            // The endpoint receives the original decimal string as the amount, not the scaled
            // value. The measured size is increased by 131 before sending.
            chainArgsObservable = walletApi.getTrxChainArgsByTx(
                tokenAddress, assetID, address, amount, transferSize + 131
            )
            chainArgsObservable
        }.flatMap {
            // Converts the chain-args response into a single FeeResult carrying trx_fee. A
            // non-zero code becomes an error holding the server message.
            var feeResultObservable: Observable<FeeResult>? = null
            if (it.code == 0) {
                val trxFee = it.data.trx_fee
                feeResultObservable = Observable.just(FeeResult(trxFee))
            } else {
                val message = it.message
                feeResultObservable = Observable.error(IllegalArgumentException(message))
            }
            feeResultObservable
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
        // The entered amount is compared with the token balance cached on the item. The fee is
        // compared with the freshly fetched native balance_show.
        val balance = tokenItem.balance
        val type = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getTrxBalance(type).flatMap { result ->
            if (result.code == 0) {
                Observable.just(result.data)
            } else {
                throw IllegalArgumentException(result.message)
            }
        }.flatMap { trxBalance ->
            val balanceShow = trxBalance.balance_show
            // Only the first failing rule is reported. For example, a cached balance of 10 with an
            // input of 12 yields code 1 even if the fee is also unaffordable. Passing every rule
            // yields a ChainErrorResult built with no arguments.
            val errorResult = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1, provideResources.getString(R.string.insufficient_balance)
                    )
                }
                BigDecimalUtil.compare(balanceShow, fee) < 0 -> {
                    ChainErrorResult(
                        2, provideResources.getString(R.string.insufficient_fee)
                    )
                }
                // Address validation runs only when checkAddress is true. It is also skipped
                // whenever an earlier balance rule has already failed.
                checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5, provideResources.getString(R.string.address_invalid)
                    )
                }
                else -> ChainErrorResult()
            }
            Observable.just(errorResult)
        }
    }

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
        val type = tokenItem.type.lowercase()
        return ServiceLocator.createService(CardanoApi::class.java).getTrxBalance(type).flatMap { result ->
            if (result.code == 0) {
                Observable.just(result.data)
            } else {
                throw IllegalArgumentException(result.message)
            }
        }.flatMap { trxBalance ->
            val balanceShow = trxBalance.balance_show
            // Codes and rule order are the same as in checkTransferAll: 1 for token balance, 2 for
            // native fee balance and 5 for address format.
            val errorResult = when {
                BigDecimalUtil.compare(balance, inputAmount) < 0 -> {
                    ChainErrorResult(
                        1, provideResources.getString(R.string.insufficient_balance)
                    )
                }
                BigDecimalUtil.compare(balanceShow, fee) < 0 -> {
                    ChainErrorResult(
                        2, provideResources.getString(R.string.insufficient_fee)
                    )
                }
                checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> {
                    ChainErrorResult(
                        5, provideResources.getString(R.string.address_invalid)
                    )
                }
                else -> ChainErrorResult()
            }
            Observable.just(errorResult)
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
        val type = tokenItem.type.lowercase()
        // The asset id and the token contract address are passed to the chain-args request, which
        // in turn supplies the fee_limit used in signing.
        val assetID = StoredKeyUtil.getReceiptAddressByCoin("TRX")
        val tokenAddress = tokenItem.address
        val walletApi2 = ServiceLocator.createService(WalletApi2::class.java)
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        // Repeats the fee-estimation steps so that the block, scaled amount and size used here all
        // come from the same fresh snapshot that is then signed.
        return Observable.zip(
            walletApi.getTrxBlock(),
            walletApi.getTrxTokenBalance(type, tokenAddress),
            BiFunction { blockHttpResult: HttpResult<TrxBlock>, balanceHttpResult: HttpResult<TrxTokenBalance> ->
                if (blockHttpResult.code != 0) {
                    throw IllegalArgumentException(blockHttpResult.message)
                }
                if (balanceHttpResult.code != 0) {
                    throw java.lang.IllegalArgumentException(balanceHttpResult.message)
                }
                Pair(blockHttpResult.data, balanceHttpResult.data)
            }).flatMap { (block, balance) ->
            val decimal = balance.decimal
            val decimalPower =
                BigDecimalUtil.pow("10", decimal)
            val transferAmount =
                BigDecimalUtil.mul(inputAmount, decimalPower.toPlainString(), 0)

            val transferSize =
                SignUtil.sign4TRXPlan4TxSize(block, transferAmount, toAddress, tokenAddress)
            var chainArgsObservable: Observable<HttpResult<TrxChainArgs>>? = null
            chainArgsObservable = walletApi.getTrxChainArgsByTx(
                tokenAddress, assetID, toAddress, inputAmount, transferSize + 131
            )

            // Chain args and server time are fetched in parallel. A non-zero code in either aborts
            // the transfer before anything is signed.
            val zip = Observable.zip<HttpResult<TrxChainArgs>, HttpResult<ServerTime>, Pair<TrxChainArgs, ServerTime>>(
                chainArgsObservable,
                walletApi2.getServerTime(),
                BiFunction { chainArgsHttpResult: HttpResult<TrxChainArgs>, serverTimeHttpResult: HttpResult<ServerTime> ->
                    if (chainArgsHttpResult.code != 0) {
                        throw IllegalArgumentException(chainArgsHttpResult.message)
                    }
                    if (serverTimeHttpResult.code != 0) {
                        throw java.lang.IllegalArgumentException(serverTimeHttpResult.message)
                    }
                    Pair(chainArgsHttpResult.data, serverTimeHttpResult.data)
                })

            // The signature covers the same block and scaled amount used for sizing, the fee_limit
            // from chain args, and now_time from the server rather than the device clock.
            zip.flatMap { (chainArgs, serverTime) ->
                SignUtil.sign4TRX(
                    pwd, block,
                    transferAmount,
                    toAddress,
                    tokenAddress,
                    chainArgs.fee_limit,
                    serverTime.now_time
                )
            }
        }.flatMap {
            // The encoded signed transaction is turned into hex. If checkSignResult rejects it,
            // the stream fails and nothing is broadcast.
            val hex = Numeric.toHexString(it.encoded.toByteArray(), false)
            if (SignUtil.checkSignResult(hex)) {
                val orderReq = JsonObject()
                orderReq.addProperty("tx_raw", hex)
                // The note goes into the submit request body alongside the raw transaction.
                orderReq.addProperty("note", note)
                walletApi.sendTransaction(type, orderReq)
            } else {
                Observable.error(IllegalArgumentException("Sign result is empty: $hex"))
            }
        }.flatMap {
            var sendTxResponseHttpResult: Observable<SendTxResponse>? = null
            // Unwraps the submit response, so callers get either the SendTxResponse or an error
            // carrying the server message.
            if (it.code == 0) {
                sendTxResponseHttpResult = Observable.just(it.data)
            } else {
                sendTxResponseHttpResult = Observable.error(IllegalArgumentException(it.message))
            }
            return@flatMap sendTxResponseHttpResult
        }
    }

    override fun getGasLimit(tokenItem: TokenItem): Observable<Int> {
        val type = tokenItem.type.lowercase()
        // Emits the decimal field from the token balance endpoint, or an error holding the server
        // message when the response code is non-zero.
        return ServiceLocator.createService(CardanoApi::class.java)
            .getTrxTokenBalance(type, tokenItem.address)
            .flatMap {
                if (it.code == 0) {
                    Observable.just(it.data.decimal)
                } else {
                    Observable.error(IllegalArgumentException(it.message))
                }
            }
    }
}
