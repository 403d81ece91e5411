/*
 * Drives a Cosmos-SDK token transfer screen on top of BaseTransferActivity, which calls the
 * overridden hooks as the user edits the amount, the fee slider or the "send all" choice.
 * getNetData fetches the account balance and the gas parameters in parallel and caches them in
 * accountInfo, gasInfo and gasLimit; every fee and balance check reads these fields and returns
 * early or yields "0" until they are set. On confirm, confirmTransfer asks the server for a fresh
 * gas estimate and may shrink the amount to fit a higher fee. It then shows a confirmation dialog
 * and asks for the password. signWithPassword fetches the account number, chain id and sequence,
 * signs, and hands a '#'-joined signature string to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.cosmos

import android.annotation.SuppressLint
import android.util.Base64
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import kotlin.Triple
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator

import java.util.Locale

class CosmosTransferActivity : BaseTransferActivity() {
    /**
     * Gas parameters from the server (gas_limit, gas_min, gas_max, tax_rate); null until
     * getNetData receives them, and calculateFee returns "0" while it is null.
     */
    private var gasInfo: GasInfo? = null
    /**
     * Raw account JSON whose "available" member is read as the spendable balance by every balance
     * check; null means data is not loaded yet.
     */
    private var accountInfo: JsonObject? = null
    /**
     * Gas limit from the last getNetData result; kept as a decimal string and multiplied by the
     * slider-derived price in calculateFee.
     */
    private var gasLimit = "0"

    override fun onRequestDataReady() {
        binding.textLabel25.text = getString(R.string.fee, getString(R.string.estimated))
        binding.editNonce.hint = getString(R.string.memo_hint_optional)
    }

    /**
     * Both fields are cleared first so that a value left over from an earlier load cannot satisfy
     * the "both loaded" check below. If the token has no type, the method returns without invoking
     * the callback.
     */
    override fun getNetData(callback: () -> Unit) {
        accountInfo = null
        gasInfo = null

        val type = mTokenItem?.type?.lowercase(Locale.ROOT)?:return
        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        val balanceObservable = chainApi.balance(TokenUrlBuilder.getBalanceUrl(mTokenItem))
        val gasInfoObservable = chainApi.getGasInfo(type, mTokenItem?.address?:"")

        // merge emits each response separately and in whichever order they arrive, so onSuccess
        // runs once per response and tells them apart by the runtime type of data.
        Observable.merge(balanceObservable, gasInfoObservable)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this@CosmosTransferActivity) {
                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    try {
                        if (t.code == 0) {
                            t.data?:return
                            // A JsonObject payload is taken to be the balance response.
                            if (t.data is JsonObject) {
                                accountInfo = t.data as JsonObject
                                val available = accountInfo?.get("available")?.asString?:"0"
                                setTransferBalance(available)
                            }
                            // A GasInfo payload is taken to be the gas response. The fee view is
                            // refreshed right away, but while accountInfo is still null the LUNC
                            // burn part of the fee falls back to the typed amount or "0".
                            if (t.data is GasInfo) {
                                gasInfo = t.data as GasInfo
                                gasLimit = gasInfo?.gas_limit?:"0"
                                // For LUNC tokens, a row shows the tax rate as a percentage with
                                // the "learn more" text highlighted. A fixed rate string is used
                                // when the server sends none.
                                if (CoinUtil.isLUNC(mTokenItem)) {
                                    val rate = gasInfo?.tax_rate ?: "0.005"
                                    val taxRate = NumberUtils.convertToPercentage(rate)
                                    binding.layoutRight?.visibility = View.VISIBLE
                                    val fullText = getString(R.string.tax_rate,mTokenItem!!.name, taxRate, getString(R.string.learn_more))
                                    val keywordToHighlight = getString(R.string.learn_more)
                                    val span = AppLogger.highlightText(fullText,keywordToHighlight,getColor(R.color.c_998582))
                                    binding.textLabel19.text = span
                                }
                                updateFeeView(getFeeAmount())
                            }
                            // The callback and showContent run only after both responses have
                            // arrived, so the first of the two returns here.
                            if (accountInfo == null || gasInfo == null) return
                            callback.invoke()
                            showContent()
                        } else {
                            showError(t.message)
                            ToastUtil.show(t.message)
                        }
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        showError(exception.message)
                        ToastUtil.show(exception.message)
                    }
                }
            })
    }

    override fun getFeeMode(): Int {
        return 0
    }

    override fun getTokenDecimals(): Int {
        // Throws if no coin config is found, because of the !!.
        val coinConfigInfo = getCoinConfigInfo()
        return coinConfigInfo!!.decimals
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
    }

    /**
     * Depends on the fee slider position, and for LUNC chains also on the amount, so repeated
     * calls can give different results as the inputs change.
     */
    override fun getFeeAmount(): String {
        return calculateFee(gasLimit)
    }

    /**
     * True only when the typed amount is above zero and the balance covers amount plus fee.
     * Example: balance 10, amount 9.9, fee 0.2 gives 10.1, which exceeds 10, so the result is
     * false. An empty or non-numeric amount is handled however BigDecimalUtil.compareWithZero
     * treats it.
     */
    override fun hasSufficientBalance(): Boolean {
        if (accountInfo == null) return false
        var checkResult = false
        val coinConfigInfo = getCoinConfigInfo()
        coinConfigInfo?.let { coinInfo ->
            val decimals = coinInfo.decimals
            val feeAmount = getFeeAmount()
            val inputAmount = getAmountInput()?.text.toString()
            val available = accountInfo?.get("available")?.asString
            val balance = available?:"0"
            if (BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(inputAmount, feeAmount, decimals)) >= 0
            ) {
                checkResult = true
            }
        }
        return checkResult
    }

    /**
     * Same rule as hasSufficientBalance, but uses the fee passed in rather than recalculating it.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        if (accountInfo == null) return false
        var checkResult = false
        val coinConfigInfo = getCoinConfigInfo()
        coinConfigInfo?.let { coinInfo ->
            val decimals = coinInfo.decimals
            val inputAmount = getAmountInput()?.text.toString()
            val available = accountInfo?.get("available")?.asString
            val balance = available?:"0"
            if (BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(balance, BigDecimalUtil.add(inputAmount, fee, decimals)) >= 0
            ) {
                checkResult = true
            }
        }
        return checkResult
    }

    /**
     * Computes the fee once and uses that same value for the fee view, the error text and the
     * button state, so all three agree.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        if (accountInfo == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
    }

    /**
     * Unlike calculateFeeForAmount, this path lets hasSufficientBalance compute the fee again
     * rather than reusing the value shown.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        if (accountInfo == null) {
            return
        }
        updateFeeView(getFeeAmount())
        updateAmountError(getInsufficientBalanceError())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid()
    }

    override fun getCoinDecimals(): Int {
        // IRIS tokens use a fixed 6 decimals; other types read the coin config and throw if it is
        // missing.
        return if ("IRIS" == mTokenItem?.type) 6 else getCoinConfigInfo()!!.decimals
    }

    /**
     * Fills the amount field with balance minus the current fee, clamped at zero. Example: balance
     * 5 and fee 0.01 give 4.99, while balance 0.005 and fee 0.01 give 0.
     */
    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        if (accountInfo == null) {
            return
        }
        val coinConfigInfo = getCoinConfigInfo()
        coinConfigInfo?.let { coinInfo ->
            val decimals = coinInfo.decimals
            val feeAmount = getFeeAmount()
            updateFeeView(feeAmount)
            val available = accountInfo?.get("available")?.asString
            val balance = available?:"0"
            // For LUNC, calculateFee in send-all mode bases the burn tax on the whole available
            // balance, so the fee subtracted here already includes that tax.
            var transferMaxAmount = BigDecimalUtil.sub(balance, feeAmount, decimals)
            if (BigDecimalUtil.compareWithZero(transferMaxAmount) < 0) {
                transferMaxAmount = "0"
            }
            transferMaxAmount = BigDecimalUtil.formatCoinAmount(transferMaxAmount, decimals)
            setInputAmount(transferMaxAmount)
            updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
            getNextButton()?.isEnabled = isFeeSufficient(feeAmount) && isAddressValid()
        }
    }

    @SuppressLint("CheckResult")
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        showProgressDialog(false)
        val type = mTokenItem?.type?.lowercase(Locale.ROOT)
            ?: ""
        val address = mTokenItem?.address ?: ""
        ServiceLocator.createService(CardanoApi::class.java)
            .estimateFee(type, "cosmos-sdk/MsgSend", remark, sendAmount, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasInfo>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
                override fun onSuccess(httpResult: HttpResult<GasInfo>?) {
                    if (httpResult == null) {
                        return
                    }
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        val coinConfigInfo = getCoinConfigInfo()?:return
                        val decimals = coinConfigInfo.decimals
                        val data = httpResult.data?:return
                        val newGasLimit = data.gas_limit?:"0"
                        val balance = accountInfo?.get("available")?.asString?:"0"
                        // The fee is recalculated only when the new gas limit exceeds the cached
                        // one. A lower or equal estimate keeps the cached fee and gasLimit, and
                        // the gasLimit field itself is not updated in either case.
                        if (BigDecimalUtil.compare(gasLimit, newGasLimit) < 0) {
                            val actualFeeAmount = calculateFee(newGasLimit)
                            // In send-all mode the amount becomes balance minus the new fee.
                            // Example: balance 5 and new fee 0.02 send 4.98; a result of zero or
                            // less shows "balance not enough" and stops.
                            if (isTransferAll()) {
                                val realSendAmount = BigDecimalUtil.sub(balance, actualFeeAmount, decimals)
                                if (BigDecimalUtil.compareWithZero(realSendAmount) <= 0) {
                                    updateFeeView(actualFeeAmount)
                                    updateAmountError(getString(R.string.balance_not_enough))
                                    return
                                } else {
                                    // checkFeeLegalLimit receives the confirmation step as a
                                    // block, so the dialog only opens by way of that check.
                                    checkFeeLegalLimit(
                                        actualFeeAmount
                                    ) {
                                        confirmTransferAmount(
                                            toAddress,
                                            realSendAmount,
                                            remark,
                                            actualFeeAmount,
                                            newGasLimit
                                        )
                                    }
                                }
                            } else {
                                // If the balance still covers the typed amount plus the larger
                                // fee, the amount is sent unchanged.
                                if (BigDecimalUtil.compare(
                                        balance, BigDecimalUtil.add(
                                            sendAmount, actualFeeAmount,
                                            decimals
                                        )
                                    ) >= 0
                                ) {
                                    checkFeeLegalLimit(
                                        actualFeeAmount
                                    ) {
                                        confirmTransferAmount(
                                            toAddress,
                                            sendAmount,
                                            remark,
                                            actualFeeAmount,
                                            newGasLimit
                                        )
                                    }
                                } else {
                                    // Otherwise the amount is reduced to balance minus the new fee
                                    // rather than failing. Example: balance 5, typed amount 4.99,
                                    // new fee 0.02 gives 4.98.
                                    val realSendAmount = BigDecimalUtil.sub(balance, actualFeeAmount, decimals)
                                    if (BigDecimalUtil.compareWithZero(realSendAmount) <= 0) {
                                        updateFeeView(actualFeeAmount)
                                        updateAmountError(getString(R.string.balance_not_enough))
                                        return
                                    } else {
                                        checkFeeLegalLimit(
                                            actualFeeAmount
                                        ) {
                                            confirmTransferAmount(
                                                toAddress,
                                                realSendAmount,
                                                remark,
                                                actualFeeAmount,
                                                newGasLimit
                                            )
                                        }
                                    }
                                }
                            }
                        } else {
                            // The fee is taken from the cached gas limit and the current slider
                            // position.
                            val feeAmount = getFeeAmount()
                            checkFeeLegalLimit(
                                feeAmount
                            ) {
                                confirmTransferAmount(
                                    toAddress,
                                    sendAmount,
                                    remark,
                                    feeAmount,
                                    gasLimit
                                )
                            }
                        }
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * The amount, fee and gas limit passed in here are the final values, and they go unchanged
     * into signing and broadcasting.
     */
    private fun confirmTransferAmount(
        toAddress: String, sendAmount: String, remark: String, showFeeAmount: String, showGasLimit: String
    ) {
        val newTransferConfirmDialog = TransferConfirmDialog.newInstanceWithFeeOption(
            mTokenItem!!, sendAmount, toAddress, showFeeAmount, remark, selectedAddress?.name, needChooseFee()
        )
        newTransferConfirmDialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                binding.layoutNetwork?.visibility = View.GONE
                // A cancelled or failed password entry ends the flow silently; only a successful
                // entry goes on to signing.
                PasswordUtil.showDialog(this@CosmosTransferActivity, block = { success, pwd ->
                    if (!success) {
                        return@showDialog
                    }
                    signWithPassword(pwd, toAddress, sendAmount, showFeeAmount,showGasLimit)
                })
            }

            override fun onModifyFeeClick() {

            }
        })
        newTransferConfirmDialog.show(supportFragmentManager)
    }

    /**
     * Chains the account lookup and the signing in one stream, so an error in either, including
     * one thrown inside flatMap, reaches onError and closes the progress dialog.
     */
    @SuppressLint("CheckResult")
    private fun signWithPassword(
        pwd: String, toAddress: String, sendAmount: String, showFeeAmount: String, showGasLimit: String
    ) {
        val type = mTokenItem?.type?:""
        if (TextUtil.isEmpty(type)) return
        showProgressDialog(false)
        // The account data (account number, chain id, sequence) is fetched right before signing,
        // so the sequence reflects the latest state.
        ServiceLocator.createService(CardanoApi::class.java).getAccount(type.lowercase(Locale.ROOT))
            .flatMap {
                signTransaction(pwd, toAddress, sendAmount, showFeeAmount, showGasLimit, it)
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<Triple<String, String, Long>>(this@CosmosTransferActivity) {
                override fun onSuccess(signingOutput: Triple<String, String, Long>) {
                    val outputJson = signingOutput.first
                    val protoBase64 = signingOutput.second
                    val chainId = signingOutput.third
                    AppLogger.log(
                        this,TAG, "protoBase64: $protoBase64")
                    AppLogger.log(
                        this,TAG,"outputJson: $outputJson"
                    )
                    // The JSON output is Base64-encoded with NO_WRAP so the result has no line
                    // breaks and can be joined with '#' below.
                    val res = outputJson.toByteArray(Charsets.UTF_8)
                    val jonBase64 = Base64.encodeToString(res, Base64.NO_WRAP)
                    AppLogger.log(
                        this,TAG,"jsonBase64=$jonBase64"
                    )
                    // Both the JSON form and the protobuf form must pass checkSignResult; if
                    // either fails, nothing is broadcast.
                    val checkJson = SignUtil.checkSignResult(jonBase64)
                    val checkProto = SignUtil.checkSignResult(protoBase64)
                    if (checkJson && checkProto) {
                        // The joined string holds the protobuf Base64, the JSON Base64 and the
                        // chain id, in that order, separated by '#'.
                        val signResult = "$protoBase64#$jonBase64#$chainId"
                        broadcastTransaction(
                            signResult, "",
                            toAddress, sendAmount, showFeeAmount
                        )
                    } else {
                        dismissProgressDialog()
                        AppLogger.showToast(
                            this,"cosmos sign failed."
                        )
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun signTransaction(
        pwd: String, toAddress: String, sendAmount: String, showFeeAmount: String,
        showGasLimit: String, t: HttpResult<*>
    ): Observable<Triple<String, String, Long>> {
        // A non-zero code becomes an error Observable, so the subscriber's onError handles it like
        // a network failure.
        if (t.code != 0) {
            return Observable.error(Throwable(t.message))
        }
        val accountData: AccountData = t.data as AccountData? ?: return Observable.error(Throwable("Get accountData is null"))
        // The memo is read from the editNonce field, whose hint onRequestDataReady set to the
        // optional memo text.
        val memoStr = binding.editNonce.text.toString()
        val coinConfigInfo = getCoinConfigInfo() ?: return Observable.error(Throwable("CoinConfigInfo is null"))
        val decimals = coinConfigInfo.decimals
        // The amount and fee are converted by parseDecimal2Coin at the coin's decimals before
        // signing, while the dialog and the broadcast keep the decimal strings.
        val sendAmountStr: String = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
        val feeStr: String = BigDecimalUtil.parseDecimal2Coin(showFeeAmount, decimals)
        LogUtil.d(TAG, "feeStr = $feeStr")
        // showGasLimit.toLong() throws NumberFormatException for a non-integer string such as
        // "200000.5", and that exception ends the stream with an error.
        return SignUtil.sign4Cosmos(
            mTokenItem, pwd, sendAmountStr, toAddress, feeStr, showGasLimit.toLong(),
            accountData.account_number, accountData.chain_id, memoStr, accountData.sequence
        )
    }

    /**
     * The fee is the gas limit times the slider-derived value from calculateGasLimit, converted by
     * parseCoin2Decimal at the coin's decimals. Example: a limit of 200000 and a value of 0.025
     * give 5000 before that conversion. The result is "0" while gasInfo or the coin config is
     * missing.
     */
    private fun calculateFee(gasLimit:String): String {
        if (gasInfo == null) {
            return "0"
        }
        var fee = "0"
        val coinConfigInfo = getCoinConfigInfo()
        coinConfigInfo?.let { coinInfo ->
            val decimals = coinInfo.decimals
            val gasAmount = BigDecimalUtil.mul(gasLimit, calculateGasLimit())
            val originFeeAmount = BigDecimalUtil.parseCoin2Decimal(gasAmount, decimals)
            var finalFeeAmount = originFeeAmount
            // LUNC chains add a burn tax on the sent amount to the fee
            if (CoinUtil.isBlockchainOfLUNC(mTokenItem)) {
                // In send-all mode the tax is based on the full available balance; otherwise it
                // uses the typed amount. A null value falls back to "0", which adds no tax.
                val burnAmount = if (isTransferAll()) {
                    accountInfo?.get("available")?.asString
                } else {
                    getAmountInput()?.text?.toString()
                }?:"0"
                val taxRate = gasInfo?.tax_rate ?: "0"
                if (!TextUtil.isEmpty(burnAmount) && BigDecimalUtil.compareWithZero(
                        burnAmount
                    ) > 0
                ) {
                    // The burn tax is amount times rate at the coin's decimals. Example: sending
                    // 100 at rate 0.01 adds 1 to the fee.
                    val mul = BigDecimalUtil.mul(decimals, burnAmount, taxRate)
                    finalFeeAmount =
                        BigDecimalUtil.add(originFeeAmount, mul, decimals)
                }
            }
            fee = BigDecimalUtil.formatCoinAmount(finalFeeAmount)
            LogUtil.d(TAG, "fee = $fee")
        }
        return fee
    }

    /**
     * Interpolates linearly between gas_min and gas_max using the slider position divided by 100.
     * Example: progress 50, gas_min 0.01 and gas_max 0.03 give 0.01 + 0.02 × 0.5 = 0.02.
     */
    private fun calculateGasLimit(): String {
        if (gasInfo == null) {
            return "0"
        }
        val progress: Double = getFeeSeekBar()?.progressInt?.toDouble() ?: 0.0
        val progressValue = progress / 100.0f
        LogUtil.d(TAG, "mStallSeekBar.progressInt()=$progressValue")
        val gasLimitMax = gasInfo?.gas_max
        val gasLimitMin = gasInfo?.gas_min
        val subGas = BigDecimalUtil.subNoScale(gasLimitMax, gasLimitMin)
        // A range where gas_max is below gas_min yields "0", which makes the whole fee zero.
        if (BigDecimalUtil.compareWithZero(subGas) < 0) {
            return "0"
        }
        val mulGas = BigDecimalUtil.mulNoScale(subGas, progressValue.toString())
        val gas = BigDecimalUtil.addNoScale(gasLimitMin, mulGas)
        LogUtil.d(TAG, "gas= $gas")
        var finalGas = "0"
        // Results that are not positive are returned as "0", so callers never get a negative
        // value.
        if (BigDecimalUtil.compareWithZero(gas) > 0) {
            finalGas = gas
        }
        LogUtil.d(TAG, "final gas = $finalGas")
        return finalGas
    }

    companion object {
        private const val TAG = "CosmosTransferActivity"
    }
}
