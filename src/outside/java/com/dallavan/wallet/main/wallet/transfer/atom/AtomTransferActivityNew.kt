/*
 * Runs the transfer screen for a Cosmos-type token. It loads the spendable balance and the gas
 * parameters, prices the fee from a seek bar, and signs and broadcasts a send after a server gas
 * estimate, a confirmation dialog and a password. loadData fills memoBalance and gasInfo from two
 * merged requests. Until memoBalance is set, the amount handlers, validity checks and max-send do
 * nothing or return false. A send passes through sendTransfer, GasInfoObserver, showConfirmDialog,
 * ConfirmCallback and signAndBroadcast, then ends in the base class broadcast. The memo is carried
 * across the dialogs in confirmedMemo.
 */
package com.dallavan.wallet.main.wallet.transfer.atom

import android.util.Base64
import com.trello.rxlifecycle3.LifecycleProvider
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.common.BigDecimalUtil
import com.dallavan.wallet.common.ToastUtil
import com.dallavan.wallet.common.log.AppLogger
import com.dallavan.wallet.common.chain.AddressUtil
import com.dallavan.wallet.common.chain.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialogNew
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Locale
import wallet.core.jni.proto.Cosmos

class AtomTransferActivityNew : BaseTransferActivity() {
    /**
     * Holds the gas limit and the minimum and maximum gas price from the server. It is null until
     * getGasInfo answers and is reset to null by each loadData, which makes getFee and
     * calculateGas return "0".
     */
    private var gasInfo: GasInfo? = null
    /**
     * Spendable balance from getMemoBalance. While it is null, the amount handlers return early,
     * the validity checks return false and transferAll does nothing.
     */
    private var memoBalance: MemoBalance? = null
    /**
     * Gas limit as a decimal string, copied from gasInfo on load. GasInfoObserver compares the
     * estimate against it but never overwrites it.
     */
    private var gasLimit = "0"
    /**
     * Memo saved by showConfirmDialog and read by signAndBroadcast, because ConfirmCallback
     * carries no memo of its own.
     */
    private var confirmedMemo = ""

    companion object {
        private const val TAG = "AtomTransferActivityNew"
    }

    /**
     * Recomputes the fee from the current seek bar position and gas limit and shows it. Send is
     * enabled only when amount plus that fee fits in the balance and isReady() agrees.
     */
    override fun onAmountTextChanged(position: Int, inputAmount: String) {
        if (memoBalance == null) {
            return
        }
        val fee: String = getFee()
        setFee(fee)
        showTip(getAvailableTip(fee))
        sendButton?.setEnabled(isFeeValid(fee) && isReady())
    }

    /**
     * Unlike onAmountTextChanged, this does not push a new fee to the screen; isAmountValid
     * computes the fee itself.
     */
    override fun onInputAmountChanged(inputAmount: String) {
        AppLogger.debug(TAG, "onInputAmountChanged")
        if (memoBalance == null) {
            return
        }
        showTip(getAvailableTip())
        sendButton?.setEnabled(isAmountValid() && isReady())
    }

    override fun setAmountHint() {
        amountInput?.setHint(getString(R.string.max_send_hint, getString(R.string.cosmos)))
    }

    /**
     * Returns "0" until both gas info and the coin config exist, so an unloaded screen shows a
     * zero fee instead of failing.
     */
    override fun getFee(): String {
        if (gasInfo == null) {
            return "0"
        }
        val coinConfig: CoinConfigInfo = getCoinConfig() ?: return "0"
        val decimals: Int = coinConfig.decimals
        // Multiplies the gas limit by the seek-bar gas price, passes the product through
        // toCoinAmount with the coin's decimals, then formats it. For example, a limit of 200000
        // at price 0.02 gives a product of 4000 before that conversion.
        val fee = BigDecimalUtil.format(
            BigDecimalUtil.toCoinAmount(
                BigDecimalUtil.multiply(
                    gasLimit,
                    calculateGas()
                ),
                decimals
            )
        )
        AppLogger.debug(TAG, "fee = $fee")
        return fee
    }

