/*
 * Runs the transfer screen for one token. It loads the available balance and a gas range in
 * parallel, prices the fee from a seek-bar position inside that range, and accepts a recipient
 * either as a direct chain address or as a name that the server resolves to a linked address. The
 * fields balance and gasInfo must both arrive before any fee or balance check can pass. The fields
 * addressDetail and linkAddressData mark the direct or the linked route, and the memo and confirm
 * logic only act when exactly one of them is set. Confirming re-estimates gas, shows a confirm
 * dialog and then a password dialog, then fetches account data, signs with CoinSigner and passes
 * the Base64 of the signed JSON to broadcastTransaction.
 */
package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import android.text.Editable
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import java.util.Locale
import wallet.core.jni.proto.Coinex

/**
 * CET转账页面
 */
class CetTransferActivityNew : BaseTransferActivity() {
    companion object {
        private const val TAG = "CetTransferActivityNew"
    }

    /**
     * Set only by getNetData. While it is null, the balance and fee checks return false and the
     * amount handlers return early without touching the views.
     */
    private var balance: MemoBalance? = null
    /**
     * Supplies gas_min, gas_max and gas_limit from the initial load. Until it arrives the fee is
     * "0". confirmTransfer compares its gas_limit with a fresh estimate.
     */
    private var gasInfo: GasInfo? = null
    
    /**
     * Set only when the input passed the chain address check and the detail lookup returned data.
     * It marks the direct-address route.
     */
    private var addressDetail: AddressDetail? = null
    /**
     * Set only when the input failed the chain address check but passed the name format check, and
     * the lookup returned data. It marks the linked route. checkAddress and onAddressChangedReset
     * clear both route fields before any new lookup.
     */
    private var linkAddressData: LinkAddressData? = null

    /**
     * Yields the receiver input text only on the linked route, and only when the resolved address
     * is non-empty. Every other combination, including both fields null, yields an empty string.
     */
    fun getMemoValue(): String {
        // 只有 linkAddressData 存在且 addressDetail 不存在时才有 memo
        if (addressDetail != null || linkAddressData == null) {
            return ""
        }
        if (linkAddressData != null) {
            val linkAddress = linkAddressData!!.address
            // 收集地址为空
            if (TextUtils.isEmpty(linkAddress)) {
                return ""
            }
            // 名字记录当做 memo
            val accountWallet = getReceiverAddress()
            return accountWallet
        }
        return ""
    }

