/*
 * Prepares, signs and sends an Algorand transfer on a screen built on BaseTransferActivity.
 * getNetData requests the account balance and the suggested fee together. It stores the results in
 * the balance, baseReserve and fee fields, refreshes the balance and fee views, and then runs the
 * caller's callback. The fee and max-amount handlers read those fields to set the fee view, the
 * amount error and whether the next button is enabled. sendTransaction fetches the network
 * arguments again, signs them in signAlgoTransfer and passes the hex-encoded signed bytes to
 * broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.algo

import android.annotation.SuppressLint
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.algo.AlgoArgs
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.Algorand

class ALGOTransferActivity : BaseTransferActivity() {

    /**
     * Set by getNetData and compared against the entered amount plus the converted fee, so it uses
     * the same decimal unit as those values; stays "0" until the first successful load.
     */
    private var balance = "0"
    /**
     * Converted to a decimal amount by getFeeAmount using the coin's decimals.
     */
    private var fee = "0" //base unit
    /**
     * Minimum reserve shown in the error toast; replaced by the server value once getNetData
     * succeeds.
     */
    private var baseReserve = "0.1"

    override fun getFeeMode(): Int {
        return 0
    }

    override fun hasSufficientBalance(): Boolean {
        return false
    }

    @SuppressLint("CheckResult")
    override fun getNetData(callback: () -> Unit) {
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // combines the account balance request with the suggested fee request
        Observable.zip(
                api.balance(TokenUrlBuilder.getBalanceUrl(tokenItem), null),
                api.getAlgoGasPrice(),
                BalanceFeeCombiner())
            .compose(ServiceLocator.forProvider<JsonObject>(this))
            .subscribe(object : ServiceLocator.HttpObserver<JsonObject>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                override fun onSuccess(result: JsonObject) {
                    // Reads the three keys written by BalanceFeeCombiner.
                    balance = result.get("balance").asString
                    baseReserve = result.get("base_reserve").asString
                    fee = result.get("fee").asString
                    applyBalanceAmount(balance)
                    // getFeeAmount converts the stored base-unit fee into a decimal amount before
                    // it is shown.
                    updateFeeView(getFeeAmount())
                    callback()
                    showContent()
                }
            })
    }

    private fun applyBalanceAmount(balance: String) {
        setTransferBalance(balance)
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        //no use
    }

    /**
     * The fee comes from the server, so inputFee is not read; the stored fee is shown and checked
     * again against the balance and entered amount.
     */
    override fun calculateAmountForFee(inputFee: String) {
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        // update next button
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
    }

    override fun calculateMaxAmount() {
        val decimals = coinConfigInfo?.decimals ?: return
        val fee = getFeeAmount()
        LogUtil.d("ALGOTransferActivity", "transferAll  fee = $fee");
        // Subtracts the fee from the balance at the coin's decimals and strips trailing zeros; for
        // example, a balance of 5 and a fee of 0.001 give 4.999.
        var max = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.sub(decimals, balance, fee))
        // If the fee is larger than the balance, the result is negative and is clamped to "0".
        if (BigDecimalUtil.compareWithZero(max) < 0) {
            max = "0"
        }
        setInputAmount(max)
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        // update next button
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid()
    }

    override fun showErrorToast(errorMsg: String) {
        ToastUtil.show(getString(R.string.algo_execiding_beginning_limit_error, baseReserve, "ALGO"))
    }

    override fun isFeeSufficient(feeAmount: String): Boolean {
        val balance = balance
        val transferAmount = amountInput?.text.toString()
        // Without a coin config, the fee is treated as insufficient.
        val decimals = coinConfigInfo?.decimals ?: return false
        // True only when a positive amount is entered and the balance covers the amount plus the
        // fee; for example, balance 1, amount 0.999 and fee 0.001 pass because 1 >= 1.
        return BigDecimalUtil.compareWithZero(transferAmount) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(decimals, transferAmount, feeAmount)) >= 0
    }

    override fun getFeeAmount(): String {
        // Returns "0" until the coin config with its decimals is available.
        val decimals = coinConfigInfo?.decimals ?: return "0"
        return BigDecimalUtil.parseCoin2Decimal(fee, decimals)
    }

    @SuppressLint("CheckResult")
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        // Fetches the network arguments at send time, so signing uses current round bounds and
        // genesis data instead of the values loaded by getNetData.
        ServiceLocator.createService(CardanoApi::class.java).getAlgoGasPrice()
            .flatMap { t -> signAlgoTransfer(this, sendAmount, fee, pwd, toAddress, t) }
            .compose(ServiceLocator.forProvider<Algorand.SigningOutput>(this))
            .subscribe(
                object : ServiceLocator.HttpObserver<Algorand.SigningOutput>(this) {
                    override fun onSuccess(t: Algorand.SigningOutput) {
                        // The signed transaction bytes are hex-encoded before broadcasting.
                        val encodedHex = Numeric.toHexString(t.encoded.toByteArray())
                        AppLogger.log(
                            this,
                            "ALGOTransferActivity",
                            "onSuccess, encodedHex: $encodedHex ")
                        broadcastTransaction(encodedHex, "", toAddress, sendAmount, fee)
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        dismissProgressDialog();
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
    }

    companion object {

        private fun signAlgoTransfer(
            activity: ALGOTransferActivity,
            sendAmount: String,
            fee: String,
            pwd: String,
            toAddress: String,
            t: HttpResult<AlgoArgs>
        ): Observable<Algorand.SigningOutput> {
            // A nonzero result code becomes an error in the stream instead of a signing attempt.
            return if (t.code == 0) {
                val algoArgs: AlgoArgs = t.data
                // Falls back to 6 decimals when no coin config is loaded.
                val decimals = activity.coinConfigInfo?.decimals ?: 6
                val type = activity.tokenItem?.type
                // Amounts are converted to base units for signing; with 6 decimals, 1.5 becomes
                // 1500000.
                val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                val feeBaseUnit = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong()
                // Signs with the server's round window, so the transaction is valid only between
                // first_round_valid and last_round_valid.
                SignUtil.sign4Algo(
                    type,
                    pwd,
                    algoArgs.genesis_id,
                    algoArgs.genesis_hash,
                    toAddress,
                    amount,
                    feeBaseUnit,
                    algoArgs.first_round_valid,
                    algoArgs.last_round_valid
                )
            } else {
                Observable.error(Throwable(t.message))
            }
        }

    }
}
