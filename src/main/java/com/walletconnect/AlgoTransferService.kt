/*
 * Runs the Algo transfer flow behind ChainTransferService: fee estimation, pre-send checks, and
 * signing followed by broadcast. estimateFee and signTransaction each fetch the same gas-price
 * parameters from CardanoApi. The fee is turned into a decimal string using getDecimals, and later
 * turned back into base units with the same decimals before signing. checkAll and checkTransferAll
 * test the input against tokenItem.balance and emit a single ChainErrorResult; the no-argument
 * ChainErrorResult() means every check passed. signTransaction chains signing, broadcast and
 * response unwrapping, and turns any non-zero response code into an error.
 */
package com.walletconnect

import android.content.Context
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.algo.AlgoArgs
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.exchange.exchangechain.ChainErrorResult
import com.dallavan.wallet.module.wallet.exchange.exchangechain.FeeResult
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import kotlinx.coroutines.CoroutineScope
import io.reactivex.Observable

class AlgoTransferService : ChainTransferService {
    // Falls back to 6 decimals when the coin has no config entry
    override fun getDecimals(tokenItem: TokenItem): Int {
        // Precision is looked up on every call; estimateFee, checkTransferAll and signTransaction all use it,
        // so fee, sum and base units share one scale.
        val info: CoinConfigInfo? = AppModule.provideCoinConfigInfo(tokenItem.type)
        return info?.decimals ?: 6
    }

    override fun estimateFee(
        context: Context,
        tokenItem: TokenItem,
        jsonObject: JsonObject
    ): Observable<FeeResult> {
        // A non-zero code from getAlgoGasPrice becomes an IllegalArgumentException carrying the
        // server message, so subscribers get onError instead of a FeeResult.
        return ServiceLocator
            .createService(CardanoApi::class.java)
            .getAlgoGasPrice()
            .flatMap { result: HttpResult<AlgoArgs> ->
                if (result.code == 0) {
                    // suggested_txn_fee is converted with this token's decimals, so the fee later
                    // passed to checkTransferAll and signTransaction uses the same scale.
                    val decimal = getDecimals(tokenItem)
                    val value =
                        BigDecimalUtil.parseCoin2Decimal(
                            result.data.suggested_txn_fee.toString(),
                            decimal
                        )
                    Observable.just(FeeResult(value))
                } else {
                    Observable.error(IllegalArgumentException(result.message))
                }
            }
    }

    // Checks balance and address only; the fee is not taken into account here
    override fun checkAll(
        provideResources: Context,
        tokenItem: TokenItem,
        fee: String,
        inputAmount: String,
        toAddress: String,
        jsonObject: JsonObject,
        checkWalletAddress: Boolean
    ): Observable<ChainErrorResult> {
        // The balance is read when the Observable is built, not when it is subscribed, so a
        // balance update made after this call is not seen by the returned Observable.
        val balance = tokenItem.balance
        return Observable.create { emitter ->
            val result: ChainErrorResult = if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                // Code 1 is checked before the address, so an underfunded transfer to a bad
                // address reports the balance problem.
                ChainErrorResult(
                    1,
                    provideResources.getString(R.string.insufficient_balance)
                )
            } else if (checkWalletAddress && !AddressUtil.checkAddress(
                    tokenItem.type,
                    toAddress
                )
            ) {
                // Code 5 can only come up when checkWalletAddress is true; otherwise any toAddress
                // passes.
                ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid)
                )
            } else {
                ChainErrorResult()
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
        checkWalletAddress: Boolean
    ): Observable<ChainErrorResult> {
        val balance = tokenItem.balance
        return Observable.create { emitter ->
            val decimal = getDecimals(tokenItem)
            // The amount alone is compared first, so code 1 wins whenever the amount exceeds the
            // balance; code 2 is reached only when adding the fee tips it over.
            val result: ChainErrorResult = if (BigDecimalUtil.compare(balance, inputAmount) < 0) {
                ChainErrorResult(
                    1,
                    provideResources.getString(R.string.insufficient_balance)
                )
            } else if (BigDecimalUtil.compare(
                    balance,
                    BigDecimalUtil.add(decimal, inputAmount, fee)
                 ) < 0
            ) {
                // Code 2 example: a balance of 1.0, an amount of 0.9995 and a fee of 0.001 sum to
                // 1.0005, which exceeds the balance even though the amount alone fits.
                ChainErrorResult(
                    2,
                    provideResources.getString(R.string.insufficient_fee)
                )
            } else if (checkWalletAddress && !AddressUtil.checkAddress(
                    tokenItem.type,
                    toAddress
                )
            ) {
                ChainErrorResult(
                    5,
                    provideResources.getString(R.string.address_invalid)
                )
            } else {
                ChainErrorResult()
            }
            emitter.onNext(result)
        }
    }

    override fun signTransaction(
        dexTransfer: Boolean,
        tokenItem: TokenItem,
        pwd: String,
        toAddress: String,
        inputAmount: String,
        fee: String,
        note: String,
        isTransferAll: Boolean,
        jsonObject: JsonObject,
        scope: CoroutineScope
    ): Observable<SendTxResponse> {
        // The lowercased type is used only for the sendTransaction path; signing at tokenType
        // keeps the original case.
        val type = tokenItem.type.lowercase()
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        // Gas parameters are fetched again here rather than reused from estimateFee, so the
        // genesis and round fields are current; only the fee comes from the caller.
        return chainApi
            .getAlgoGasPrice()
            .flatMap { result: HttpResult<AlgoArgs> ->
                if (result.code == 0) {
                    val tokenType = tokenItem.type
                    val data = result.data
                    val decimal = getDecimals(tokenItem)
                    val amount = BigDecimalUtil.parseDecimal2Coin(
                        inputAmount,
                        decimal
                    ).toLong()
                    // This undoes the estimateFee conversion with the same decimals, so a fee that
                    // estimateFee turned into 0.001 with 6 decimals comes back as 1000 base units.
                    val feeValue =
                        BigDecimalUtil.parseDecimal2Coin(fee, decimal).toLong()
                    // The fetched genesis and round fields are passed through unchanged, together
                    // with the base-unit amount and fee.
                    SignUtil.sign4Algo(
                        tokenType,
                        pwd,
                        data.genesis_id,
                        data.genesis_hash,
                        toAddress,
                        amount,
                        feeValue,
                        data.first_round_valid,
                        data.last_round_valid
                    )
                } else {
                    Observable.error(IllegalArgumentException(result.message))
                }
            }.flatMap { output ->
                val signedHex: String = Numeric.toHexString(output.encoded.toByteArray())
                if (SignUtil.checkSignResult(signedHex)) {
                    // The request body carries only the signed hex and the caller's note.
                    chainApi.sendTransaction(
                        type,
                        JsonObject().apply {
                            addProperty("tx_raw", signedHex)
                            addProperty("note", note)
                        }
                    )
                } else {
                    Observable.error(IllegalArgumentException("Sign result is empty: $signedHex"))
                }
            }.flatMap { result ->
                if (result.code == 0) {
                    // Only a zero code yields the SendTxResponse; any other code ends the chain
                    // with the server message.
                    Observable.just(result.data)
                } else {
                    Observable.error(IllegalArgumentException(result.message))
                }
            }
    }

    override fun getFeePrecision(tokenItem: TokenItem): Int {
        return 0
    }
}
