/*
 * Runs a Cosmos-style token transfer screen on top of BaseTransferActivity. getNetData loads the
 * memo balance and gas info in parallel, and the screen is shown only once both have arrived. The
 * fee is gasLimit times a gas price picked between the server's minimum and maximum by the fee
 * seek bar. On confirm, confirmTransfer asks the server to simulate the send. It may raise the fee
 * and lower the amount before opening the confirm dialog. After the password check,
 * signAndBroadcast fetches account data, builds and signs the transaction, Base64-encodes it and
 * hands it to broadcastSignedTx.
 */
package com.dallavan.wallet.main.wallet.transfer.cosmos

import android.util.Base64
import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import utils.AmountUtils
import utils.ToastUtils
import api.ApiService
import logging.Logger
import transaction.TrxTransactionBuilder
import java.util.Locale

class CosmosTransferActivity : BaseTransferActivity() {

    /**
     * Available balance from getNetData. It is null until that response arrives, and every balance
     * check and UI update below returns early while it is null.
     */
    private var memoBalance: MemoBalance? = null
    /**
     * Gas price bounds (gas_min, gas_max) and the default gas_limit. It is reset to null at the
     * start of each getNetData, which makes gasPrice and getFeeValue return "0" until it is loaded
     * again.
     */
    private var gasInfo: GasInfo? = null
    /**
     * Gas limit as a decimal string, copied from GasInfo.gas_limit ("0" if absent).
     * buildSignedTransaction later parses the value passed in as a Long.
     */
    private var gasLimit = "0"

    /**
     * Interpolates between gas_min and gas_max using the seek bar position: min plus (max minus
     * min) scaled by progress/100. A progress of 50 gives ratio 0.5, and a missing seek bar counts
     * as progress 0, so the result is gas_min.
     */
    private val gasPrice: String
        get() {
            if (gasInfo == null) return "0"

            val stallSeekBar = feeSeekBar

            val ratio =
                ((stallSeekBar?.progressInt ?: 0) / 100.0f).toDouble()
            Logger.d(TAG, "mStallSeekBar.progressInt()=$ratio")
            val max = gasInfo?.gas_max
            val min = gasInfo?.gas_min
            // A missing bound is treated as "0". If max is below min the spread is negative, and
            // the price falls back to "0" instead of going the wrong way.
            val minMax = ((max ?: "0").toBigDecimal() - (min ?: "0").toBigDecimal()).toPlainString()
            if (AmountUtils.signum(minMax) < 0) return "0"

            var gas = AmountUtils.add(min, AmountUtils.scale(minMax, ratio.toString()))
            Logger.d(TAG, "gas= $gas")
            // Clamps a zero or negative result to "0" so the fee can never be negative.
            if (AmountUtils.signum(gas) <= 0) gas = "0"
            Logger.d(TAG, "final gas = $gas")
            return gas
        }

    /**
     * IRIS tokens always use 6 decimals. Any other token uses the coin config and throws if that
     * config is missing.
     */
    override fun getMinDecimals(): Int {
        val tokenItem = getTokenItem()
        if ("IRIS" == tokenItem?.type) {
            return 6
        }

        return getCoinConfig()!!.decimals
    }

    /**
     * Fee = gasLimit × gasPrice, converted with AmountUtils.toRawAmount at the coin's decimals and
     * then printed as a plain (non-scientific) string. It gives "0" when gas info or coin config
     * is not loaded yet.
     */
    override fun getFeeValue(): String {
        if (gasInfo == null) return "0"

        val coinConfigInfo = getCoinConfig() ?: return "0"

        val decimals = coinConfigInfo.decimals
        var fee = AmountUtils.multiply(gasLimit, gasPrice)
        fee = AmountUtils.toRawAmount(fee, decimals)
        fee = AmountUtils.toPlainString(fee)
        Logger.d(TAG, "fee = $fee")
        return fee
    }

    override fun getTransferMode(): Int {
        return 0
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
    }

    /**
     * Chains two dialogs: confirming the summary opens the password dialog, and only a successful
     * password check calls signAndBroadcast. A failed check does nothing here. The gasLimit
     * argument may be the simulated limit, not the gasLimit field.
     */
    private fun showConfirmDialog(
        toAddress: String,
        amount: String,
        memo: String,
        fee: String,
        gasLimit: String
    ) {
        val tokenItem = getTokenItem()
        val selectedAddress = getSelectedAddress()
        val confirmDialog = TransferConfirmDialog.newInstance(
            tokenItem!!,
            amount,
            toAddress,
            fee,
            memo,
            selectedAddress?.name
        )
            confirmDialog.setOnConfirmClickListener {
                val inputPwdDialog =
                    InputPwdDialog()
                inputPwdDialog.setOnVerifyListener { result: Boolean, pwd: String ->
                    if (result) {
                        signAndBroadcast(
                            pwd,
                            toAddress,
                            amount,
                            fee,
                            gasLimit
                        )
                    }
                }
                inputPwdDialog.show(supportFragmentManager)
            }
        confirmDialog.show(supportFragmentManager)
    }

