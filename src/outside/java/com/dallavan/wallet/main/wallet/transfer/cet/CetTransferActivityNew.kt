package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.d.AddressValidator
import com.dallavan.wallet.d.BigDecimalUtil
import com.dallavan.wallet.d.ToastUtil
import com.dallavan.wallet.d.e0.AppLogger
import com.dallavan.wallet.d.g0.AddressChecker
import com.dallavan.wallet.d.g0.AddressUtil
import com.dallavan.wallet.d.g0.TransactionBuilder
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialogNew
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.functions.Function
import wallet.core.jni.proto.Coinex

/**
 * CET转账页面
 */
class CetTransferActivityNew : BaseTransferActivity() {
    companion object {
        private const val TAG = "CetTransferActivityNew"
    }

    private var balance: MemoBalance? = null
    private var gasInfo: GasInfo? = null
    
    private var addressDetail: AddressDetail? = null
    private var linkAddressData: LinkAddressData? = null

    override fun getMemoValue(): String {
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
            val accountWallet = getAddressInput()?.text.toString()
            return accountWallet
        }
        return ""
    }

    override fun getFeeAmount(): String {
        if (gasInfo == null) {
            return "0"
        }
        val config = getCoinConfig() ?: return "0"
        val value = calculateGasFee()
        val gasFee = BigDecimalUtil.multiplyAmount(gasInfo?.gas_limit, value)
        val feeValue = BigDecimalUtil.formatPlain(BigDecimalUtil.toCoinUnit(gasFee, config.decimals))
        AppLogger.info(TAG, "" + feeValue)
        return feeValue
    }

    /**
     * 计算gas fee
     */
    private fun calculateGasFee(): String {
        return if (gasInfo == null) {
            "0"
        } else {
            val stallValue = getStallSeekBar()?.progressInt ?: 0
            val stallRatio = stallValue.toDouble() / 100.toFloat().toDouble()
            AppLogger.info(TAG, "mStallSeekBar.progressInt()=" + stallRatio)
            val gasMax = gasInfo?.gas_max
            val gasMin = gasInfo?.gas_min
            var finalGas = BigDecimalUtil.subtract(gasMax, gasMin)
            if (BigDecimalUtil.signum(finalGas) < 0) {
                "0"
            } else {
                finalGas = BigDecimalUtil.multiply(finalGas, stallRatio.toString())
                finalGas = BigDecimalUtil.add(gasMin, finalGas)
                AppLogger.info(TAG, "" + finalGas)
                if (BigDecimalUtil.signum(finalGas) <= 0) {
                    finalGas = ""
                }
                AppLogger.info(TAG, "final gas = $finalGas")
                finalGas
            }
        }
    }

    override fun refreshBalance() {
        val token = getToken()
        val tokenType = token?.type?.toLowerCase() ?: ""
        val api = ServiceLocator.createService(WalletApi::class.java)
        Observable.merge(
            api.getBalance(tokenType),
            api.getGasInfo(tokenType)
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {

                override fun onSuccess(data: HttpResult<*>?) {
                    if (data == null) {
                        return
                    }
                    var failReason: String? = null
                    if (data.code == 0) {
                        try {
                            val obj = data.data
                            if (obj is MemoBalance) {
                                AppLogger.info(TAG, "onSuccess->balance")
                                balance = obj
                                val amount = balance?.available ?: "0"
                                setAvailableAmount(amount)
                            }
                            if (obj is GasInfo) {
                                AppLogger.info(TAG, "onSuccess->GasInfo")
                                gasInfo = obj
                                setFeeAmount(getFeeAmount())
                            }
                            // update btn state
                            if (balance != null && gasInfo != null) {
                                updateSubmitState()
                            }
                            return
                        } catch (e: Exception) {
                            AppLogger.error(TAG, e.message)
                            resetState()
                            failReason = e.message
                        }
                    } else {
                        resetState()
                        failReason = data.message
                    }
                    ToastUtil.show(failReason)
                }

                override fun onError(e: ApiException) {
                    resetState()
                    ToastUtil.show(e.message)
                }
            })
    }

    override fun isInputValid(): Boolean {
        val address = getAddressInput()?.text.toString()

        // 可以直接转账到地址
        val isValidInput = AddressChecker.isValid(getToken()?.type, address)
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

    private fun isValidAddress(address: String): Boolean {
        return !TextUtils.isEmpty(address)
                && AddressValidator.isValidFormat(address)
                && AddressValidator.isValidChecksum(address)
    }

    override fun isBalanceSufficient(): Boolean {
        if (balance == null) {
            return false
        }
        val coinConfig = getCoinConfig() ?: return false
        val decimals = coinConfig.decimals
        val feeAmount = getFeeAmount()
        val inputAmount = getAmountInput()?.text.toString()
        val available = balance?.available
        return (BigDecimalUtil.signum(inputAmount) > 0
                && BigDecimalUtil.compare(available, BigDecimalUtil.addFee(inputAmount, feeAmount, decimals)) >= 0)
    }

    override fun onPercentSelected(percent: Int, inputAmount: String) {
        if (balance == null) {
            return
        }
        val feeAmount = getFeeAmount()
        setFeeAmount(feeAmount)
        setTotalAmount(calculateTotal(feeAmount))
        getSubmitButton()?.isEnabled = isBalanceEnough(feeAmount)
                && isInputValid() && isMemoValid()
    }

    override fun transferAll() {
        AppLogger.info(TAG, "transferAll")
        if (balance == null) {
            return
        }
        val coinConfig = getCoinConfig() ?: return
        val decimals = coinConfig.decimals
        val feeAmount = getFeeAmount()
        setFeeAmount(feeAmount)
        var string = BigDecimalUtil.subtractFee(balance?.available, feeAmount, decimals)
        if (BigDecimalUtil.signum(string) < 0) string = "0"
        string = BigDecimalUtil.formatCoin(string, decimals)
        setInputAmount(string)
        setTotalAmount(calculateTotal(feeAmount))
        getSubmitButton()?.isEnabled = isBalanceEnough(feeAmount)
                && isInputValid() && isMemoValid()
    }

    override fun isBalanceEnough(feeAmount: String): Boolean {
        if (balance == null) {
            return false
        }
        val coinConfig = getCoinConfig() ?: return false
        val decimals = coinConfig.decimals
        val inputAmount = getAmountInput()?.text.toString()
        val available = balance?.available
        return (BigDecimalUtil.signum(inputAmount) > 0
                && BigDecimalUtil.compare(available, BigDecimalUtil.addFee(inputAmount, feeAmount, decimals)) >= 0)
    }

    override fun sendWithPassword(password: String, toAddress: String, sendAmount: String, fee: String) {

    }

    private fun isMemoValid(): Boolean {
        val memo = getMemoInput()?.text.toString()
        var isMemoValid = false
        if (addressDetail != null && linkAddressData == null) {
            isMemoValid = !(addressDetail!!.memo_required && TextUtils.isEmpty(memo))
        } else if (addressDetail == null && linkAddressData != null) {
            isMemoValid = !(linkAddressData!!.memo_required && TextUtils.isEmpty(memo))
        }
        return isMemoValid
    }

    override fun onAddressChanged(address: String) {
        addressDetail = null
        linkAddressData = null
        if (getToken() == null) {
            getSubmitButton()?.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(address)) {
            setAddressError(null)
            getSubmitButton()?.isEnabled = false
        } else {
            val isValid = AddressChecker.isValid(getToken()?.type, address)
            when {
                isValid -> {
                    setAddressError(null)
                    setToAddress(address)
                    fetchAddressDetail(address)
                }
                isValidAddress(address) -> {
                    fetchLinkAddress(address)
                }
                else -> {
                    getSubmitButton()?.isEnabled = false
                    setAddressError(getString(R.string.address_error))
                }
            }
        }
    }

    override fun onClearAddress(address: String?) {
        super.onClearAddress(address)
        addressDetail = null
        linkAddressData = null
    }

    private fun fetchAddressDetail(address: String) {
        setLoading(false)
        val token = getToken()
        val tokenType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getAddressDetail(tokenType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                override fun onSuccess(data: HttpResult<AddressDetail>) {
                    hideLoading()
                    if (data.code == 0) {
                        val addressDetail = data.data
                        if (addressDetail != null) {
                            this@CetTransferActivityNew.addressDetail = addressDetail
                            updateStateFromDetail(address)
                        }
                    } else {
                        ToastUtil.show(data.message)
                        getSubmitButton()?.isEnabled = false
                        resetMemoHint()
                    }
                }

                override fun onError(e: ApiException) {
                    hideLoading()
                    ToastUtil.show(e.message)
                    getSubmitButton()?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

    private fun updateStateFromDetail(address: String) {
        if (addressDetail != null) {
            when {
                addressDetail!!.memo_required -> showMemoRequiredHint()
                else -> resetMemoHint()
            }
            getSubmitButton()?.isEnabled = isBalanceSufficient()
                    && isInputValid() && isMemoValid()
        } else {
            resetMemoHint()
        }
    }

    override fun resetMemoHint() {
        getMemoInput()?.hint = getString(R.string.memo_hint, getString(R.string.optional))
    }

    private fun showMemoRequiredHint() {
        getMemoInput()?.hint = getString(R.string.memo_hint, getString(R.string.required))
    }


    private fun fetchLinkAddress(address: String) {
        setLoading(false)
        val token = getToken()
        val tokenType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getLinkAddress(tokenType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onSuccess(data: HttpResult<LinkAddressData>) {
                    hideLoading()
                    when {
                        data.code == 0 -> {
                            val linkAddress = data.data
                            if (linkAddress != null) {
                                this@CetTransferActivityNew.linkAddressData = linkAddress
                                updateStateFromLink(address)
                            }
                        }
                        data.code == 1 -> {
                            setAddressError(getString(R.string.address_error))
                            getSubmitButton()?.isEnabled = false
                        }
                        else -> {
                            ToastUtil.show(data.message)
                            getSubmitButton()?.isEnabled = false
                            resetMemoHint()
                        }
                    }
                }

                override fun onError(e: ApiException) {
                    ToastUtil.show(e.message)
                    hideLoading()
                    getSubmitButton()?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

    private fun updateStateFromLink(address: String) {
        if (linkAddressData != null) {
            when {
                linkAddressData!!.memo_required -> showMemoRequiredHint()
                else -> resetMemoHint()
            }
            val linkAddress = linkAddressData?.address
            if (TextUtils.isEmpty(linkAddress)) {
                setAddressError(getString(R.string.address_error))
            }
            updateRecipientLabel(linkAddress)
            getSubmitButton()?.isEnabled = isBalanceSufficient()
                    && isInputValid() && isMemoValid()
        } else {
            resetMemoHint()
        }
    }

    private fun updateRecipientLabel(toAddress: String?) {
        if (!TextUtils.isEmpty(toAddress)) {
            getAddressNameView()?.visibility = View.VISIBLE
            getAddressNameView()?.text = toAddress
        } else {
            getAddressNameView()?.visibility = View.GONE
        }
    }

    override fun showSubmitLabel() {
        getSubmitLabel()?.text = getString(R.string.transfer_confirm)
    }

    override fun submitTransfer(toAddress: String, sendAmount: String, remark: String) {
        // Send CET transaction
        var fromName = ""
        var fromAddress = ""
        if (addressDetail != null && linkAddressData == null) {
            // normal address
            fromAddress = toAddress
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
        setLoading(false)
        val token = getToken()
        val tokenType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).estimateGas(tokenType, "bankx/MsgSend", fromAddress, remark, sendAmount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasInfo>>(this) {
                override fun onSuccess(data: HttpResult<GasInfo>?) {
                    if (data == null) {
                        hideLoading()
                        return
                    }
                    hideLoading()
                    if (data.code == 0) {
                        val coinConfig = getCoinConfig() ?: return
                        val decimals = coinConfig.decimals
                        val gasInfo = data.data ?: return
                        val gasLimit = gasInfo.gas_limit
                        var available = balance?.available

                        val originalGasLimit = this@CetTransferActivityNew.gasInfo?.gas_limit
                        if (originalGasLimit != null) {
                            // 如果原来的 gas_limit 比新计算的 gas_limit 低，用新的 gas_limit 重新计算 gas_fee 和转账金额
                            if (BigDecimalUtil.compare(originalGasLimit, gasLimit) < 0) {
                                val newFeeAmount = BigDecimalUtil.multiplyAmount(gasLimit, calculateGasFee())
                                val feeAmount = BigDecimalUtil.toCoinUnit(newFeeAmount, decimals)
                                if (this@CetTransferActivityNew.isAutoGasEnabled()) {
                                    val subtracted = BigDecimalUtil.subtractFee(available, feeAmount, decimals)
                                    if (BigDecimalUtil.signum(subtracted) > 0) {
                                        confirmGasFee(feeAmount) {
                                            showTransferConfirm(fromAddress, fromName, subtracted, remark, feeAmount, gasLimit!!)
                                        }
                                        return
                                    }
                                } else if (BigDecimalUtil.compare(available, BigDecimalUtil.addFee(sendAmount, feeAmount, decimals)) >= 0) {
                                    confirmGasFee(feeAmount) {
                                        showTransferConfirm(fromAddress, fromName, sendAmount, remark, feeAmount, gasLimit!!)
                                    }
                                    return
                                } else {
                                    val subtracted = BigDecimalUtil.subtractFee(available, feeAmount, decimals)
                                    if (BigDecimalUtil.signum(subtracted) > 0) {
                                        confirmGasFee(feeAmount) {
                                            showTransferConfirm(fromAddress, fromName, subtracted, remark, feeAmount, gasLimit!!)
                                        }
                                        return
                                    }
                                }
                                setFeeAmount(feeAmount)
                                setTotalAmount(getString(R.string.data_null))
                                return
                            } else {
                                // 原来的 gas_limit 不低于新计算的 gas_limit，沿用原来的 gas_limit
                                val feeAmount = this@CetTransferActivityNew.getFeeAmount()
                                confirmGasFee(feeAmount) {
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
                    hideLoading()
                    ToastUtil.show(e?.message)
                }
            })
    }

    private fun showTransferConfirm(sendTo: String, remark: String, amount: String, memo: String, fee: String, gasLimit: String) {
        val token = getToken()!!
        val currentAddress = getCurrentAddress()
        TransferConfirmDialogNew.newInstanceWithAlias(
            token,
            amount,
            sendTo,
            remark,
            fee,
            memo,
            currentAddress?.addressName
        ).apply {
            setOnConfirmClickListener(object : TransferConfirmDialogNew.OnConfirmClickListener {
                override fun onConfirm() {
                    InputPwdDialog().apply {
                        setOnPasswordListener { success, password ->
                            if (success) {
                                signAndBroadcast(password, sendTo, amount, fee, gasLimit)
                            }
                        }
                        show(supportFragmentManager)
                    }
                }
            })
        }.show(supportFragmentManager)
    }

    override fun onInputAmountChanged(inputAmount: String) {
        AppLogger.info(TAG, "onInputAmountChanged")
        if (balance == null) {
            return
        }

        setTotalAmount(calculateTotal())
        getSubmitButton()?.isEnabled = isBalanceSufficient()
                && isInputValid() && isMemoValid()
    }

    override fun onMemoChanged(s: String?) {
        getSubmitButton()?.isEnabled = isBalanceSufficient()
                && isInputValid() && isMemoValid()
    }

    private fun signAndBroadcast(password: String, sendTo: String, amount: String, fee: String, gasLimit: String) {
        setLoading(false)
        val token = getToken()
        val tokenType = token?.type ?: ""
        ServiceLocator.createService(WalletApi::class.java).getAccount(tokenType.toLowerCase())
            .flatMap(Function<HttpResult<AccountData>, Observable<Coinex.SigningOutput>?> label@{ httpResult ->
                if (httpResult.code == 0) {
                    val accountData = httpResult.data ?: return@label Observable.error(Throwable("Get accountData is null"))
                    val bankxToken = AddressUtil.normalize(tokenType)
                    val remark = getMemoInput()?.text.toString()
                    val accountNumber = accountData.account_number
                    val chainId = accountData.chain_id
                    val sequence = accountData.sequence
                    val walletReferee = if (accountData.isNeed_set_referee) accountData.wallet_referee else null
                    val coinConfig = getCoinConfig() ?: return@label Observable.error(Throwable("CoinConfigInfo is null"))
                    val amountVal = BigDecimalUtil.toRawUnits(amount, coinConfig.decimals).toLong()
                    return@label TransactionBuilder.signTransfer(
                        tokenType,
                        password,
                        amountVal,
                        bankxToken,
                        sendTo,
                        BigDecimalUtil.parseToLong(getFeeAmount()),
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
                        hideLoading()
                        ToastUtil.show(getString(R.string.sign_failed))
                        return
                    }
                    val json = output.json
                    AppLogger.info(TAG, "json=$json")
                    val encode = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                    AppLogger.info(TAG, "encoded=$encode")
                    broadcast(encode, "", sendTo, amount, fee)
                }

                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    hideLoading()
                }
            })
    }
}
