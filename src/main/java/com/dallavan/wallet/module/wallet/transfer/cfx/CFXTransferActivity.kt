/*
 * Builds Conflux (CFX) transfers on top of the shared transfer screen by loading balance and gas
 * data, computing a fixed fee, and signing and broadcasting the transaction. getNetData clears and
 * refills the cached balance and gas info, then calls back once both have arrived. The fee,
 * max-amount and sufficiency checks all read those two cached fields, so they give defaults or
 * return early until loading finishes. sendTransaction fetches a fresh nonce, signs with it, and
 * passes the hex-encoded result to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.cfx

import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.cfx.CfxBalance
import com.dallavan.wallet.model.response.cfx.CfxGasInfo
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import java.math.BigDecimal
import wallet.core.jni.proto.ConfluxNetwork

class CFXTransferActivity : BaseTransferActivity() {
    companion object {
        private const val TAG = "CFXTransferActivity"
        /**
         * Returned by getCoinDecimals for the base screen; signing instead uses coinConfigInfo
         * decimals, or 18 when that is null.
         */
        private const val COIN_DECIMALS = 8
    }

    /**
     * Cached gas data, set in getNetData; while null the fee uses gas price "1" and gas limit "0".
     */
    private var gasInfo: CfxGasInfo? = null
    /**
     * Cached balance; while null calculateMaxAmount does nothing and isFeeSufficient returns
     * false.
     */
    private var cfxBalance: CfxBalance? = null

    override fun getCoinDecimals(): Int {
        return COIN_DECIMALS
    }

    override fun getFeeMode(): Int {
        return 0
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        // 手续费与金额无关，此处无需计算
    }

    /**
     * The fee does not depend on the amount, so each amount change only refreshes the fee view,
     * the balance error and the next button.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("CFXTransferActivity", "onInputAmountChanged")
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        nextButton?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    /**
     * Multiplies gas limit by gas price, scales the product with 18 decimals and formats it, then
     * raises any result below 0.00000001 to that minimum. For example, a formatted fee of
     * 0.000000001 is returned as 0.00000001.
     */
    override fun getFeeAmount(): String {
        val gasPrice = gasInfo?.gas_slow ?: "1"
        val gasLimit = gasInfo?.gas_limit ?: "0"
        val gasPriceDecimal = BigDecimalUtil.mulNoScale(gasLimit, gasPrice)
        val fee = BigDecimalUtil.formatCoinAmount(
            BigDecimalUtil.parseCoin2Decimal(
                gasPriceDecimal,
                18
            )
        )

        AppLogger.log(
            this,
            TAG,
            "getFee:gasPrice:  $gasPrice   gasLimit: $gasLimit" + "   fee: " + fee
        )

        // Compared as BigDecimal, so the floor does not depend on how the string is formatted.
        return if (BigDecimal(fee) < BigDecimal("0.00000001")) {
            "0.00000001"
        } else fee
    }

    /**
     * Always true; the real balance check happens in isFeeSufficient, which includes the fee.
     */
    override fun hasSufficientBalance(): Boolean {
        return true
    }

    override fun sendTransaction(
        pwd: String, toAddress: String, sendAmount: String,
        fee: String
    ) {
        // The dialog is dismissed in both onError and onSuccess, so every path through the chain
        // closes it.
        showProgressDialog(false)
        val cardanoApi =
            ServiceLocator.createService(CardanoApi::class.java)
        // The nonce is requested again here rather than reused from getNetData, so signing uses
        // the value current at send time.
        cardanoApi.getCfxNonce().flatMap { cfxNonce ->
            if (cfxNonce.code == 0) {
                val nonceData = cfxNonce.data
                val gasLimit = gasInfo?.gas_limit ?: "21000"
                val gasPrice = gasInfo?.gas_slow ?: "1"
                val chainId = nonceData.chain_id
                val nonce = nonceData.nonce
                val epochNumber = nonceData.epoch_number
                val storageLimit = nonceData.storage_limit
                val amount =
                    BigDecimalUtil.parseDecimal2Coin(
                        sendAmount,
                        coinConfigInfo?.decimals ?: 18
                    )
                SignUtil.sign4CFX(
                    "CFX", pwd, amount, toAddress, gasLimit, gasPrice,
                    chainId, nonce, epochNumber, storageLimit
                )
            } else {
                // A non-zero code becomes an error, so the observer's onError shows the server
                // message and no signing happens.
                Observable.error<ConfluxNetwork.SigningOutput>(Throwable((cfxNonce.message)))
            }
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<ConfluxNetwork.SigningOutput>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(signingOutput: ConfluxNetwork.SigningOutput) {
                    dismissProgressDialog()
                    // The signed bytes are hex-encoded with the flag set to true and sent to
                    // broadcastTransaction as the transaction data.
                    val signData = Numeric.toHexString(signingOutput.encoded.toByteArray(), true)
                    LogUtil.d("CFXTransferActivity", "encoded= $signData")
                    broadcastTransaction(
                        signData,
                        "",
                        toAddress, sendAmount, fee
                    )
                }
            })
    }

    override fun calculateMaxAmount() {
        LogUtil.d("CFXTransferActivity", "transferAll")
        // Does nothing until getNetData has stored a balance.
        cfxBalance ?: return
        coinConfigInfo?.let { coinInfo ->
            val coinDecimals = coinInfo.decimals
            val feeStr = getFeeAmount()
            val balance = cfxBalance?.balance ?: "0"
            // Max amount is balance minus fee at the coin's decimals. For example, a balance of
            // 1.5 and a fee of 0.00000001 give 1.49999999.
            var usableAmount =
                BigDecimalUtil.formatCoinAmount(
                    BigDecimalUtil.sub(
                        balance,
                        feeStr,
                        coinDecimals
                    ),
                    coinDecimals
                )
            // A balance smaller than the fee would give a negative amount, so it is clamped to 0.
            if (BigDecimalUtil.compareWithZero(usableAmount) < 0) {
                usableAmount = "0"
            }

            setInputAmount(usableAmount)
            updateFeeView(feeStr)
            updateAmountError(getInsufficientBalanceErrorWithFee(feeStr))
            nextButton?.isEnabled = isFeeSufficient(feeStr) && isAddressValid()
        }
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing both caches first means the callback waits for fresh values, not ones left from
        // an earlier load.
        cfxBalance = null
        gasInfo = null
        val cardanoApi =
            ServiceLocator.createService(CardanoApi::class.java)
        // merge emits each response separately, so onSuccess runs once per request; the nonce
        // response matches neither type check and is ignored.
        Observable.merge(
            cardanoApi.getCfxBalance(), cardanoApi.getCfxGas(),
            cardanoApi.getCfxNonce()
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<*>>(
                    this
                ) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    val errorMessage =
                        if (result.code == 0) {
                            try {
                                val data = result.data ?: return
                                if (data is CfxBalance) {
                                    cfxBalance = data
                                    setTransferBalance(data.balance)
                                }
                                if (data is CfxGasInfo) {
                                    gasInfo = data
                                    updateFeeView(getFeeAmount())
                                }
                                // Whichever of balance or gas arrives second triggers the callback
                                // and shows the content.
                                if ((data is CfxBalance || data is CfxGasInfo) &&
                                    cfxBalance != null && gasInfo != null
                                ) {
                                    callback.invoke()
                                    showContent()
                                }
                                // A handled success returns early, so the toast below is only
                                // reached on an exception or a non-zero code.
                                return
                            } catch (e: Exception) {
                                e.printStackTrace()
                                showError(e.message)
                                e.message
                            }
                        } else {
                            showError(result.message)
                            result.message
                        }
                    ToastUtil.show(errorMessage)
                }
            })
    }

    override fun isFeeSufficient(fee: String): Boolean {
        if (cfxBalance == null) {
            return false
        }
        val input = amountInput?.text?.toString() ?: "0"
        val balance = cfxBalance?.balance ?: "0"
        // Requires a positive input and a balance of at least input plus fee. For example, a
        // balance of 1, an input of 0.5 and a fee of 0.00000001 give true, and an input of 0 gives
        // false.
        return BigDecimalUtil.compareWithZero(input)>0
                &&BigDecimalUtil.compare(balance,BigDecimalUtil.add(input, fee))>=0
    }
}
