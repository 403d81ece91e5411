package com.dallavan.wallet.main.find.staking.delegate

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import api.CurrencyApi
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.base.widget.seekbar.StallSeekBar
import com.dallavan.wallet.main.find.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.GasPriceData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import util.AmountUtils
import util.AppContext
import util.ClickUtils
import api.DeviceUtils
import language.LanguageUtil
import util.ListUtils
import logging.Logger
import util.SharedPrefsHelper
import text.SimpleTextWatcher
import util.StringUtils
import util.ToastUtils
import wallet.WalletManager
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import fee.FeeResult
import event.BalanceUpdateEvent
import io.reactivex.Observable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses are chosen per coin by start. They supply the signing step in submitTransaction and
 * call broadcastTx with the result, and they can override feeDecimals to change how many fraction
 * digits the amount field accepts.
 */
abstract class BaseDelegateActivity : BaseActionbarActivity() {
    /**
     * Coin ticker from the intent; it is lowercased for every API call and shown as-is after
     * amounts.
     */
    protected var coin: String? = null
        private set
    private var validator: Validator? = null
    /**
     * Mode string; "add/delegate" follows the same rules as "cosmos-sdk/MsgDelegate" and is sent
     * as that type when quoting gas. A value outside the mode switches leaves validateAmount and
     * validateMaxAmount reporting invalid.
     */
    protected var delegateBusiness: String? = null
        private set
    private var staking: Staking? = null
    /**
     * Gas limit from gas info, from which validation derives the fee via calcFee. A larger limit
     * quoted by fetchGasPrice is passed on to the dialog but not stored back in this field.
     */
    protected var gasLimit: String? = null
    /**
     * Upper bound for the amount: the wallet's available balance for the delegate modes (set in
     * loadData), staking.not_recovered for redelegate and withdraw, and staking.share for
     * undelegate. isAmountReady stays false while it is empty.
     */
    private var maxAmount: String?  = null
    private var balance: Balance? = null
    private var availableText: String? = null
    private var currencyItem: CurrencyItem? = null
    /**
     * Latest validation result. fetchGasPrice adjusts it in place, and showDelegateDialog,
     * prepareTxOf and showDetail read its amount and fee, so it must match the current input
     * before Next is handled.
     */
    private var feeResult: FeeResult? = null
    /**
     * True while the whole available amount is used: delegate-all and lockAmountInput set it, and
     * any edit the text watcher sees clears it. It decides whether slider moves run transferAll()
     * or onAmountInput, and which branch fetchGasPrice takes.
     */
    private var transferAll = false
    protected var coinConfig: CoinConfigInfo? = null
        private set
    /**
     * Gas price range from gas info, "0" until that arrives and reset by loadData. gasPrice
     * interpolates between the two bounds, and isGasPriceValid needs gasMax positive and above
     * gasMin.
     */
    private var gasMax = "0"
    private var gasMin = "0"
    /**
     * Built in requestData from coinConfig.min and the coin; it stays empty in withdraw mode.
     */
    private var minAmountHint = ""

    /**
     * Each view getter looks its view up again with findViewById on every access rather than
     * caching it.
     */
    private val etAmount: EditTextWithCustomFont
        get() = findViewById(R.id.et_amount)
    private val tvDelegateAll: TextView
        get() = findViewById(R.id.tx_delegate_all)
    private val tvBalanceAmount: TextView
        get() = findViewById(R.id.tx_balance_amount)
    private val tvAvailableTitle: TextView
        get() = findViewById(R.id.tx_available_title)
    private val tvNext: TextView
        get() = findViewById(R.id.tx_next)
    private val tvAmountErrorMsg: TextView
        get() = findViewById(R.id.tx_amount_error_msg)
    private val tvAvailableErrorMsg: TextView
        get() = findViewById(R.id.tx_available_error_msg)
    private val tvFeeAmount: TextView
        get() = findViewById(R.id.tx_fee_amount)
    private val tvFeeLegalAmount: TextView
        get() = findViewById(R.id.tx_fee_legal_amount)
    private val tvLegalAmount: TextView
        get() = findViewById(R.id.tx_legal_amount)
    private val tvAvailableAmount: TextView
        get() = findViewById(R.id.tx_available_amount)
    private val tvDelegateAmountTitle: TextView
        get() = findViewById(R.id.tx_delegate_amount_title)
    private val tvReleaseDelegateRemind: TextView
        get() = findViewById(R.id.tx_release_delegate_remind)
    private val rlAvailableContainer: RelativeLayout
        get() = findViewById(R.id.rl_available_container)
    private val stallSeekBar: StallSeekBar
        get() = findViewById(R.id.stall_seek_bar)

