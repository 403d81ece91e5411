/*
 * Runs an Aptos token transfer screen: getNetData fires four chain requests at once and keeps each
 * reply by its type, and only once the token balance, native balance, chain arguments and nonce
 * are all present does it show the fee, invoke the caller's callback and reveal the content. The
 * fee is first derived from chain arguments alone. Later, whenever an amount or address edit
 * passes every check, estimateGasLimit posts an unsigned transfer for estimation and stores the
 * reply in gasInfo, which getFeeAmount then prefers. After password verification, sendTransaction
 * signs the same transfer shape in a coroutine and broadcasts it base64-encoded.
 */
package com.dallavan.wallet.module.wallet.transfer.apt

import android.util.Base64
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferBaseBinding
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.NonceBean
import com.dallavan.wallet.model.response.transfer.ethereum.EstimateEthereumGasInfo
import com.dallavan.wallet.model.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignatureUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import java.util.Locale
import kotlinx.coroutines.launch

class AptTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * Native coin balance; isFeeEnough compares the fee against it, so fees count as unaffordable
     * until it arrives.
     */
    private var coinBalance: CoinBalance? = null
    /**
     * Token balance and contract; its contract becomes the transfer's type argument and its
     * decimal sets the amount scale.
     */
    private var tokenBalanceInfo: EthTokenBalanceInfo? = null
    /**
     * Gas price, maximum gas, expiration time and chain id, read by fee calculation, estimation
     * and signing.
     */
    private var chainArgs: ChainArgs? = null
    /**
     * Sender sequence number, used both when estimating and when signing.
     */
    private var nonceBean: NonceBean? = null
    /**
     * Only set by a successful estimate and never cleared, so a stale estimate keeps driving the
     * fee until a newer one succeeds.
     */
    private var gasInfo: EstimateEthereumGasInfo? = null

    companion object {
        /**
         * Fallback scale when the token balance has no decimal, and the scale always used for
         * fees.
         */
        const val defaultDecimals = 8
    }

    /**
     * Estimation is asynchronous: nothing is returned, and the fee view only updates from the
     * success callback.
     */
    private fun estimateGasLimit(sendAmount: String) {
        val decimal = getTokenScale()
        val receiptAddress = getReceiverAddress()
        val account = StoredKeyUtil.getReceiptAddressByCoin("APT")
        val nonce = nonceBean?.nonce
        val gasPrice: Long? = chainArgs?.gas_price
        val maxGas: Long? = chainArgs?.gas_limit_max
        val expirationTimes: Long? = chainArgs?.expiration_time
        val chainName = tokenItem?.type?.lowercase(Locale.ROOT)
        val amountInUnits: String = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal)
        // toLong throws NumberFormatException unless the converted amount is a plain integer
        // string that fits in a Long.
        val amountInUnitsLong = amountInUnits.toLong()
        val publicKey = StoredKeyUtil.getAccountByCoin(tokenItem?.type).publicKey()
        val tokenAccountInfo = tokenBalanceInfo?.contract ?: ""

        // Kotlin string templates render null as the text null, so a missing nonce or chain
        // argument yields a field holding "null" rather than an omitted field.
        val payload = """
            {
                "expiration_timestamp_secs": "${expirationTimes}",
                "gas_unit_price": "${gasPrice}",
                "max_gas_amount": "${maxGas}",
                "payload": {
                    "arguments": ["${receiptAddress}", "${amountInUnitsLong}"],
                    "function": "0x1::aptos_account::transfer_coins",
                    "type": "entry_function_payload",
                    "type_arguments": ["${tokenAccountInfo}"]
                },
                "sender": "${account}",
                "sequence_number": "${nonce}",
                "signature": {
                    "public_key": "0x${publicKey}",
                    "signature": "0x00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000",
                    "type": "ed25519_signature"
                }
            }
        """.replace("\n", "")
        // NO_WRAP keeps the base64 on one line so it can be sent as a single JSON string property.
        val base64TxRaw: String = Base64.encodeToString(payload.toByteArray(), Base64.NO_WRAP)
        val jsonObject = JsonObject()
        jsonObject.addProperty("tx_raw", base64TxRaw)
        // Send HTTP request
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateEthereumGas(chainName!!, jsonObject)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EstimateEthereumGasInfo>>(this) {
                // Failures only show a toast; gasInfo keeps any earlier estimate.
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<EstimateEthereumGasInfo>) {
                    // Only code 0 counts as success; any other code shows the server message and
                    // leaves gasInfo unchanged.
                    if (httpResult.code == 0) {
                        gasInfo = httpResult.data
                        updateFeeView(getFeeAmount())
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                    }
                }
            })
    }

    override fun getNetData(callback: () -> Unit) {
        // Returns without invoking callback, so the caller gets no signal when there is no token.
        if (tokenItem == null) {
            return
        }
        val tokenChain: String = tokenItem?.type?.lowercase(Locale.ROOT) ?: ""
        val contract = tokenItem?.address ?: ""

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val coinBalanceSingle = chainApi.getEthTokenBalance(
            tokenChain, contract
        )
        val ethBalanceSingle = chainApi.getBalance(tokenChain)
        val chainArgsObservable = chainApi.getUtxos(tokenChain)
        val nonceObservable = chainApi.getNonce(tokenChain)

        // merge delivers the four replies in whatever order they complete, which is why onSuccess
        // dispatches on the data's runtime type instead of its position.
        Observable.merge(
            coinBalanceSingle, chainArgsObservable, ethBalanceSingle, nonceObservable
        ).compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<*>>(this) {
            // An error on any request reaches here and leaves the screen in its error state;
            // callback is not invoked.
            override fun onError(responseThrowable: ApiException?) {
                showError(responseThrowable?.message)
                ToastUtil.show(responseThrowable?.message)
            }

            override fun onSuccess(httpResult: HttpResult<*>?) {
                if (httpResult == null) {
                    return
                }
                if (httpResult.code == 0) {
                    val data = httpResult.data
                    // A successful reply with no data is dropped, so the set can never complete
                    // and the content stays hidden.
                    if (data == null) {
                        return
                    }
                    if (data is EthTokenBalanceInfo) {
                        tokenBalanceInfo = data
                        setTransferBalance(data.balance_show)
                    }
                    if (data is ChainArgs) {
                        chainArgs = data
                    }
                    if (data is CoinBalance) {
                        coinBalance = data
                        // A missing balance is shown as "0".
                        showBalance(
                            if (coinBalance?.balance != null) coinBalance?.balance!! else "0"
                        )
                    }
                    if (data is NonceBean) {
                        nonceBean = data
                    }
                    // This runs on whichever reply completes the set, so the fee and callback wait
                    // for the slowest of the four requests.
                    if (tokenBalanceInfo != null && coinBalance != null && chainArgs != null && nonceBean != null) {
                        updateFeeView(getFeeAmount())
                        val feeError = getFeeError(getFeeAmount())
                        showFeeError(feeError)
                        callback()
                        showContent()
                    }
                } else {
                    // A non-zero code from any one request shows the error even if the others
                    // succeed.
                    showError(httpResult.message)
                    ToastUtil.show(httpResult.message)
                }
            }
        })
    }


    override fun getTokenDecimals(): Int {
        // Same source and fallback as getTokenScale, so display and conversion use one scale.
        return tokenBalanceInfo?.decimal ?: defaultDecimals
    }

    override fun hasSufficientBalance(): Boolean {
        // Without loaded token data the balance counts as insufficient, which also blocks
        // estimation.
        if (tokenBalanceInfo == null) {
            return false
        }
        val amount = getAmountInput()?.text?.toString() ?: "0"
        val bal = tokenBalanceInfo?.balance_show ?: "0"
        // Requires a positive amount no larger than the shown balance; with balance 5 and input 5
        // this passes, with 5.1 it fails.
        return BigDecimalUtil.compareWithZero(amount) > 0 && BigDecimalUtil.compare(bal, amount) >= 0
    }

    override fun getInputAmount(): String {
        // Returns the whole displayed token balance, or "0" before it loads.
        return tokenBalanceInfo?.balance_show ?: "0"
    }

    override fun getTokenScale(): Int {
        return tokenBalanceInfo?.decimal ?: defaultDecimals
    }

    override fun confirmTransfer(
        toAddress: String, sendAmount: String, remark: String
    ) {
        val remarkText = (binding as ActivityTransferBaseBinding).editNonce.text?.toString() ?: ""
        showTransferConfirm(toAddress, sendAmount, remarkText)
    }

    override fun onPasswordVerified(
        pass: Boolean?, pwd: String, toAddress: String, sendAmount: String, fee: String
    ) {
        // !! throws if pass is null; false simply does nothing.
        if (pass!!) {
            sendTransaction(pwd, toAddress, sendAmount, fee)
        }
    }

    override fun sendTransaction(
        pwd: String, toAddress: String, sendAmount: String, fee: String
    ) {
        val decimal = getTokenScale()
        showProgressDialog(false)
        val accountAddress = StoredKeyUtil.getReceiptAddressByCoin("APT")
        val tokenAccountInfo = tokenBalanceInfo?.contract ?: ""
        // When chain arguments are missing, the chain id falls back to 2 and nonce and gas values
        // to 0.
        val chainIdResult: Int = chainArgs?.chain_id ?: 2
        val nonce: Long = nonceBean?.nonce ?: 0
        val gasPriceResult: Long = chainArgs?.gas_price ?: 0
        val gasLimitResult: Long = chainArgs?.gas_limit_max ?: 0
        val expirationTime = chainArgs?.expiration_time ?: 0L

        val amountInUnits: String = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimal)
        val amountInUnitsLong = amountInUnits.toLong()
        // Signing runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // signing finishes.
        lifecycleScope.launch {
            val signedData: String = SignatureUtil.signApt(
                pwd,
                tokenAccountInfo,
                amountInUnitsLong,
                toAddress,
                chainIdResult,
                accountAddress,
                nonce,
                gasPriceResult,
                gasLimitResult,
                expirationTime
            )
            LogUtil.d("AptTokenTransferActivity", "signedData = $signedData")
            // The signed data is base64-encoded the same way as the estimate payload before
            // broadcasting.
            val base64TxRaw = Base64.encodeToString(signedData.toByteArray(), Base64.NO_WRAP)
            LogUtil.d("AptTokenTransferActivity", "base64TxRaw = $base64TxRaw")
            broadcastTransaction(
                base64TxRaw, "", toAddress, sendAmount, fee
            )
        }
    }

    override fun isFeeEnough(fee: String): Boolean {
        // False until the native balance loads.
        if (coinBalance == null) {
            return false
        }
        return BigDecimalUtil.compare(coinBalance?.balance, fee) >= 0
    }

    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        // All four checks must pass before a new estimate is requested, so every accepted address
        // edit sends one request.
        if (hasSufficientBalance() && isFeeEnough(
                getFeeAmount()
            ) && isAddressValid() && isInputValid()
        ) {
            estimateGasLimit(getAmountInput()?.text.toString())
        }
    }

    override fun calculateAmountForFee(inputAmount: String) {
        super.calculateAmountForFee(inputAmount)
        // Same gate as onAddressChangedReset, applied after each amount recalculation.
        if (hasSufficientBalance() && isFeeEnough(
                getFeeAmount()
            ) && isAddressValid() && isInputValid()
        ) {
            estimateGasLimit(getAmountInput()?.text.toString())
        }
    }

    /**
     * Before any estimate, the fee is gas_price × gas_limit_max scaled by the native coin's 8
     * decimals, so 100 × 2000 = 200000 units gives 0.002. After an estimate, gas_price × gas_limit
     * from the response is scaled instead.
     */
    override fun getFeeAmount(): String {
        var feeAmount = ""
        // Once an estimate exists, the response's gas_limit replaces gas_limit_max, so the fee
        // usually drops; with gas price 100 and an estimated limit of 600, that gives 60000 units,
        // or 0.0006.
        if (gasInfo != null) {
            val mulGasUsed = BigDecimalUtil.mul(
                chainArgs?.gas_price.toString(), gasInfo?.gas_limit.toString()
            )
            val feeCoin = BigDecimalUtil.parseCoin2DecimalCanShowZero(
                mulGasUsed, defaultDecimals
            )
            feeAmount = BigDecimalUtil.subZeroAndDot(feeCoin)
        } else {
            val mulGasLimit = BigDecimalUtil.mul(
                chainArgs?.gas_price.toString(), chainArgs?.gas_limit_max.toString()
            )
            val feeCoin = BigDecimalUtil.parseCoin2DecimalCanShowZero(
                mulGasLimit, defaultDecimals
            )
            feeAmount = BigDecimalUtil.subZeroAndDot(feeCoin)
        }
        return feeAmount
    }
}