    /**
     * The fee is gas_limit multiplied by the per-unit value from calculateGasFee, converted with
     * the coin's decimals by parseCoin2Decimal and with trailing zeros and dot removed. Without
     * gasInfo or coin config it is "0".
     */
    override fun getFeeAmount(): String {
        if (gasInfo == null) {
            return "0"
        }
        val config = getCoinConfigInfo() ?: return "0"
        val value = calculateGasFee()
        val gasFee = BigDecimalUtil.mulNoScale(gasInfo?.gas_limit, value)
        val feeValue = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2Decimal(gasFee, config.decimals))
        LogUtil.i(TAG, "" + feeValue)
        return feeValue
    }

    /**
     * 计算gas fee
     */
    private fun calculateGasFee(): String {
        // The per-unit value is gas_min + (gas_max − gas_min) × progress / 100. For example,
        // gas_min 10, gas_max 30 and progress 50 give 10 + 20 × 0.5 = 20. With no seek bar the
        // progress counts as 0, which gives gas_min.
        return if (gasInfo == null) {
            "0"
        } else {
            val stallValue = getFeeSeekBar()?.progressInt ?: 0
            val stallRatio = stallValue.toDouble() / 100.toFloat().toDouble()
            LogUtil.i(TAG, "mStallSeekBar.progressInt()=" + stallRatio)
            val gasMax = gasInfo?.gas_max
            val gasMin = gasInfo?.gas_min
            var finalGas = BigDecimalUtil.subNoScale(gasMax, gasMin)
            // A range where gas_max is below gas_min yields "0" and skips the interpolation.
            if (BigDecimalUtil.compareWithZero(finalGas) < 0) {
                "0"
            } else {
                finalGas = BigDecimalUtil.mulNoScale(finalGas, stallRatio.toString())
                finalGas = BigDecimalUtil.addNoScale(gasMin, finalGas)
                LogUtil.i(TAG, "" + finalGas)
                // A non-positive result becomes an empty string rather than "0". That empty string
                // is what getFeeAmount and confirmTransfer multiply by.
                if (BigDecimalUtil.compareWithZero(finalGas) <= 0) {
                    finalGas = ""
                }
                LogUtil.i(TAG, "final gas = $finalGas")
                finalGas
            }
        }
    }

    /**
     * Both requests share one subscription, so each emission is told apart by the runtime type of
     * its data. The callback and showContent run on each emission that arrives while both fields
     * are set, which on a first load is the later of the two.
     */
    override fun getNetData(callback: () -> Unit) {
        val token = getTokenItem()
        // The token type is lowercased for the API path. With no token item it is an empty string.
        val tokenType = token?.type?.lowercase() ?: ""
        val api = ServiceLocator.createService(WalletApi::class.java)
        Observable.merge(
            api.getMemoBalance(tokenType),
            api.getGasInfo(tokenType)
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {

                override fun onSuccess(data: HttpResult<*>?) {
                    // A null result is ignored silently, without showError or a toast.
                    if (data == null) {
                        return
                    }
                    var failReason: String? = null
                    if (data.code == 0) {
                        try {
                            val obj = data.data
                            if (obj is MemoBalance) {
                                LogUtil.i(TAG, "onSuccess->balance")
                                balance = obj
                                val amount = balance?.available ?: "0"
                                setTransferBalance(amount)
                            }
                            if (obj is GasInfo) {
                                LogUtil.i(TAG, "onSuccess->GasInfo")
                                gasInfo = obj
                                updateFeeView(getFeeAmount())
                            }
                            // update btn state
                            if (balance != null && gasInfo != null) {
                                callback()
                                showContent()
                            }
                            // A handled success returns here, so the toast below only shows for an
                            // exception or a non-zero code.
                            return
                        } catch (e: Exception) {
                            LogUtil.e(TAG, e.message)
                            showError()
                            failReason = e.message
                        }
                    } else {
                        showError()
                        failReason = data.message
                    }
                    ToastUtil.show(failReason)
                }

                override fun onError(e: ApiException) {
                    showError()
                    ToastUtil.show(e.message)
                }
            })
    }

    /**
     * A recipient passes if it is a valid chain address for the token type. Failing that, it
     * passes if it is a name that already resolved to linked data with a non-empty address.
     */
    override fun isAddressValid(): Boolean {
        val address = getReceiverAddress()

        // 可以直接转账到地址
        val isValidInput = AddressUtil.checkAddress(getTokenItem()?.type, address)
        return isValidInput || isLinkAddressValid(address)
    }

    private fun isLinkAddressValid(address: String): Boolean {
        if (isValidAddress(address) && linkAddressData != null && !TextUtils.isEmpty(
                linkAddressData!!.address
            )
        ) {
            return true
        }
        return false
    }

    /**
     * This is the name-format test that routes an input to fetchLinkAddress when it is not a chain
     * address. Empty input fails it.
     */
    private fun isValidAddress(address: String): Boolean {
        return !TextUtils.isEmpty(address)
                && AddressUtil.isFormatValid(address)
                && AddressUtil.isLengthValid(address)
    }

    /**
     * Requires input > 0 and available ≥ input + fee, summed at the coin's decimals. For example,
     * available 10, input 9.99 and fee 0.02 give 10.01, which exceeds 10, so the result is false.
     * An empty or non-numeric input depends on how BigDecimalUtil.compareWithZero treats it.
     */
    override fun hasSufficientBalance(): Boolean {
        if (balance == null) {
            return false
        }
        val coinConfig = getCoinConfigInfo() ?: return false
        val decimals = coinConfig.decimals
        val feeAmount = getFeeAmount()
        val inputAmount = getAmountInput()?.text.toString()
        val available = balance?.available
        return (BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(available, BigDecimalUtil.add(inputAmount, feeAmount, decimals)) >= 0)
    }

    /**
     * Recomputes the fee, the total and the next-button state from current fields. The button
     * needs the fee check, a valid address and a valid memo.
     */
    fun onPercentSelected(percent: Int, inputAmount: String) {
        if (balance == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateTotalView(getTotalWithFee(feeAmount))
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount)
                && isAddressValid() && isMemoValid()
    }

    /**
     * Fills the amount field with available − fee, floored at 0 and formatted to the coin's
     * decimals. For example, available 5 and fee 0.01 give 4.99, while available 0.005 and fee
     * 0.01 give 0.
     */
    override fun calculateMaxAmount() {
        LogUtil.i(TAG, "transferAll")
        if (balance == null) {
            return
        }
        val coinConfig = getCoinConfigInfo() ?: return
        val decimals = coinConfig.decimals
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        var string = BigDecimalUtil.sub(balance?.available, feeAmount, decimals)
        if (BigDecimalUtil.compareWithZero(string) < 0) string = "0"
        string = BigDecimalUtil.formatCoinAmount(string, decimals)
        setInputAmount(string)
        updateTotalView(getTotalWithFee(feeAmount))
        getNextButton()?.isEnabled = isFeeSufficient(feeAmount)
                && isAddressValid() && isMemoValid()
    }

    /**
     * Performs the same input > 0 and available ≥ input + fee test as hasSufficientBalance, but
     * uses the fee passed in instead of recomputing it.
     */
    override fun isFeeSufficient(feeAmount: String): Boolean {
        if (balance == null) {
            return false
        }
        val coinConfig = getCoinConfigInfo() ?: return false
        val decimals = coinConfig.decimals
        val inputAmount = getAmountInput()?.text.toString()
        val available = balance?.available
        return (BigDecimalUtil.compareWithZero(inputAmount) > 0
                && BigDecimalUtil.compare(available, BigDecimalUtil.add(inputAmount, feeAmount, decimals)) >= 0)
    }

    override fun sendTransaction(password: String, toAddress: String, sendAmount: String, fee: String) {

    }

    /**
     * The memo is invalid unless exactly one route field is set. When one is set, it fails only if
     * that route marks the memo as required and the memo input is empty.
     */
    private fun isMemoValid(): Boolean {
        val memo = getMemo()
        var isMemoValid = false
        if (addressDetail != null && linkAddressData == null) {
            isMemoValid = !(addressDetail!!.memo_required && TextUtils.isEmpty(memo))
        } else if (addressDetail == null && linkAddressData != null) {
            isMemoValid = !(linkAddressData!!.memo_required && TextUtils.isEmpty(memo))
        }
        return isMemoValid
    }

    /**
     * Clears both route fields first, so a stale lookup from a previous input cannot validate the
     * new one. Empty input clears the error and disables the button. A chain address goes to the
     * detail lookup, a name-format input goes to the link lookup, and anything else shows
     * address_error.
     */
    override fun checkAddress(address: String) {
        addressDetail = null
        linkAddressData = null
        if (getTokenItem() == null) {
            getNextButton()?.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
        } else {
            val isValid = AddressUtil.checkAddress(getTokenItem()?.type, address)
            when {
                isValid -> {
                    setErrorMessage(null)
                    fetchAddressInfo(address)
                    fetchAddressDetail(address)
                }
                isValidAddress(address) -> {
                    fetchLinkAddress(address)
                }
                else -> {
                    getNextButton()?.isEnabled = false
                    setErrorMessage(getString(R.string.address_error))
                }
            }
        }
    }

    override fun onAddressChangedReset(address: String?) {
        super.onAddressChangedReset(address)
        addressDetail = null
        linkAddressData = null
    }

    /**
     * On code 0 with data, stores the detail and refreshes the hint and button. On code 0 with
     * null data only the progress dialog is closed. A non-zero code or a network error disables
     * the button and sets the memo hint to optional.
     */
    private fun fetchAddressDetail(address: String) {
        showProgressDialog(false)
        val token = getTokenItem()
        val tokenType = token?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getAddressDetail(tokenType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                override fun onSuccess(data: HttpResult<AddressDetail>) {
                    dismissProgressDialog()
                    if (data.code == 0) {
                        val addressDetail = data.data
                        if (addressDetail != null) {
                            this@CetTransferActivityNew.addressDetail = addressDetail
                            updateStateFromDetail(address)
                        }
                    } else {
                        ToastUtil.show(data.message)
                        getNextButton()?.isEnabled = false
                        resetMemoHint()
                    }
                }

                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                    getNextButton()?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

    /**
     * The memo hint follows memo_required. The button is enabled only when the balance, address
     * and memo checks all pass.
     */
    private fun updateStateFromDetail(address: String) {
        if (addressDetail != null) {
            when {
                addressDetail!!.memo_required -> showMemoRequiredHint()
                else -> resetMemoHint()
            }
            getNextButton()?.isEnabled = hasSufficientBalance()
                    && isAddressValid() && isMemoValid()
        } else {
            resetMemoHint()
        }
    }

    /**
     * Fills R.string.memo_hint with the optional label. Every failure path calls it, so a required
     * hint from an earlier address does not persist.
     */
    fun resetMemoHint() {
        mMemoInput?.hint = getString(R.string.memo_hint, getString(R.string.optional))
    }

    private fun showMemoRequiredHint() {
        mMemoInput?.hint = getString(R.string.memo_hint, getString(R.string.required))
    }


    /**
     * Code 1 is treated as an unknown name and shows address_error. Code 0 with data stores the
     * link and refreshes state. Any other code, and a network error, shows the server message,
     * disables the button and sets the hint to optional.
     */
    private fun fetchLinkAddress(address: String) {
        showProgressDialog(false)
        val token = getTokenItem()
        val tokenType = token?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getLinkAddress(tokenType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onSuccess(data: HttpResult<LinkAddressData>) {
                    dismissProgressDialog()
                    when {
                        data.code == 0 -> {
                            val linkAddress = data.data
                            if (linkAddress != null) {
                                this@CetTransferActivityNew.linkAddressData = linkAddress
                                updateStateFromLink(address)
                            }
                        }
                        data.code == 1 -> {
                            setErrorMessage(getString(R.string.address_error))
                            getNextButton()?.isEnabled = false
                        }
                        else -> {
                            ToastUtil.show(data.message)
                            getNextButton()?.isEnabled = false
                            resetMemoHint()
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    ToastUtil.show(e.message)
                    dismissProgressDialog()
                    getNextButton()?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

    /**
     * An empty resolved address shows address_error and hides the recipient label. The button
     * state is still recomputed, and it stays off unless the typed text also passes the chain
     * address check.
     */
    private fun updateStateFromLink(address: String) {
        if (linkAddressData != null) {
            when {
                linkAddressData!!.memo_required -> showMemoRequiredHint()
                else -> resetMemoHint()
            }
            val linkAddress = linkAddressData?.address
            if (TextUtils.isEmpty(linkAddress)) {
                setErrorMessage(getString(R.string.address_error))
            }
            updateRecipientLabel(linkAddress)
            getNextButton()?.isEnabled = hasSufficientBalance()
                    && isAddressValid() && isMemoValid()
        } else {
            resetMemoHint()
        }
    }

    /**
     * Shows the resolved address under the name input in textLabel7, or hides that view when the
     * address is empty.
     */
    private fun updateRecipientLabel(toAddress: String?) {
        if (!TextUtils.isEmpty(toAddress)) {
            getBinding()?.textLabel7?.visibility = View.VISIBLE
            getBinding()?.textLabel7?.text = toAddress
        } else {
            getBinding()?.textLabel7?.visibility = View.GONE
        }
    }

    fun showSubmitLabel() {
        getNextButton()?.text = getString(R.string.transfer_confirm)
    }

    /**
     * In the two branches, fromAddress is the address sent to estimateGas and later signed to. On
     * the direct route it is the typed address. On the linked route it is the resolved address,
     * and fromName keeps the typed name for display. If neither route field is set, both stay
     * empty and the estimate still runs.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // Send CET transaction
        var fromName = ""
        var fromAddress = ""
        if (addressDetail != null && linkAddressData == null) {
            // normal address
            fromAddress = toAddress
            // A recipient whose detail reports inactive is refused when the amount is below 1.
            if (!addressDetail!!.active && BigDecimalUtil.compare(sendAmount, "1") < 0) {
                ToastUtil.show(getString(R.string.not_enough_to_activate))
                return
            }
        } else if (addressDetail == null && linkAddressData != null) {
            // linked address
            val linkAddress = linkAddressData!!.address ?: return
            if (TextUtils.isEmpty(linkAddress)) {
                return
            }
            fromName = toAddress
            fromAddress = linkAddress
        }
        showProgressDialog(false)
        val token = getTokenItem()
        val tokenType = token?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).estimateGas(tokenType, "bankx/MsgSend", fromAddress, remark, sendAmount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasInfo>>(this) {
                // Every path closes the progress dialog first. Nothing further happens when the
                // code is 0 but the config, data or stored gasInfo is null.
                override fun onSuccess(data: HttpResult<GasInfo>?) {
                    if (data == null) {
                        dismissProgressDialog()
                        return
                    }
                    dismissProgressDialog()
                    if (data.code == 0) {
                        val coinConfig = getCoinConfigInfo() ?: return
                        val decimals = coinConfig.decimals
                        val gasInfo = data.data ?: return
                        val gasLimit = gasInfo.gas_limit
                        var available = balance?.available

                        // A stored gas_limit at or above the new estimate is kept, along with the
                        // on-screen fee. A lower stored limit means the fee is repriced as
                        // newLimit × per-unit value. For example, a new limit of 25000 at 20 per
                        // unit gives 500000 before decimal conversion.
                        val originalGasLimit = this@CetTransferActivityNew.gasInfo?.gas_limit
                        if (originalGasLimit != null) {
                            // 如果原来的 gas_limit 比新计算的 gas_limit 低，用新的 gas_limit 重新计算 gas_fee 和转账金额
                            if (BigDecimalUtil.compare(originalGasLimit, gasLimit) < 0) {
                                val newFeeAmount = BigDecimalUtil.mulNoScale(gasLimit, calculateGasFee())
                                val feeAmount = BigDecimalUtil.parseCoin2Decimal(newFeeAmount, decimals)
                                // With transfer-all, the amount becomes available − newFee.
                                // Otherwise, the typed amount is kept if available still covers
                                // amount + newFee, and else it shrinks to available − newFee. Any
                                // positive result proceeds to the fee-limit check and the confirm
                                // dialog.
                                if (this@CetTransferActivityNew.isTransferAll()) {
                                    val subtracted = BigDecimalUtil.sub(available, feeAmount, decimals)
                                    if (BigDecimalUtil.compareWithZero(subtracted) > 0) {
                                        checkFeeLegalLimit(feeAmount) {
                                            showTransferConfirm(fromAddress, fromName, subtracted, remark, feeAmount, gasLimit!!)
                                        }
                                        return
                                    }
                                } else if (BigDecimalUtil.compare(available, BigDecimalUtil.add(sendAmount, feeAmount, decimals)) >= 0) {
                                    checkFeeLegalLimit(feeAmount) {
                                        showTransferConfirm(fromAddress, fromName, sendAmount, remark, feeAmount, gasLimit!!)
                                    }
                                    return
                                } else {
                                    val subtracted = BigDecimalUtil.sub(available, feeAmount, decimals)
                                    if (BigDecimalUtil.compareWithZero(subtracted) > 0) {
                                        checkFeeLegalLimit(feeAmount) {
                                            showTransferConfirm(fromAddress, fromName, subtracted, remark, feeAmount, gasLimit!!)
                                        }
                                        return
                                    }
                                }
                                // No positive amount fits under the repriced fee, so the new fee
                                // is shown, the total shows data_null, and no dialog opens.
                                updateFeeView(feeAmount)
                                updateTotalView(getString(R.string.data_null))
                                return
                            } else {
                                // 原来的 gas_limit 不低于新计算的 gas_limit，沿用原来的 gas_limit
                                val feeAmount = this@CetTransferActivityNew.getFeeAmount()
                                checkFeeLegalLimit(feeAmount) {
                                    showTransferConfirm(fromAddress, fromName, sendAmount, remark, feeAmount, originalGasLimit)
                                }
                                return
                            }
                        }
                    } else {
                        ToastUtil.show(data.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(e?.message)
                }
            })
    }

    /**
     * The remark parameter receives the typed name on the linked route, or an empty string, and is
     * stored as the dialog's "alias" argument. The memo parameter is only displayed. Signing reads
     * the memo input again through getMemo.
     */
    private fun showTransferConfirm(sendTo: String, remark: String, amount: String, memo: String, fee: String, gasLimit: String) {
        val token = getTokenItem()!!
        val currentAddress = getSelectedAddress()
        TransferConfirmDialog.newInstanceWithFeeOption(
            token,
            amount,
            sendTo,
            fee,
            memo,
            currentAddress?.name
        ).apply {
            arguments?.putString("alias", remark)
            setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
                override fun onModifyFeeClick() {}

                // Signing starts only after the password dialog reports success. A failed
                // verification does nothing further here.
                override fun onConfirmClick() {
                    InputPwdDialog(true).apply {
                        setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                            override fun onVerify(success: Boolean, password: String) {
                                if (success) {
                                    signAndBroadcast(password, sendTo, amount, fee, gasLimit)
                                }
                            }
                        })
                        show(supportFragmentManager)
                    }
                }
            })
        }.show(supportFragmentManager)
    }

    /**
     * Refreshes the total and the next button whenever the amount input changes. It is skipped
     * until the balance has loaded.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.i(TAG, "onInputAmountChanged")
        if (balance == null) {
            return
        }

        updateTotalView(getTotal())
        getNextButton()?.isEnabled = hasSufficientBalance()
                && isAddressValid() && isMemoValid()
    }

    /**
     * Each memo edit re-runs the full button check, since a required memo can flip it.
     */
    override fun onMemoChanged(s: Editable?) {
        getNextButton()?.isEnabled = hasSufficientBalance()
                && isAddressValid() && isMemoValid()
    }

    /**
     * Fetches the account number, chain id and sequence needed for signing. wallet_referee is
     * passed only when isNeed_set_referee is true. Amount and fee go from decimal strings to
     * smallest-unit longs, and gasLimit is scaled to 0 decimal places before toLong.
     */
    private fun signAndBroadcast(password: String, sendTo: String, amount: String, fee: String, gasLimit: String) {
        showProgressDialog(false)
        val token = getTokenItem()
        val tokenType = token?.type ?: ""
        ServiceLocator.createService(WalletApi::class.java).getAccount(tokenType.lowercase())
            .flatMap(Function<HttpResult<AccountData>, Observable<Coinex.SigningOutput>?> label@{ httpResult ->
                if (httpResult.code == 0) {
                    // Missing account data or coin config becomes an error Observable, which
                    // arrives at onError below as a toast.
                    val accountData = httpResult.data ?: return@label Observable.error(Throwable("Get accountData is null"))
                    val bankxToken = tokenType.lowercase(Locale.ROOT)
                    val remark = getMemo()
                    val accountNumber = accountData.account_number
                    val chainId = accountData.chain_id
                    val sequence = accountData.sequence
                    val walletReferee = if (accountData.isNeed_set_referee) accountData.wallet_referee else null
                    val coinConfig = getCoinConfigInfo() ?: return@label Observable.error(Throwable("CoinConfigInfo is null"))
                    val amountVal = BigDecimalUtil.parseDecimal2Coin(amount, coinConfig.decimals).toLong()
                    return@label CoinSigner.signTransfer(
                        tokenType,
                        bankxToken,
                        password,
                        amountVal,
                        null,
                        sendTo,
                        BigDecimalUtil.parseDecimal2Coin(fee, coinConfig.decimals).toLong(),
                        BigDecimalUtil.setScale(gasLimit, 0).toLong(),
                        accountNumber,
                        chainId,
                        remark,
                        sequence,
                        walletReferee
                    )
                } else {
                    return@label Observable.error(Throwable(httpResult.message))
                }
            }).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Coinex.SigningOutput>(this) {
                override fun onSuccess(output: Coinex.SigningOutput?) {
                    if (output == null) {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.sign_failed))
                        return
                    }
                    val json = output.json
                    LogUtil.i(TAG, "json=$json")
                    // Base64.DEFAULT inserts line breaks in longer output. The encoded JSON goes
                    // to broadcastTransaction together with the recipient, amount and fee.
                    val encode = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    LogUtil.i(TAG, "encoded=$encode")
                    broadcastTransaction(encode, "", sendTo, amount, fee)
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    dismissProgressDialog()
                }
            })
    }
}