    override fun onPasswordConfirmed(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
    }

    /**
     * Both responses arrive on one stream in whichever order the server answers, and onSuccess
     * sorts each one by its data type.
     */
    override fun loadData() {
        // Clearing both first keeps the amount handlers and the send button inactive until fresh
        // data arrives, so values from an earlier load are not reused.
        memoBalance = null
        gasInfo = null
        val walletApi: WalletApi = ServiceLocator.createService(WalletApi::class.java)
        val currency: String = tokenItem?.getType()?.lowercase(Locale.getDefault()) ?: ""
        Observable.merge<HttpResult<*>>(
            walletApi.getMemoBalance(currency),
            walletApi.getGasInfo(currency)
        )
            .compose(ServiceLocator.forProvider<HttpResult<*>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this@AtomTransferActivityNew) {
                override fun onSuccess(httpResult: HttpResult<*>?) {
                    if (httpResult == null) {
                        return
                    }
                    // A non-zero code from either request resets gas state and shows the server
                    // message. The other response may still arrive and be stored.
                    if (httpResult.code != 0) {
                        resetGasState()
                        ToastUtil.show(httpResult.message)
                        return
                    }
                    try {
                        val data: Any? = httpResult.data
                        if (data == null) {
                            return
                        }
                        // The available balance falls back to "0" when missing, so the screen
                        // shows zero rather than nothing.
                        if (data is MemoBalance) {
                            memoBalance = data
                            setAvailableBalance(data.getAvailable() ?: "0")
                        }
                        // The fee is shown as soon as gas info arrives, even while the balance is
                        // still loading.
                        if (data is GasInfo) {
                            gasInfo = data
                            gasLimit = gasInfo?.getGas_limit() ?: "0"
                            setFee(getFee())
                        }
                        // Send state is updated only once both responses are in, whichever arrived
                        // last.
                        if (memoBalance != null && gasInfo != null) {
                            updateSendState()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        resetGasState()
                        ToastUtil.show(e.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    resetGasState()
                }
            })
    }

    /**
     * Valid only when the typed amount is positive and the available balance covers amount plus
     * fee at the coin's decimals. For example, balance 5, amount 4.99 and fee 0.02 sum to 5.01,
     * which fails.
     */
    override fun isAmountValid(): Boolean {
        if (memoBalance == null) {
            return false
        }
        val coinConfig: CoinConfigInfo = getCoinConfig() ?: return false
        val decimals: Int = coinConfig.decimals
        val fee: String = getFee()
        val amount: String = amountEditText?.getText().toString()
        val balance: String? = memoBalance?.getAvailable()
        return BigDecimalUtil.signum(amount) > 0 && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.sumWithFee(amount, fee, decimals)
        ) >= 0
    }

    /**
     * Runs the same check as isAmountValid, but with the fee passed in instead of a fresh getFee()
     * call, so the fee just shown is the one checked.
     */
    override fun isFeeValid(fee: String): Boolean {
        if (memoBalance == null) {
            return false
        }
        val coinConfig: CoinConfigInfo = getCoinConfig() ?: return false
        val decimals: Int = coinConfig.decimals
        val amount: String = amountEditText?.getText().toString()
        val balance: String? = memoBalance?.getAvailable()
        return BigDecimalUtil.signum(amount) > 0 && BigDecimalUtil.compare(
            balance,
            BigDecimalUtil.sumWithFee(amount, fee, decimals)
        ) >= 0
    }

    override fun transferAll() {
        AppLogger.debug(TAG, "transferAll")
        if (memoBalance == null) {
            return
        }
        val coinConfig: CoinConfigInfo = getCoinConfig() ?: return
        val decimals: Int = coinConfig.decimals
        val fee: String = getFee()
        setFee(fee)
        // Max send is the available balance minus the fee; for example, balance 1.5 and fee 0.005
        // give 1.495.
        var maxSend: String = BigDecimalUtil.subtractFee(memoBalance?.getAvailable(), fee, decimals)
        // A fee larger than the balance gives a negative result, which is clamped to 0 so the
        // field never shows a negative amount.
        if (BigDecimalUtil.signum(maxSend) < 0) {
            maxSend = "0"
        }
        maxSend = BigDecimalUtil.formatDecimal(maxSend, decimals)
        setAmountText(maxSend)
        showTip(getAvailableTip(fee))
        sendButton?.setEnabled(isFeeValid(fee) && isReady())
    }

    // Gas price between the minimum and maximum, chosen by the seek bar position.
    private fun calculateGas(): String {
        if (gasInfo == null) {
            return "0"
        }
        // Turns the seek bar progress into a fraction. Progress 50 gives p = 0.5, and a missing
        // seek bar gives 0, which selects the minimum price.
        val p: Double = (mStallSeekBar?.progressInt ?: 0).toDouble() / 100.0f
        AppLogger.debug(TAG, "mStallSeekBar.progressInt()=$p")
        val maxGas: String? = gasInfo?.getGas_max()
        val minGas: String? = gasInfo?.getGas_min()
        val delta: String = BigDecimalUtil.subtract(maxGas, minGas)
        // A maximum below the minimum yields "0" rather than a price outside the range.
        if (BigDecimalUtil.signum(delta) < 0) {
            return "0"
        }
        // Interpolates the price. With min 0.01, max 0.03 and p = 0.5, the delta of 0.02 times 0.5
        // adds 0.01 to the minimum, giving 0.02.
        val mul: String = BigDecimalUtil.multiplyBy(delta, p.toString())
        val gas: String = BigDecimalUtil.add(minGas, mul)
        AppLogger.debug(TAG, "gas= $gas")
        var final_gas = "0"
        // Only a positive price is returned; a zero or negative result comes back as "0".
        if (BigDecimalUtil.signum(gas) > 0) {
            final_gas = gas
        }
        AppLogger.debug(TAG, "final gas = $final_gas")
        return final_gas
    }

    /**
     * Asks the server to estimate gas for this send before confirmation. GasInfoObserver takes the
     * result and decides the final amount and fee.
     */
    override fun sendTransfer(toAddress: String, sendAmount: String, remark: String) {
        showLoading(false)
        val feeInfo: String = tokenItem?.getType()?.lowercase(Locale.getDefault()) ?: ""
        val walletApi: WalletApi = ServiceLocator.createService(WalletApi::class.java)
        walletApi.estimateGas(feeInfo, "cosmos-sdk/MsgSend", remark, sendAmount)
            .compose(ServiceLocator.forProvider<HttpResult<GasInfo>>(this))
            .subscribe(GasInfoObserver(toAddress, remark, sendAmount, this))
    }

    private fun showConfirmDialog(
        toAddress: String,
        amount: String,
        memo: String,
        fee: String,
        gasLimit: String
    ) {
        // tokenItem!! throws if no token item is set. The dialog shows the amount and fee passed
        // in, which may differ from what the user typed.
        val dialog: TransferConfirmDialogNew = TransferConfirmDialogNew.newInstance(
            tokenItem!!,
            amount,
            toAddress,
            fee,
            memo,
            currentAddress?.getAddressName()
        )
        confirmedMemo = memo
        // The callback captures the values shown in the dialog, so signing uses exactly those,
        // including a gas limit that may come from the new estimate.
        dialog.setOnConfirmClickListener(ConfirmCallback(toAddress, amount, fee, gasLimit))
        dialog.show(supportFragmentManager)
    }

    /**
     * Fetches the account number, chain id and sequence, builds and signs the transaction from
     * them, then hands a Base64 copy of the signed JSON to broadcast.
     */
    private fun signAndBroadcast(
        pwd: String,
        toAddress: String,
        amount: String,
        fee: String,
        gasLimit: String
    ) {
        showLoading(false)
        val type: String = tokenItem?.getType() ?: ""
        val walletApi: WalletApi = ServiceLocator.createService(WalletApi::class.java)
        walletApi.getAccountData(type.lowercase(Locale.getDefault()))
            .flatMap(object : Function<HttpResult<AccountData>, Observable<Cosmos.SigningOutput>> {
                override fun apply(t: HttpResult<AccountData>): Observable<Cosmos.SigningOutput> {
                    if (t.code == 0) {
                        val accountData = t.data
                        if (accountData != null) {
                            // The sender address comes from AddressUtil for the token type, not
                            // from the account response.
                            val address: String = AddressUtil.getAddress(type)
                            val memo: String = confirmedMemo
                            val accountNumber: Long = accountData.getAccount_number()
                            val chainId: String = accountData.getChain_id()
                            val sequence: Long = accountData.getSequence()
                            val coinConfig: CoinConfigInfo? = getCoinConfig()
                            if (coinConfig != null) {
                                val decimals: Int = coinConfig.decimals
                                // Amount and fee are converted from decimal strings to whole units
                                // at the coin's decimals and must fit in a Long.
                                val coinAmount: Long = BigDecimalUtil.parseDecimal2Coin(
                                    amount,
                                    decimals
                                ).toLong()
                                val coinFee: Long = BigDecimalUtil.parseDecimal2Coin(
                                    fee,
                                    decimals
                                ).toLong()
                                // The password goes to the builder together with both amounts, the
                                // gas limit from the confirm dialog and the account's number,
                                // chain id and sequence.
                                return TransactionBuilder.buildAtomSigningInput(
                                    type,
                                    pwd,
                                    coinAmount,
                                    address,
                                    toAddress,
                                    coinFee,
                                    gasLimit.toLong(),
                                    accountNumber,
                                    chainId,
                                    memo,
                                    sequence
                                )
                            }
                            return Observable.error<Cosmos.SigningOutput>(Throwable("CoinConfigInfo is null"))
                        }
                        return Observable.error<Cosmos.SigningOutput>(Throwable("Get accountData is null"))
                    }
                    // A non-zero response code ends the stream with the server's message.
                    return Observable.error<Cosmos.SigningOutput>(Throwable(t.message))
                }
            })
            .compose(ServiceLocator.forProvider<Cosmos.SigningOutput>(this))
            .subscribe(object : ServiceLocator.HttpObserver<Cosmos.SigningOutput>(this@AtomTransferActivityNew) {
                override fun onError(responseThrowable: ApiException?) {
                    hideLoading()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(signingOutput: Cosmos.SigningOutput) {
                    val json: String = signingOutput.getJson()
                    AppLogger.info(TAG, "json=$json")
                    // Base64.DEFAULT inserts line breaks into longer output. This encoded string
                    // is what broadcast receives, with an empty second argument.
                    val encoded: String = Base64.encodeToString(
                        json.toByteArray(Charsets.UTF_8),
                        Base64.DEFAULT
                    )
                    AppLogger.info(TAG, "encoded=$encoded")
                    broadcast(encoded, "", toAddress, amount, fee)
                }
            })
    }

    /**
     * Holds the values shown in the confirmation dialog until the user confirms and enters a
     * password.
     */
    private inner class ConfirmCallback(
        private val toAddress: String,
        private val amount: String,
        private val fee: String,
        private val gasLimit: String
    ) : TransferConfirmDialogNew.OnConfirmClickListener {
        override fun onConfirm() {
            val inputPwdDialog = InputPwdDialog()
            inputPwdDialog.setOnPasswordListener(
                object : InputPwdDialog.OnPasswordListener {
                    override fun onPasswordInput(isValid: Boolean, pwd: String) {
                        // Only a valid password starts signing; an invalid one does nothing here.
                        if (isValid) {
                            signAndBroadcast(pwd, toAddress, amount, fee, gasLimit)
                        }
                    }
                })
            inputPwdDialog.show(supportFragmentManager)
        }
    }

    // Re-checks the balance when the estimated gas limit is higher than the current one.
    private inner class GasInfoObserver(
        private val toAddress: String,
        private val memo: String,
        private val amount: String,
        provider: LifecycleProvider<*>
    ) : ServiceLocator.HttpObserver<HttpResult<GasInfo>>(provider) {
        override fun onSuccess(httpResult: HttpResult<GasInfo>?) {
            if (httpResult == null) {
                return
            }

            hideLoading()

            if (httpResult.code != 0) {
                ToastUtil.show(httpResult.message)
                return
            }

            // A missing coin config or missing estimate data ends here without opening a dialog.
            val coinConfig: CoinConfigInfo = getCoinConfig() ?: return
            val decimals: Int = coinConfig.decimals
            val gasInfo = httpResult.data ?: return
            val newGasLimit = gasInfo.getGas_limit()
            val balance: String? = memoBalance?.getAvailable()

            // When the estimate exceeds the stored limit, the fee is repriced with the new limit
            // at the current seek bar price. Otherwise the displayed fee and the stored limit are
            // used unchanged.
            if (BigDecimalUtil.compare(gasLimit, newGasLimit) < 0) {
                val fee = BigDecimalUtil.toCoinAmount(
                    BigDecimalUtil.multiply(
                        newGasLimit,
                        calculateGas()
                    ),
                    decimals
                )
                // When isSufficientBalance() is true, the amount becomes the balance minus the new
                // fee; for example, balance 10 and fee 0.006 give 9.994.
                if (isSufficientBalance()) {
                    var available: String = BigDecimalUtil.subtractFee(balance, fee, decimals)
                    if (BigDecimalUtil.signum(available) > 0) {
                        confirmFee(fee) {
                            showConfirmDialog(
                                toAddress,
                                available,
                                memo,
                                fee,
                                newGasLimit!!
                            )
                        }
                        return
                    }
                } else {
                    // Otherwise the typed amount is kept if amount plus fee still fits. If it does
                    // not, the amount is cut to balance minus fee; for example, balance 10, amount
                    // 9.999 and fee 0.005 give 9.995.
                    val sum: String = BigDecimalUtil.sumWithFee(amount, fee, decimals)
                    if (BigDecimalUtil.compare(balance, sum) >= 0) {
                        confirmFee(fee) {
                            showConfirmDialog(
                                toAddress,
                                amount,
                                memo,
                                fee,
                                newGasLimit!!
                            )
                        }
                        return
                    } else {
                        val available: String = BigDecimalUtil.subtractFee(balance, fee, decimals)
                        if (BigDecimalUtil.signum(available) > 0) {
                            confirmFee(fee) {
                                showConfirmDialog(
                                    toAddress,
                                    available,
                                    memo,
                                    fee,
                                    newGasLimit!!
                                )
                            }
                            return
                        }
                    }
                }
                // Reached only when no positive amount remains after the new fee. The fee is shown
                // with an insufficient balance tip and no dialog opens.
                setFee(fee)
                showTip(getString(R.string.insufficient_balance))
                return
            }

            // The estimate did not raise the limit, so the fee from the current seek bar and the
            // stored gasLimit go to the dialog.
            val fee = getFee()
            confirmFee(fee) { showConfirmDialog(toAddress, amount, memo, fee, gasLimit) }
        }

        /**
         * On a failed estimate, hides the loading indicator and shows the error; no dialog opens.
         */
        override fun onError(responseThrowable: ApiException) {
            hideLoading()
            ToastUtil.show(responseThrowable.message)
        }
    }
}