    /**
     * Any edit the watcher sees clears transferAll, so typing after delegate-all returns to
     * typed-amount validation. Code that writes the field itself detaches this watcher first so
     * the flag survives.
     */
    private val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            transferAll = false
            Logger.d(TAG, "mMyTextWatcher=$s", "IsTransferAll=$transferAll")
            // Deleting from s here makes Android call afterTextChanged again on the shortened
            // text, as does each deletion in normalizeInput, so the last pass validates the
            // cleaned-up value.
            if (s.toString().startsWith(".")) {
                s.delete(0, 1)
            }
            normalizeInput(s)
            updateLegalAmount()
            onAmountInput(s.toString())
        }
    }

    /**
     * Checks run in a fixed order and the first failure wins. An empty or non-positive amount is
     * invalid with no message, an amount below coinConfig.min gets minAmountHint, and a
     * non-positive maxAmount gets amount_not_enough; only then does the mode rule apply. Every
     * path sets the fee from the current gasLimit and returns a non-null result. Modes without a
     * rule here, redelegate and withdraw, end invalid.
     */
    private fun validateAmount(amount: String?): FeeResult? {
        val result = FeeResult()
        val fee = calcFee(gasLimit)
        if (TextUtils.isEmpty(amount) || AmountUtils.signum(amount) <= 0) {
            result.setFee(fee)
            result.setErrorMessage(null)
            result.setValid(false)
            return result
        }
        val min = coinConfig?.min
        if (AmountUtils.compare(amount, min) < 0) {
            result.setFee(fee)
            result.setErrorMessage(minAmountHint)
            result.setValid(false)
            return result
        }
        // A bound of zero, such as no share left to undelegate, rejects any amount before the mode
        // rule is reached.
        if (AmountUtils.signum(maxAmount) <= 0) {
            result.setFee(fee)
            result.setErrorMessage(getString(R.string.amount_not_enough))
            result.setValid(false)
            return result
        }
        var allowed = false
        when(delegateBusiness) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                // Delegating spends the amount plus the fee from the same balance. With maxAmount
                // 10 and fee 0.02, amount 9.98 passes and 9.99 fails because 10.01 exceeds 10.
                allowed = AmountUtils.compare(maxAmount, AmountUtils.add(amount, fee)) >= 0
                if (allowed) {
                    result.setErrorMessage(null)
                } else {
                    result.setErrorMessage(getString(R.string.amount_not_enough))
                }
            }
            "cosmos-sdk/MsgUndelegate" -> {
                // Undelegating takes the amount from the staked share but the fee from the wallet
                // balance, so the two are checked separately and a fee shortfall goes to
                // balanceError.
                val isBalanceEnough = AmountUtils.compare(balance?.available, fee) >= 0
                result.setBalanceEnough(isBalanceEnough)
                result.setBalanceError(if (isBalanceEnough) null else getString(R.string.availableBalance))
                allowed = AmountUtils.compare(maxAmount, amount) >= 0
                if (!allowed) {
                    result.setErrorMessage(getString(R.string.amount_not_enough))
                } else {
                    result.setErrorMessage(null)
                }
            }
        }

        result.setFee(fee)
        result.setValid(allowed)
        result.setAmount(amount)
        return result
    }

    /**
     * Builds the result for the whole-amount path used by delegate-all and the locked modes, where
     * the amount is derived rather than typed. Withdraw, redelegate and undelegate take all of
     * maxAmount and only check that the wallet balance covers the fee; delegate subtracts the
     * retain reserve and the fee. An unknown mode returns invalid with no amount or message.
     */
    private fun validateMaxAmount(): FeeResult {
        val result = FeeResult()
        val fee = calcFee(gasLimit)
        var allowed = false
        when(delegateBusiness) {
            "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                val isBalanceEnough = AmountUtils.compare(balance?.available, fee) >= 0
                result.setBalanceEnough(isBalanceEnough)
                result.setBalanceError(if (isBalanceEnough) null else getString(R.string.availableBalance))
                allowed = AmountUtils.signum(maxAmount) > 0
                result.setAmount(maxAmount)
                if (!allowed) {
                    result.setErrorMessage(getString(R.string.amount_not_enough))
                    result.setFee(fee)
                    result.setValid(allowed)
                    return result
                }
            }
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                val retain = coinConfig?.retain
                // For example, maxAmount 10, retain 0.1 and fee 0.02 give 9.88; a zero or negative
                // result is stored as "0" and marked invalid.
                val amount = AmountUtils.subtract(AmountUtils.subtract(maxAmount, retain), fee)
                allowed = AmountUtils.signum(amount) > 0
                result.setAmount(if (allowed) amount else "0")
                if (!allowed) {
                    result.setErrorMessage(getString(R.string.amount_not_enough))
                    result.setFee(fee)
                    result.setValid(allowed)
                    return result
                }
            }
            "cosmos-sdk/MsgRedelegate", "cosmos-sdk/MsgUndelegate" -> {
                // Redelegate and undelegate move staked funds, so the fee is checked against the
                // wallet balance on its own.
                val isBalanceEnough = AmountUtils.compare(balance?.available, fee) >= 0
                result.setBalanceEnough(isBalanceEnough)
                result.setBalanceError(if (isBalanceEnough) null else getString(R.string.availableBalance))
                allowed = AmountUtils.signum(maxAmount) > 0
                result.setAmount(maxAmount)
                if (!allowed) {
                    result.setErrorMessage(getString(R.string.amount_not_enough))
                    result.setFee(fee)
                    result.setValid(allowed)
                    return result
                }
            }
            else -> {
                result.setFee(fee)
                result.setValid(allowed)
                return result
            }
        }
        result.setErrorMessage(null)
        result.setFee(fee)
        result.setValid(allowed)
        return result
    }

    /**
     * Trims the field to a valid number shape for the coin's decimals, and does nothing until
     * coinConfig is known. Every check reads the text captured before any deletion. Each case
     * removes characters once and leaves further cleanup to the re-entered watcher.
     */
    private fun normalizeInput(editable: Editable) {
        if (coinConfig == null) {
            return
        }
        val decimals = feeDecimals
        try {
            val input = editable.toString()
            if (input.startsWith(".")) {
                editable.delete(0, 1)
            }
            // A leading zero not followed by a dot drops everything after it: "007" becomes "0",
            // while "0.5" is kept.
            if (input.length > 1 && input.startsWith("0") && "." != input[1].toString()) {
                editable.delete(1, input.length)
            }
            val index = input.indexOf(".")
            if (index != -1 && index + 1 < input.length) {
                val end = input.substring(index + 1)
                // Only the last typed character is removed: with 2 decimals, "1.234" has the
                // fraction "234", which is longer than 2, and becomes "1.23".
                if (end.length > decimals) {
                    editable.delete(input.length - 1, input.length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server for a gas limit for this mode, validator and amount, then opens the
     * confirmation dialog or shows why it cannot. When the quoted limit is larger than gasLimit,
     * the fee is recomputed from it and feeResult is rechecked in place under the branch that
     * produced it. Otherwise the dialog opens with the existing feeResult and gasLimit.
     */
    private fun fetchGasPrice(amount: String?) {
        val toAccount = validator?.validator_address
        val type =
            if (delegateBusiness == "add/delegate") "cosmos-sdk/MsgDelegate" else delegateBusiness
        // The amount travels in the memo argument, except for withdraw, which has no amount.
        val memo =
            if (delegateBusiness == "cosmos-sdk/MsgWithdrawDelegationReward") null else amount
        showProgressDialog(false)
        ServiceLocator.createService(CurrencyApi::class.java)
            .getGasPrice(coin?.toLowerCase(), DeviceUtils.getDeviceId(), type, toAccount, null, memo)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(responseThrowable.message)
                }

                override fun onSuccess(feeResultHttpResult: HttpResult<GasPriceData>?) {
                    dismissProgressDialog()
                    if (feeResultHttpResult == null) {
                        return
                    }
                    if (feeResultHttpResult.code == 0) {
                        val limit = feeResultHttpResult.data.gas_limit
                        // Only a strictly larger quote triggers recomputation. For example,
                        // gasLimit 200000 and a quote of 250000 raise the fee by a quarter at the
                        // same gas price.
                        if (AmountUtils.compare(gasLimit, limit) < 0) {
                            val fee = calcFee(limit)
                            val minAmount = coinConfig?.min
                            if (transferAll) {
                                when(delegateBusiness) {
                                    "cosmos-sdk/MsgWithdrawDelegationReward",
                                    "cosmos-sdk/MsgRedelegate",
                                    "cosmos-sdk/MsgUndelegate" -> {
                                        val isBalanceEnough =
                                            AmountUtils.compare(balance?.available, fee) >= 0
                                        feeResult?.setBalanceEnough(isBalanceEnough)
                                        feeResult?.setBalanceError(
                                            if (isBalanceEnough) null else getString(R.string.availableBalance)
                                        )
                                        feeResult?.setFee(fee)
                                        // Validity still comes from the earlier validateMaxAmount;
                                        // only the wallet balance is rechecked against the new
                                        // fee.
                                        if (feeResult?.isValid == true && feeResult?.isBalanceEnough == true) {
                                            showDelegateDialog(feeResult?.amount, limit)
                                        } else {
                                            showFeeResult(feeResult)
                                        }
                                    }
                                    "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                                        // With the larger fee, delegate-all becomes balance minus
                                        // the retain reserve and fee, as in validateMaxAmount,
                                        // and the result must still reach coinConfig.min.
                                        val amount = AmountUtils.subtract(AmountUtils.subtract(maxAmount, coinConfig?.retain), fee)
                                        // Unlike validateMaxAmount, this also requires
                                        // coinConfig.min. maxAmount 10, retain 0.1 and a new fee
                                        // of 0.05 give 9.85, which passes only if the minimum is
                                        // at most 9.85.
                                        val isAmountEnough =
                                            AmountUtils.compare(amount, minAmount) >= 0
                                        val isPositive = AmountUtils.signum(amount) > 0
                                        val allowed = isPositive && isAmountEnough
                                        // A negative result is shown as "0" rather than as a
                                        // negative amount.
                                        feeResult?.setAmount(if (isPositive) amount else "0")
                                        if (allowed) {
                                            feeResult?.setErrorMessage(null)
                                        } else if (isPositive && !isAmountEnough) {
                                            feeResult?.setErrorMessage(minAmountHint)
                                        } else if (!isPositive) {
                                            feeResult?.setErrorMessage(getString(R.string.amount_not_enough))
                                        }
                                        // The amount, message, fee and validity are updated here.
                                        feeResult?.setFee(fee)
                                        feeResult?.setValid(allowed)
                                        if (feeResult?.isValid == true) {
                                            showDelegateDialog(feeResult?.amount, limit)
                                        } else {
                                            showFeeResult(feeResult)
                                        }
                                    }
                                }
                            } else {
                                when(delegateBusiness) {
                                    "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                                        // The typed amount and the new fee must both fit in the
                                        // balance, and the amount must reach coinConfig.min. With
                                        // maxAmount 10 and fee 0.05, typing 9.97 fails because
                                        // 10.02 exceeds 10, even if it passed with a smaller fee.
                                        val isRetainEnough =
                                            AmountUtils.compare(maxAmount, AmountUtils.add(amount, fee)) >= 0
                                        val isAmountEnough = AmountUtils.compare(amount, minAmount) >= 0
                                        val allowed = isRetainEnough && isAmountEnough
                                        if (allowed) {
                                            feeResult?.setErrorMessage(null)
                                        } else if (isRetainEnough && !isAmountEnough) {
                                            feeResult?.setErrorMessage(minAmountHint)
                                        } else if (!isRetainEnough) {
                                            feeResult?.setErrorMessage(getString(R.string.amount_not_enough))
                                        }
                                        feeResult?.setFee(fee)
                                        feeResult?.setValid(allowed)
                                        if (feeResult?.isValid == true) {
                                            showDelegateDialog(feeResult?.amount, limit)
                                        } else {
                                            showFeeResult(feeResult)
                                        }
                                    }
                                    "cosmos-sdk/MsgWithdrawDelegationReward",
                                    "cosmos-sdk/MsgRedelegate",
                                    "cosmos-sdk/MsgUndelegate" -> {
                                        // Validity comes from the last validateAmount or loadData
                                        // result; only the fee is rechecked against the wallet
                                        // balance.
                                        val isBalanceEnough = AmountUtils.compare(balance?.available, fee) >= 0
                                        feeResult?.setBalanceEnough(isBalanceEnough)
                                        feeResult?.setBalanceError(
                                            if (isBalanceEnough) null else getString(R.string.availableBalance)
                                        )
                                        feeResult?.setFee(fee)
                                        if (feeResult?.isValid == true && feeResult?.isBalanceEnough == true) {
                                            showDelegateDialog(feeResult?.amount, limit)
                                        } else {
                                            showFeeResult(feeResult)
                                        }
                                    }
                                }
                            }
                        } else {
                            // When the quote is not larger, the dialog gets the current gasLimit
                            // and the fee already shown stands.
                            showDelegateDialog(feeResult?.amount, gasLimit)
                        }
                    } else {
                        // A non-zero code is reported with the server's message, and no dialog
                        // opens.
                        ToastUtils.showToast(feeResultHttpResult.message)
                    }
                }
            })
    }

    /**
     * Used by redelegate and withdraw, whose amount is fixed. The field is disabled, delegate-all
     * and the balance are hidden, and the watcher is removed so later programmatic writes do not
     * clear transferAll.
     */
    private fun lockAmountInput() {
        etAmount.setEnabled(false)
        tvDelegateAll.setVisibility(View.GONE)
        tvBalanceAmount.setVisibility(View.GONE)
        tvAvailableTitle.setVisibility(View.GONE)
        transferAll = true
        etAmount.removeTextChangedListener(textWatcher)
        etAmount.setTextColor(Color.parseColor("#8589a0"))
    }

    /**
     * The fee is gasLimit times the slider-dependent gasPrice at the coin's decimals, turned into
     * display units by AmountUtils.toDisplay, so moving the slider changes the fee. Without
     * coinConfig it is "0".
     */
    private fun calcFee(gasLimit: String?): String {
        val value = coinConfig?.decimals ?: return "0"
        return AmountUtils.toDisplay(AmountUtils.multiply(gasLimit, gasPrice, value), value)
    }

    /**
     * Records the sent transaction as a pending item, with success false, the time in Unix seconds
     * and the fee from feeResult. It then opens the detail screen and closes this one.
     */
    private fun showDetail(txId: String, url: String, value: String?, delegateDetailType: String) {
        val txInfo = TransactionItem()
        txInfo.check = false
        txInfo.coin = coin
        txInfo.tx_id = txId
        txInfo.value = value
        txInfo.validator_address = validator?.validator_address
        txInfo.type = delegateBusiness
        txInfo.explorer_url = url
        txInfo.fee = feeResult?.fee
        txInfo.success = false
        txInfo.time = System.currentTimeMillis() / 1000
        DelegateDetailActivity.start(this, coin, txInfo)
        finish()
    }

    /**
     * Entry point for subclasses after signing. On code 0 it posts BalanceUpdateEvent so balance
     * subscribers refresh, then hands the server's tx_id and explorer_url to showDetail; any other
     * code shows the server message.
     */
    protected fun broadcastTx(encodedHex: String, value: String?, memo: String) {
        val deviceId = DeviceUtils.getDeviceId()
        ServiceLocator.createService(CurrencyApi::class.java)
            .sendTx(deviceId, coin?.toLowerCase(), SignedTxBody(encodedHex))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showToast(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<SendTxResponse>?) {
                    if (result == null) {
                        return
                    }
                    dismissProgressDialog()
                    if (result.code == 0) {
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val txId: String = result.data.tx_id
                        val explorer_url: String = result.data.explorer_url
                        showDetail(txId, explorer_url, value, memo)
                    } else {
                        ToastUtils.showError(result.message)
                    }
                }
            })
    }

    /**
     * Called from PwdVerifyCallback. Given showDelegateDialog's argument order, url carries the
     * amount and value carries the gas limit. A failed verification does nothing.
     */
    fun delegateIfVerified(verified: Boolean, pwd: String, url: String, value: String) {
        if (verified) {
            fetchAccount(pwd, url, value)
        }
    }

    /**
     * The progress dialog is closed here only on failure; on success it stays up while prepareTxOf
     * and submitTransaction run.
     */
    private fun fetchAccount(pwd: String, url: String, value: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CurrencyApi::class.java)
            .getAccount(coin?.toLowerCase(), DeviceUtils.getDeviceId())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.showToast(e?.message)
                }

                override fun onSuccess(t: HttpResult<AccountData>) {
                    if (t.code == 0) {
                        val accountData: AccountData = t.data
                        prepareTxOf(pwd, url, value, accountData)
                    } else {
                        ToastUtils.showToast(t.message)
                        dismissProgressDialog()
                    }
                }
            })
    }

    /**
     * Withdraw and undelegate reverse the addresses, making the validator the sender and the
     * wallet the receiver. The other modes send from the wallet to the validator.
     */
    private fun prepareTxOf(
        pwd: String,
        url: String,
        value: String,
        accountData: AccountData
    ) {
        var fromAddress: String? = WalletManager.getAddress(coin)
        var toAddress: String? = validator?.validator_address
        if (delegateBusiness == "cosmos-sdk/MsgWithdrawDelegationReward" || delegateBusiness == "cosmos-sdk/MsgUndelegate") {
            fromAddress = validator?.validator_address
            toAddress = WalletManager.getAddress(coin)
        }
        val accountNumber = accountData.account_number
        val chainId = accountData.chain_id
        val sequence = accountData.sequence
        // Arguments bind by position. url, which holds the amount, fills the feeResult parameter;
        // value is parsed with toLong into gasLimit, so it must be an integer string; and "" fills
        // url.
        submitTransaction(
            pwd,
            url,
            fromAddress,
            toAddress,
            toCoinFee(feeResult?.fee),
            value.toLong(),
            accountNumber,
            chainId,
            "",
            sequence,
            accountData
        )
    }

    /**
     * Converts the display-unit fee back to coin units at the coin's decimals, or returns "0"
     * without coinConfig.
     */
    private fun toCoinFee(fee: String?): String {
        return AmountUtils.toCoin(fee, coinConfig?.decimals ?: return "0")
    }

    /**
     * Implemented per coin to build, sign and send the transaction. The fee arrives in coin units,
     * and gasLimit is the quoted or current limit.
     */
    abstract fun submitTransaction(
        pwd: String,
        feeResult: String?,
        fromAddress: String?,
        toAddress: String?,
        fee: String?,
        gasLimit: Long,
        accountNumber: Long,
        chainId: String?,
        url: String,
        sequence: Long,
        accountData: AccountData
    )

    /**
     * Requests the balance and gas info together. Both responses reach the same onSuccess in
     * either order and are told apart by data type. The gas fields are reset first so
     * isAmountReady stays false until fresh gas info arrives, and content is shown only once the
     * bound and the gas range are both usable.
     */
    private fun loadData() {
        gasMax = "0"
        gasMin = "0"
        showProgress()
        Observable.merge(
            ServiceLocator.createService(CurrencyApi::class.java)
                .getBalance(DeviceUtils.getDeviceId(), coin?.toLowerCase()),
            ServiceLocator.createService(CurrencyApi::class.java)
                .getGasInfo(coin?.toLowerCase())
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onError(responseThrowable: ApiException) {
                    showNetError()
                    ToastUtils.showToast(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<*>?) {
                    if (httpResult == null) {
                        return
                    }
                    if (httpResult.code == 0) {
                        try {
                            val data = httpResult.data
                            if (data is Balance) {
                                Logger.d(TAG, "onSuccess->balance")
                                balance = data
                                // Only the delegate modes take their bound from the wallet
                                // balance; the others keep the staking-derived maxAmount set in
                                // requestData.
                                if ("add/delegate" == delegateBusiness || "cosmos-sdk/MsgDelegate" == delegateBusiness) {
                                    maxAmount = data.available
                                    tvBalanceAmount.setText(maxAmount + " " + coin)
                                }
                                availableText = data.available
                                updateAvailableText()
                            }
                            if (data is GasInfo) {
                                Logger.d(TAG, "onSuccess->FeesData")
                                gasMax = data.gas_max
                                gasMin = data.gas_min
                                gasLimit = data.gas_limit
                                resetSeekBar()
                                // A null amount yields an invalid result, so Next stays disabled
                                // until something is entered, while the fee is already shown.
                                onAmountInput(null)
                            }
                            // Runs after each response. In delegate mode it can only be true once
                            // both responses have arrived, since maxAmount comes from the balance
                            // and the gas range from gas info. For redelegate and withdraw
                            // maxAmount is already set, so gas info alone makes it true.
                            if (isAmountReady) {
                                // The locked modes get their initial fixed-amount result here;
                                // undelegate waits for a typed amount.
                                if ("cosmos-sdk/MsgWithdrawDelegationReward" == delegateBusiness || "cosmos-sdk/MsgRedelegate" == delegateBusiness) {
                                    if (!TextUtils.isEmpty(maxAmount) && isGasPriceValid) {
                                        val result = FeeResult()
                                        val fee = calcFee(gasLimit)
                                        val isBalanceEnough =
                                            AmountUtils.compare(balance?.available, fee) >= 0
                                        result.setBalanceEnough(isBalanceEnough)
                                        result.setBalanceError(
                                            if (isBalanceEnough) null else getString(R.string.availableBalance)
                                        )
                                        result.setFee(fee)
                                        var allowed = AmountUtils.signum(maxAmount) > 0
                                        result.setAmount(maxAmount)
                                        if (allowed) {
                                            result.setErrorMessage(null)
                                        } else {
                                            result.setErrorMessage(getString(R.string.amount_not_enough))
                                        }
                                        result.setValid(allowed)
                                        feeResult = result
                                        showFeeResult(result)
                                    }
                                }
                                showContent()
                            }
                        } catch (e: Exception) {
                            showNetError()
                            ToastUtils.showToast(e.message)
                        }
                    } else {
                        showNetError()
                        ToastUtils.showToast(httpResult.message)
                    }
                }
            })
    }

    private val isAmountReady: Boolean
        get() {
            return !TextUtils.isEmpty(maxAmount) && isGasPriceValid
        }
    /**
     * Requires a real range: gasMin 0.1 with gasMax 0.1 is rejected, and so is gasMax 0.
     */
    private val isGasPriceValid: Boolean
        get() = AmountUtils.signum(gasMax) > 0 && AmountUtils.compare(gasMax, gasMin) > 0

    /**
     * The slider changes the gas price and therefore the fee, so the current path is re-run: the
     * whole-amount path while transferAll holds, otherwise validation of the typed text.
     */
    private fun onSeekChanged() {
        if (transferAll) {
            transferAll()
        } else {
            val amount = etAmount.text.toString()
            onAmountInput(amount)
        }
    }

    /**
     * The second parameter receives a gas limit at every call site, either the quoted one or the
     * current one. Confirming opens the password dialog, whose callback carries the amount and
     * that limit on to delegateIfVerified.
     */
    private fun showDelegateDialog(amount: String?, url: String?) {
        val delegateDialog = DelegateDialog(
            coin,
            AmountUtils.formatAmount(amount),
            AmountUtils.formatAmount(feeResult?.fee),
            delegateBusiness,
            validator?.validator_name,
            staking
        )
        delegateDialog.setOnConfirmClickListener(object : DelegateDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val verifyDialog = InputPwdDialog()
                verifyDialog.setOnVerifyListener(PwdVerifyCallback(this@BaseDelegateActivity, amount, url))
                verifyDialog.show(supportFragmentManager)
            }
        })
        delegateDialog.show(supportFragmentManager)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_delegate_layout
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            // Next goes on when maxAmount is not yet known or is positive and an amount is typed.
            // For example, maxAmount "0" gives balance_insufficient whatever is typed.
            R.id.tx_next -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                val amount = etAmount.text.toString()
                val errorHint: String
                if (TextUtils.isEmpty(maxAmount) || AmountUtils.signum(maxAmount) > 0) {
                    if (!TextUtils.isEmpty(amount)) {
                        fetchGasPrice(amount)
                        return
                    } else {
                        errorHint = getString(R.string.enter_amount)
                    }
                } else {
                    errorHint = getString(R.string.balance_insufficient)
                }
                ToastUtils.showToast(errorHint)
            }
            // Ignored without a positive bound. The delegate modes first warn about the retain
            // reserve, which the whole-amount path holds back.
            R.id.tx_delegate_all -> {
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                if (TextUtils.isEmpty(maxAmount) || AmountUtils.signum(maxAmount) <= 0) {
                    return
                }
                if ("cosmos-sdk/MsgDelegate" == delegateBusiness || "add/delegate" == delegateBusiness) {
                    ToastUtils.showError(getString(R.string.minimum_staking_amount, coinConfig?.retain, coin))
                }
                transferAll = true
                transferAll()
            }
        }
    }

    /**
     * Registering with EventBus lets updateCurrencies receive rate maps. The slider listener
     * ignores its arguments and only re-runs validation.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        tvDelegateAll.setOnClickListener(this)
        tvNext.setOnClickListener(this)
        etAmount.addTextChangedListener(textWatcher)
        stallSeekBar.setOnProgressChangedListener { signSeekBar, progress, progressFloat ->
            onSeekChanged()
        }
    }

    /**
     * Reads the launch extras and coin config, sets labels, visibility, maxAmount and
     * minAmountHint for the mode, then starts loadData. A missing or unknown mode keeps the
     * default layout, and maxAmount stays unset because loadData fills it only for the delegate
     * modes.
     */
    override fun requestData() {
        super.requestData()
        coin = intent.getStringExtra("coin")
        delegateBusiness = intent.getStringExtra("delegateBusiness")
        validator = intent.getSerializableExtra("validator") as Validator?
        staking = intent.getSerializableExtra("staking") as Staking?
        coinConfig = AppContext.getCoinConfig(coin)
        currencyItem = AppContext.getCurrencyItem(coin)
        updateLegalAmount()
        val retain: String?
        retain = coinConfig?.min
        if (delegateBusiness != null) {
            when (delegateBusiness) {
                "cosmos-sdk/MsgDelegate" -> {
                    mTxTitle.setText(R.string.title_delegate)
                    tvDelegateAmountTitle.setText(R.string.delegate_amount)
                    tvAvailableTitle.setText(R.string.available_amount)
                    minAmountHint =String.format(getString(R.string.delegate_min_amount), retain, coin)
                    rlAvailableContainer.setVisibility(View.GONE)
                    tvAvailableErrorMsg.setVisibility(View.GONE)
                }
                "add/delegate" -> {
                    mTxTitle.setText(R.string.add_delegate)
                    tvDelegateAmountTitle.setText(R.string.delegate_amount)
                    tvAvailableTitle.setText(R.string.available_amount)
                    minAmountHint = String.format(getString(R.string.delegate_min_amount), retain, coin)
                    rlAvailableContainer.setVisibility(View.GONE)
                    tvAvailableErrorMsg.setVisibility(View.GONE)
                }
                "cosmos-sdk/MsgRedelegate" -> {
                    mTxTitle.setText(R.string.title_delegate_redelegate)
                    tvDelegateAmountTitle.setText(R.string.delegate_amount_redelegate)
                    rlAvailableContainer.setVisibility(View.VISIBLE)
                    tvAvailableErrorMsg.setVisibility(View.VISIBLE)
                    // Redelegate moves the whole unrecovered staked amount, so input is locked.
                    lockAmountInput()
                    maxAmount = staking?.not_recovered
                    minAmountHint = String.format(getString(R.string.delegate_min_amount), retain, coin)
                }
                "cosmos-sdk/MsgUndelegate" -> {
                    mTxTitle.setText(R.string.title_delegate_release)
                    tvDelegateAmountTitle.setText(R.string.release_amount_title)
                    tvAvailableTitle.setText(R.string.share_amount_title)
                    tvReleaseDelegateRemind.setVisibility(View.VISIBLE)
                    tvReleaseDelegateRemind.setText(R.string.release_remind)
                    // Undelegate is bounded by the staked share and keeps the field editable.
                    maxAmount = staking?.share
                    minAmountHint = String.format(getString(R.string.delegate_min_amount), retain, coin)
                    rlAvailableContainer.setVisibility(View.VISIBLE)
                    tvAvailableErrorMsg.setVisibility(View.VISIBLE)
                }
                "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                    mTxTitle.setText(R.string.title_delegate_withdraw)
                    tvDelegateAmountTitle.setText(R.string.title_withdraw_available_amount)
                    maxAmount = staking?.not_recovered
                    lockAmountInput()
                    rlAvailableContainer.setVisibility(View.VISIBLE)
                    tvAvailableErrorMsg.setVisibility(View.VISIBLE)
                }
            }
        }
        tvBalanceAmount.setText(maxAmount + " " + coin)
        loadData()
    }

    /**
     * Shows the typed amount in the user's fiat unit as amount times display_close, rounded to 2
     * places; for example, 2.5 at rate 8 gives 20.00. The unit comes from preferences and defaults
     * to CNY in Chinese and USD otherwise. Nothing is updated without a currencyItem.
     */
    private fun updateLegalAmount() {
        if (currencyItem == null) {
            return
        }
        val rate = currencyItem?.display_close
        val amount = etAmount.getText().toString()
        val legalAmount = AmountUtils.round(
            AmountUtils.multiplyRate(
                if (StringUtils.isEmpty(amount)) "0" else amount,
                rate
            ), 2
        )
        Logger.d(TAG, "transferLegal=$legalAmount")
        val legal_unit = SharedPrefsHelper.getInstance(AppContext.getContext()).prefs
            .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        tvLegalAmount.text = "\u2248$legalAmount$legal_unit"
    }

    /**
     * Interpolates linearly between gasMin and gasMax by the slider's position from 0 to 100. For
     * example, min 0.01 and max 0.05 at position 25 give 0.01 + 0.25 × 0.04 = 0.02. Returns "0"
     * when both bounds are non-positive or coinConfig is missing.
     */
    protected val gasPrice: String
        get() {
            if (AmountUtils.signum(gasMax) <= 0 && AmountUtils.signum(gasMin) <= 0) {
                return "0"
            }
            val decimals = coinConfig?.decimals ?: return "0"
            val percent = stallSeekBar.progressFloat.toString()
            Logger.d(TAG, "mStallSeekBar.getProgressFloat()=$percent")
            val scale = AmountUtils.divide(percent, "100")
            val min = gasMin
            return AmountUtils.addScaled(
                min,
                AmountUtils.multiply(scale, AmountUtils.subtractScaled(gasMax, min, decimals), decimals), decimals
            )
        }
    /**
     * Maximum fraction digits that normalizeInput allows; it is open so a subclass can use a value
     * other than coinConfig.decimals.
     */
    open val feeDecimals: Int
        get() = coinConfig?.decimals ?: 8

    /**
     * Delivered on the main thread. It takes this coin's rate from a non-empty map, which leaves
     * currencyItem null if the coin is missing, and refreshes the fiat amount.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (ListUtils.isNotEmpty(currencyItemsMap)) {
            currencyItem = currencyItemsMap[coin]
            updateLegalAmount()
        }
    }

    /**
     * Applies validateMaxAmount to the screen. It stores the result, writes the derived amount
     * into the field, enables Next by the mode's rule and shows the fee and its fiat value.
     */
    private fun transferAll() {
        Logger.d(TAG, "transferAll")
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).prefs
            .getString(
                "key4LegalUnit",
                if (LanguageUtil.isChinese()) "CNY" else "USD"
            )
        val result = validateMaxAmount()
        feeResult = result
        val fee = result.fee
        val amount = AmountUtils.formatAmount(result.amount)
        val transferAmount = if (AmountUtils.signum(amount) <= 0) "0" else amount
        // Detached so writing the amount neither clears transferAll nor re-runs typed validation;
        // it is re-attached at the end.
        etAmount.removeTextChangedListener(textWatcher)
        etAmount.setText(transferAmount)
        when(delegateBusiness) {
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            "cosmos-sdk/MsgUndelegate" -> {
                // The locked modes and undelegate also need the wallet balance to cover the fee.
                val allowed: Boolean = if (result.isValid && result.isBalanceEnough) {
                    true
                } else {
                    false
                }
                tvNext.setEnabled(allowed)
                tvAmountErrorMsg.setText(result.errorMessage)
                tvAvailableErrorMsg.setText(result.balanceError)
            }
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                tvNext.setEnabled(result.isValid)
                tvAmountErrorMsg.setText(result.errorMessage)
            }
        }
        val displayFee = AmountUtils.formatAmount(fee)
        tvFeeAmount.text = "$displayFee $coin"
        if (currencyItem != null) {
            val rate = currencyItem?.display_close
            val transferLegal = AmountUtils.round(AmountUtils.multiplyRate(displayFee, rate), 2)
            tvFeeLegalAmount.text = "\u2248$transferLegal $legalUnit"
        }
        // Moves the cursor to the end of the written amount.
        val amountText = etAmount.getText().toString()
        val trim = amountText.trim()
        if (!StringUtils.isEmpty(trim)) {
            etAmount.setSelection(trim.length)
        }
        updateLegalAmount()
        etAmount.addTextChangedListener(textWatcher)
    }

    /**
     * The slider range is set to 0 to 100 only when gasMax is not below gasMin; gasPrice reads the
     * position as a percentage.
     */
    private fun resetSeekBar() {

        if (AmountUtils.compare(gasMax, gasMin) >= 0) {
            stallSeekBar.setRange(0f, 100f)
        }
    }

    private fun updateAvailableText() {
        val display = AmountUtils.formatAmount(availableText)
        tvAvailableAmount.text = "$display $coin"
    }

    /**
     * Shows a result computed elsewhere, either after fetchGasPrice or as the initial locked-mode
     * result. A zero or negative fee shows as zero in both coin and fiat. A null result changes
     * nothing.
     */
    private fun showFeeResult(result: FeeResult?) {
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).prefs
            .getString(
                "key4LegalUnit",
                if (LanguageUtil.isChinese()) "CNY" else "USD"
            )
        if (result == null) {
            return
        }
        val fee = result.fee
        if (AmountUtils.signum(fee) <= 0) {
            tvFeeAmount.text = "0 $coin"
            tvFeeLegalAmount.text = "\u2248" + AmountUtils.formatFixed("0", 2) + legalUnit
        } else {
            val displayFee = AmountUtils.formatAmount(fee)
            tvFeeAmount.text = "$displayFee $coin"
            if (currencyItem != null) {
                val rate = currencyItem?.display_close
                val transferLegal = AmountUtils.round(AmountUtils.multiplyRate(displayFee, rate), 2)
                tvFeeLegalAmount.text = "\u2248$transferLegal $legalUnit"
            }
        }
        val valid = result.isValid
        val balanceEnough  = result.isBalanceEnough
        when(delegateBusiness) {
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate" -> {
                tvNext.setEnabled(valid && balanceEnough)
                tvAmountErrorMsg.setText(result.errorMessage)
                tvAvailableErrorMsg.setText(result.balanceError)
                // Locked modes write the fixed amount into the field with the watcher detached,
                // so validation is not re-run and transferAll is kept.
                etAmount.removeTextChangedListener(textWatcher)
                etAmount.setText(result.amount)
                etAmount.addTextChangedListener(textWatcher)
                updateLegalAmount()
            }
            "cosmos-sdk/MsgUndelegate" -> {
                tvNext.setEnabled(valid && balanceEnough)
                tvAmountErrorMsg.setText(result.errorMessage)
                tvAvailableErrorMsg.setText(result.balanceError)
            }
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                // The delegate modes gate Next on validity alone, since the fee is already inside
                // the balance check.
                tvNext.setEnabled(valid)
                tvAmountErrorMsg.setText(result.errorMessage)
            }
        }
    }

    /**
     * Validates a typed amount, stores the result in feeResult, and shows the fee, the error texts
     * and Next's state. The locked modes and undelegate also need the fee covered by the wallet
     * balance.
     */
    private fun onAmountInput(amount: String?) {
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).prefs
            .getString(
                "key4LegalUnit",
                if (LanguageUtil.isChinese()) "CNY" else "USD"
            )
        val result = validateAmount(amount)
        feeResult = result
        val fee = result?.fee
        if (AmountUtils.signum(fee) <= 0) {
            tvFeeAmount.text = "0 $coin"
            tvFeeLegalAmount.text = "\u2248" + AmountUtils.formatFixed("0", 2) + legalUnit
        } else {
            val displayFee = AmountUtils.formatAmount(fee)
            tvFeeAmount.text = "$displayFee $coin"
            if (currencyItem != null) {
                val rate = currencyItem?.display_close
                val transferLegal = AmountUtils.round(AmountUtils.multiplyRate(displayFee, rate), 2)
                tvFeeLegalAmount.text = "\u2248$transferLegal $legalUnit"
            }
        }
        when(delegateBusiness) {
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            "cosmos-sdk/MsgUndelegate" -> {
                tvNext.setEnabled(result?.isValid == true && result.isBalanceEnough)
                tvAmountErrorMsg.setText(result?.errorMessage)
                tvAvailableErrorMsg.setText(result?.balanceError)
            }
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                tvNext.setEnabled(result?.isValid == true)
                tvAmountErrorMsg.setText(result?.errorMessage)
            }
        }
    }

    companion object {
        private const val TAG = "BaseDelegateActivity"

        /**
         * Opens the coin's concrete delegate screen, passing the mode, validator and staking as
         * extras. Does nothing for a coin without such a screen.
         */
        fun start(
            context: Context,
            coin: String,
            delegateBusiness: String,
            validator: Validator?,
            staking: Staking?
        ) {
            val activityClass = getActivityClass(coin) ?: return
            val intent = Intent(context, activityClass)
            intent.putExtra("coin", coin)
            intent.putExtra("delegateBusiness", delegateBusiness)
            intent.putExtra("validator", validator)
            intent.putExtra("staking", staking)
            context.startActivity(intent)
        }

        /**
         * ATOM, IRIS and KAVA share AtomDelegateActivity; other coins get null.
         */
        private fun getActivityClass(coin: String): Class<*>? {
            val activityClass: Class<*>?
            when (coin) {
                "ATOM", "IRIS", "KAVA" -> activityClass = AtomDelegateActivity::class.java
                else -> activityClass = null
            }
            return activityClass
        }
    }
}
