/*
 * Implements ChainTransferService for a token whose fee and signing data come from the
 * getPolkadotChainArgs call on CardanoApi. Fee estimation maps that response through FeeMapper.
 * Sending chains three flatMap steps: PolkadotSignFunction signs with the fetched chain arguments,
 * TransactionBroadcastFunction submits the signed hex, and SendResultMapper maps the reply. The
 * two check methods wrap synchronous balance, fee and address rules in Observable.create and emit
 * one ChainErrorResult per subscription.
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
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Emitter
import io.reactivex.Observable

class TokenTransferService : ChainTransferService {

    override fun getDecimals(tokenItem: TokenItem): Int {
        return AppModule.provideCoinConfigInfo(tokenItem.type).decimals
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }

    override fun estimateFee(resources: Context, tokenItem: TokenItem, jsonObject: JsonObject): Observable<FeeResult> {

        // The type is lowercased before it is passed to the API.
        val coinType = tokenItem.type.lowercase()

        return createApi(CardanoApi::class.java)
                .getPolkadotChainArgs(coinType)
                .flatMap(FeeMapper)
    }

    override fun checkAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress: Boolean): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        // The checks run when the Observable is subscribed, not when checkAll is called, and this
        // path ignores the fee.
        return Observable.create {
            emitValidationResult(balance, inputAmount, provideResources, checkAddress, tokenItem, toAddress, it)
        }
    }

    override fun checkTransferAll(provideResources: Context, tokenItem: TokenItem, fee: String, inputAmount: String, toAddress: String, jsonObject: JsonObject, checkAddress: Boolean): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        // Unlike checkAll, this path also checks that the balance covers the amount together with
        // the fee.
        return Observable.create {
            validateSendCallback(tokenItem, balance, inputAmount, provideResources, fee, checkAddress, toAddress, it)
        }
    }

    override fun signTransaction(isDex: Boolean, tokenItem: TokenItem, pwd: String, toAddress: String, inputAmount: String, fee: String, note: String, transferAll: Boolean, jsonObject: JsonObject, scope: CoroutineScope): Observable<SendTxResponse> {

        // The same decimals value is given to both the signing step and the broadcast step, so
        // both convert inputAmount the same way.
        val decimals = getDecimals(tokenItem)
        val coinType = tokenItem.type.lowercase()

        createApi(WalletApi2::class.java)
        // This one CardanoApi instance fetches the chain args and is also handed to the broadcast
        // step to submit the transaction.
        val chainApi = createApi(CardanoApi::class.java)
        return chainApi
                .getPolkadotChainArgs(coinType)
                .flatMap(PolkadotSignFunction(inputAmount, decimals, tokenItem, pwd, toAddress))
                .flatMap(TransactionBroadcastFunction(tokenItem, inputAmount, decimals, chainApi, coinType, note, toAddress))
                .flatMap(SendResultMapper)
    }

    /**
     * The when stops at the first rule that fails, so the order sets the priority: code 1 when the
     * balance is below the amount, then code 2 from the fee subtraction, then code 5 for a bad
     * address. An empty ChainErrorResult means every rule passed. For example, balance 5 and
     * amount 6 give code 1 even when the address is also invalid.
     */
    private fun validateSendCallback(tokenItem: TokenItem, balance: String, inputAmount: String, provideResources: Context, fee: String, checkAddress: Boolean, toAddress: String, it: Emitter<ChainErrorResult>) {
        val decimals = getDecimals(tokenItem)
        val result = when {
            BigDecimalUtil.compare(balance, inputAmount) < 0 -> ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            BigDecimalUtil.compareWithZero(BigDecimalUtil.sub(decimals, balance, inputAmount, fee)) < 0 -> ChainErrorResult(2, provideResources.getString(R.string.insufficient_fee))
            // The address is checked only when checkAddress is true and only after both amount
            // rules have passed.
            checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
            else -> ChainErrorResult()
        }
        it.onNext(result)
    }

    /**
     * Applies the same ordered rules as validateSendCallback minus the fee rule, so only code 1,
     * code 5 or an empty result can come out.
     */
    private fun emitValidationResult(
        balance: String,
        inputAmount: String,
        provideResources: Context,
        checkAddress: Boolean,
        tokenItem: TokenItem,
        toAddress: String,
        it: Emitter<ChainErrorResult>
    ) {
        val result = when {
            BigDecimalUtil.compare(balance, inputAmount) < 0 -> ChainErrorResult(1, provideResources.getString(R.string.insufficient_balance))
            checkAddress && !AddressUtil.checkAddress(tokenItem.type, toAddress) -> ChainErrorResult(5, provideResources.getString(R.string.address_invalid))
            else -> ChainErrorResult()
        }
        it.onNext(result)
    }

}