    /**
     * Signs the transfer with the wallet password and broadcasts it.
     *
     * @param password wallet password
     */
    private fun signAndBroadcast(
        password: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
        gasLimit: String
    ) {
        // The progress dialog stays up across the whole chain. It is dismissed on error or on an
        // empty result; on success the raw transaction goes on to broadcastSignedTx.
        showProgressDialog(false)
        // The account-data lookup uses the lowercased token type; with no token item it queries
        // with an empty string.
        val coin = getTokenItem()?.type ?: ""

        ServiceLocator.createService(ApiService::class.java)
            .getAccountData(coin.lowercase(Locale.getDefault()))
            .flatMap { accountDataHttpResult: HttpResult<*> ->
                buildSignedTransaction(
                    this,
                    sendAmount,
                    fee,
                    coin,
                    password,
                    toAddress,
                    gasLimit,
                    accountDataHttpResult
                )
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<String?>(this) {

                override fun onSuccess(rawTransaction: String?) {
                    // An empty signing result only closes the progress dialog, with no message to
                    // the user.
                    if (rawTransaction == null || rawTransaction.isEmpty()) {
                        dismissProgressDialog()
                        return
                    }
                    Logger.d(TAG, rawTransaction)
                    // Encodes the UTF-8 bytes of the signed transaction as single-line Base64
                    // (NO_WRAP) before broadcasting. The second broadcast argument is passed as an
                    // empty string.
                    val encoded = Base64.encodeToString(
                        rawTransaction.toByteArray(
                            Charsets.UTF_8
                        ),
                        Base64.NO_WRAP
                    )
                    Logger.d(TAG, "encoded=$encoded")
                    broadcastSignedTx(
                        encoded,
                        "",
                        toAddress,
                        sendAmount,
                        fee
                    )
                }

                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.show(e?.message)
                }
            })
    }

    /**
     * Builds the signed transaction from the fetched account data.
     *
     * @param password wallet password
     * @return Observable
     */
    private fun buildSignedTransaction(
        activity: CosmosTransferActivity,
        sendAmount: String,
        fee: String,
        coin: String,
        password: String,
        toAddress: String,
        gasLimit: String,
        accountDataHttpResult: HttpResult<*>
    ): Observable<String> {
        // Only a response code of 0 goes on to signing. Any other code becomes an Observable error
        // carrying the server message, which reaches the observer's onError in signAndBroadcast.
        if (accountDataHttpResult.code == 0) {
            val accountData = accountDataHttpResult.data as AccountData?
            if (accountData == null) {
                return Observable.error(
                    Throwable("Get accountData is null")
                )
            }
            val memoInput =
                activity.getMemoInput()
            // The memo is read from the input field at signing time, not from the memo shown in
            // the confirm dialog.
            val memo = memoInput?.text.toString()

            // transaction data
            val accountNumber = accountData.account_number
            val chainId = accountData.chain_id
            val sequence = accountData.sequence


            val coinConfigInfo = activity.getCoinConfig()
            val decimals =
                coinConfigInfo?.decimals ?: return Observable.error(
                    Throwable("CoinConfigInfo is null")
                )

            // The display amount and fee are converted to raw on-chain units with the coin's
            // decimals. gasLimit must parse as a Long, otherwise toLong throws.
            val amountRawUnit = AmountUtils.toRawUnits(
                sendAmount,
                decimals
            )
            val feeStr = AmountUtils.toRawUnits(fee, decimals)
            Logger.d(TAG, "feeStr = $feeStr")
            return TrxTransactionBuilder.build(
                coin,
                password,
                amountRawUnit,
                toAddress,
                feeStr,
                gasLimit.toLong(),
                accountNumber,
                chainId,
                memo,
                sequence
            )
        }
        return Observable.error(
            Throwable(accountDataHttpResult.message)
        )
    }

    /**
     * Called when the fee changes (for example from the seek bar). It recomputes the fee, shows
     * it, and checks the balance against amount + this fee.
     */
    override fun updateAmount(inputAmount: String) {
        if (memoBalance == null) return

        val inputFee = getFeeValue()
        setFeeAndSymbol(inputFee)
        setBalanceError(getFeeError(inputFee))
        val confirmButton = getConfirmButton()
        confirmButton?.isEnabled = hasSufficientBalanceForFee(inputFee) && isAddressValid
    }

    /**
     * Called on each amount edit. It uses the base class balance error and hasSufficientBalance,
     * which recomputes the fee by itself.
     */
    override fun onAmountTextChanged(inputAmount: String) {
        Logger.d(TAG, "onInputAmountChanged")
        if (memoBalance == null) return

        setBalanceError(getBalanceError())
        val confirmButton = getConfirmButton()
        confirmButton?.isEnabled = hasSufficientBalance() && isAddressValid
    }


    override fun updateMemoHint() {
        val memoInput = getMemoInput()
        memoInput?.hint =
            getString(
                R.string.transfer_memo_hint,
                getString(R.string.transfer_memo_4_cosmos)
            )
    }

    /**
     * Fills in the maximum sendable amount, available − fee, clamped to "0" and formatted to the
     * coin's decimals. For example, available 5 with fee 0.01 gives 4.99, while available 0.005
     * with fee 0.01 gives "0".
     */
    override fun refreshTransferAll() {
        Logger.d(TAG, "transferAll")
        if (memoBalance == null) return

        val coinConfigInfo =
            getCoinConfig() ?: return
        val decimals = coinConfigInfo.decimals

        // calculate fee
        val fee = getFeeValue()
        setFeeAndSymbol(fee)

        // calculate amount = balance-fee
        var amount =
            AmountUtils.subtract(memoBalance?.available, fee, decimals)
        if (AmountUtils.signum(amount) < 0) amount = "0"
        amount = AmountUtils.formatAmount(amount, decimals)

        setInputAmount(amount)
        setBalanceError(getFeeError(fee))
        val confirmButton = getConfirmButton()
        confirmButton?.isEnabled = hasSufficientBalanceForFee(fee) && isAddressValid
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing both fields first keeps the balance and fee logic inactive until fresh data for
        // the current token arrives.
        memoBalance = null
        gasInfo = null
        val apiService = ServiceLocator.createService(
            ApiService::class.java
        )

        val coin = getTokenItem()?.type?.lowercase(Locale.getDefault()) ?: ""
        val hasMemoBalance = apiService.getMemoBalance(coin)
        val hasGasInfo = apiService.getGasInfo(coin)

        // Each response reaches onSuccess separately and in no fixed order, and its data type
        // decides which field it fills.
        Observable.merge(hasMemoBalance, hasGasInfo)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<*>?>(this) {
                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) return
                    var message: String? = null
                    if (0 == t.code) {
                        try {
                            // A successful response with no data returns quietly, without a toast
                            // or an error screen.
                            val data = t.data ?: return
                            if (data is MemoBalance) {
                                val memoBalance = data
                                this@CosmosTransferActivity.memoBalance = memoBalance
                                setBalanceText(memoBalance.available?: "0")
                            }

                            if (data is GasInfo) {
                                gasInfo = data
                                gasLimit = (data.gas_limit?: "0")
                                setFeeAndSymbol(getFeeValue())
                            }
                            // Only the response that completes the pair (both fields non-null)
                            // runs the callback and shows the content, so one arrival alone never
                            // reveals the screen.
                            if (gasInfo != null && memoBalance != null) {
                                callback.invoke()
                                showContent()
                            }
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showNetError()
                            message = e.message
                        }
                    } else {
                        message = t.message
                        showNetError()
                    }
                    // Reached only on failure: after an exception while handling the data, or
                    // after a non-zero response code.
                    ToastUtils.show(message)
                }

                override fun onError(e: ApiException?) {
                    ToastUtils.show(e?.message)
                    showNetError()
                }
            })
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, memo: String) {
        showProgressDialog(false)
        val coin = getTokenItem()?.type?.lowercase(Locale.getDefault()) ?: ""
        val apiService = ServiceLocator.createService(
            ApiService::class.java
        )
        // Asks the server to simulate a MsgSend for this amount and memo. The result holds the
        // minimum gas limit the transaction needs.
        apiService.simulateTransaction(coin, "cosmos-sdk/MsgSend", memo, sendAmount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<GasInfo>>(this) {
                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(e.message)
                }

                override fun onSuccess(response: HttpResult<GasInfo>?) {
                    if (response == null) return
                    dismissProgressDialog()
                    if (0 == response.code) {

                        val coinConfigInfo =
                            getCoinConfig() ?: return
                        val decimals = coinConfigInfo.decimals
                        val gas =
                            response.data ?: return

                        // gas额度最低要求
                        val gasLimitSimulate = gas.gas_limit
                        // 资产余额
                        val amountAvailable = memoBalance?.available

                        // The fee is recalculated only when the current gasLimit is below the
                        // simulated one. Otherwise the existing fee and gasLimit are kept.
                        if (AmountUtils.compare(gasLimit, gasLimitSimulate) < 0) {
                            // gasLimit低于模拟结果时，按模拟的gas limit重新计算fee
                            // 确定要消耗的fee
                            val fee = AmountUtils.toRawAmount(
                                AmountUtils.multiply(
                                    gasLimitSimulate,
                                    gasPrice
                                ), decimals
                            )
                            val callback: (() -> Unit)?

                            // 计算手续费之后，检查用户输入的金额+fee不能超过资产余额
                            if (isTransferAll()) {
                                // In transfer-all mode the amount is always taken again as balance
                                // minus the new, higher fee.
                                val transAmount =
                                    AmountUtils.subtract(
                                        amountAvailable,
                                        fee,
                                        decimals
                                    )
                                if (AmountUtils.signum(transAmount) > 0) {
                                    callback = {
                                        showConfirmDialog(
                                            toAddress,
                                            transAmount,
                                            memo,
                                            fee,
                                            gasLimitSimulate!!
                                        )
                                    }
                                } else {
                                    callback = null
                                }
                            } else {
                                // When amount + new fee is more than the balance, the amount is
                                // quietly lowered to balance − fee. For example, balance 10,
                                // amount 9.99 and fee 0.02 give a total of 10.01, so the dialog
                                // shows 9.98.
                                val total =
                                    AmountUtils.addAmounts(sendAmount, fee, decimals)
                                if (AmountUtils.compare(
                                        amountAvailable,
                                        total
                                    ) >= 0
                                ) {
                                    callback = {
                                        showConfirmDialog(
                                            toAddress,
                                            sendAmount,
                                            memo,
                                            fee,
                                            gasLimitSimulate!!
                                        )
                                    }
                                } else {
                                    // 检查余额减去fee后是否大于0
                                    val transAmount =
                                        AmountUtils.subtract(
                                            amountAvailable,
                                            fee,
                                            decimals
                                        )
                                    if (AmountUtils.signum(transAmount) > 0) {
                                        callback = {
                                            showConfirmDialog(
                                                toAddress,
                                                transAmount,
                                                memo,
                                                fee,
                                                gasLimitSimulate!!
                                            )
                                        }
                                    } else {
                                        callback = null
                                    }
                                }
                            }

                            // With no positive sendable amount, no dialog opens. The new fee is
                            // displayed along with a not-enough-balance error. Otherwise the
                            // dialog opens only after checkFeeLimit accepts the fee.
                            if (callback != null) {
                                checkFeeLimit(fee, callback)
                            } else {
                                setFeeAndSymbol(fee)
                                setBalanceError(getString(R.string.transfer_balance_not_enough))
                            }
                            return
                        }

                        // The simulated limit fits within the current gasLimit, so the fee stays
                        // at the seek bar value and the current gasLimit is used.
                        val fee = getFeeValue()
                        checkFeeLimit(
                            fee
                        ) {
                            showConfirmDialog(
                                toAddress,
                                sendAmount,
                                memo,
                                fee,
                                gasLimit
                            )
                        }
                        return
                    }
                    // A non-zero simulation code shows the server message; no dialog opens.
                    ToastUtils.show(response.message)
                }
            })
    }

    /**
     * True only for a positive typed amount with balance ≥ amount + current fee. For example,
     * amount 1 with fee 0.01 needs a balance of at least 1.01.
     */
    override fun hasSufficientBalance(): Boolean {
        if (memoBalance == null) return false
        val decimals =
            getCoinConfig()?.decimals ?: return false
        val fee = getFeeValue()
        val amount = getAmountInput()?.text.toString()
        val balance = memoBalance?.available

        return (AmountUtils.signum(amount) > 0
                && AmountUtils.compare(
            balance,
            AmountUtils.addAmounts(amount, fee, decimals)
        ) >= 0)
    }

    /**
     * Same test as hasSufficientBalance, but with the fee given by the caller instead of a
     * recomputed one.
     */
    override fun hasSufficientBalanceForFee(fee: String): Boolean {
        if (memoBalance == null) return false
        val decimals =
            getCoinConfig()?.decimals ?: return false
        val amount = getAmountInput()?.text.toString()
        val balance = memoBalance?.available

        return (AmountUtils.signum(amount) > 0
                && AmountUtils.compare(
            balance,
            AmountUtils.addAmounts(amount, fee, decimals)
        ) >= 0)
    }

    companion object {
        private const val TAG = "CosmosTransferActivity"
    }
}
