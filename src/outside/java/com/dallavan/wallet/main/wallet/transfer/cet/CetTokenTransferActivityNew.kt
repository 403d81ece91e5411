package com.dallavan.wallet.main.wallet.transfer.cet

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Base64
import android.view.View
import c.a.l
import com.trello.rxlifecycle3.LifecycleProvider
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
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.mode.response.token.TokenBalance
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import wallet.core.jni.proto.Coinex

class CetTokenTransferActivityNew : BaseTokenTransferActivity() {
    private var tokenBalance: TokenBalance? = null

    private var memoBalance: MemoBalance? = null

    private var gasInfo: GasInfo? = null

    private var addressDetail: AddressDetail? = null
    private var linkAddressData: LinkAddressData? = null

    private inner class GasInfoObserver(
        private val recipient: String,
        private val displayAddress: String,
        private val sendAmount: String,
        private val remark: String,
        provider: LifecycleProvider<*>
    ) :
        ServiceLocator.HttpObserver<HttpResult<GasInfo>>(provider) {

        override fun onSuccess(result: HttpResult<GasInfo>?) {
            if (result == null) {
                hideLoading()
                return
            }
            hideLoading()
            if (result.code == 0) {
                val coinConfig = coinConfig ?: return
                val decimal = coinConfig.decimals
                val gasInfoNow = result.data ?: return
                val gasLimit = gasInfoNow.gas_limit
                val gas = gasInfo?.gas_limit ?: return
                val available = memoBalance?.available
                // the estimated gas exceeds the current limit: recompute the fee with the estimate
                if (BigDecimalUtil.compare(gas, gasLimit) < 0) {
                    val fee: String = BigDecimalUtil.toDisplayAmount(
                        BigDecimalUtil.multiply(gasLimit, computeGasFromSlider()), decimal
                    )
                    setGasFeeText(fee)
                    setFeeText(computeFeeAmount(fee))
                    if (BigDecimalUtil.compare(available, fee) >= 0) {
                        checkFeeAndRun(fee) { showConfirmDialog(recipient, displayAddress, sendAmount, remark, fee, gasLimit!!) }
                    } else {
                        confirmButton?.isEnabled = false
                    }
                } else {
                    val fee = getGasFeeText()
                    checkFeeAndRun(fee) { showConfirmDialog(recipient, displayAddress, sendAmount, remark, fee, gas) }
                }
            } else {
                ToastUtil.show(result.message)
            }
        }

        override fun onError(e: ApiException?) {
            hideLoading()
            ToastUtil.show(e?.message)
        }
    }

    override fun setTransferHint() {
        transferHintView?.text = getString(R.string.transfer_hint_cet)
    }

    override fun resetMemoHint() {
        memoInput?.hint = getString(R.string.transfer_memo_hint_new, getString(R.string.optional))
    }

    // only a linked address sends the typed address along as memo
    override fun getMemoText(): String {
        var memo = ""
        if (addressDetail == null) {
            val address = linkAddressData?.address
            if (address != null) {
                if (TextUtils.isEmpty(address)) {
                    return ""
                }
                memo = addressInput?.text.toString()
            }
        }
        return memo
    }

    override fun getGasFeeText(): String {
        if (gasInfo == null) {
            return "0"
        }

        val config = coinConfig ?: return "0"
        val decimal = config.decimals
        return BigDecimalUtil.toPlainString(
            BigDecimalUtil.toDisplayAmount(
                BigDecimalUtil.multiply(
                    gasInfo?.gas_limit,
                    computeGasFromSlider()
                ), decimal
            )
        ).apply {
            AppLogger.debug("CetTokenTransferActivityNew", toString())
        }
    }

    @SuppressLint("CheckResult")
    override fun refreshBalances() {
        tokenBalance = null
        memoBalance = null
        gasInfo = null

        val platform = tokenItem?.type
        val symbol = tokenItem?.symbol
        ServiceLocator.createService(WalletApi::class.java)
            .run {
                l.merge(
                    getTokenBalance(platform?.lowercase() ?: ""),
                    getMemoBalance(platform?.lowercase() ?: "", symbol?.lowercase() ?: ""),
                    getGasInfo(platform?.lowercase() ?: "")
                )
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        val data = result.data ?: return
                        when (data) {
                            is TokenBalance -> {
                                tokenBalance = data
                                setAvailableBalance(tokenBalance!!.available)
                            }
                            is MemoBalance -> {
                                memoBalance = data
                                setMemoAvailable(memoBalance!!.available?:"0")
                            }
                            is GasInfo -> {
                                gasInfo = data
                                val gasText = getGasFeeText()
                                setGasFeeText(gasText)
                                setFeeText(computeFeeAmount(gasText))
                            }
                        }

                        if (tokenBalance != null && memoBalance != null && gasInfo != null) {
                            onBalancesReady()
                        }
                    } else {
                        ToastUtil.show(result.message)
                        resetBalances()
                    }
                }

                override fun onError(e: ApiException?) {
                    resetBalances()
                    ToastUtil.show(e?.message)
                }
            })
    }

    override fun getDecimals(): Int {
        val coinConfig = coinConfig ?: return 0
        return coinConfig.decimals
    }

    override fun isInputValid(): Boolean {
        val address = addressInput?.text.toString()
        var isValid = AddressChecker.isValid(tokenItem?.type, address)
        if (!isValid) {
            isValid = isLinkedAddressValid(address)
        }
        return isValid
    }

    override fun hasSufficientBalance(): Boolean {
        val tokenBalance = tokenBalance ?: return false
        val available = tokenBalance.available ?: return false
        val sendAmount = amountInput?.text.toString()
        return if (BigDecimalUtil.signum(sendAmount) <= 0) false else BigDecimalUtil.compare(available, sendAmount) >= 0
    }

    override fun getAmountDecimals(): Int {
        return coinConfig?.decimals?:0
    }

    override fun getAvailableBalance(): String {
        return tokenBalance?.available?:"0"
    }

    @SuppressLint("CheckResult")
    override fun sendTransfer(toAddress: String, sendAmount: String, remark: String) {
        var recipient = ""
        var displayAddress = ""
        if ((addressDetail != null && linkAddressData == null)) {
            if (!addressDetail!!.active && BigDecimalUtil.compare(sendAmount, "1") < 0) {
                ToastUtil.show(getString(R.string.send_amount_too_small_hint))
                return
            }
            recipient = toAddress
        } else if (addressDetail == null) {
            val link = linkAddressData
            if (link != null) {
                val realAddress = link.address ?: return
                if (TextUtils.isEmpty(realAddress)) {
                    return
                }
                recipient = realAddress
                displayAddress = toAddress
            }
        }
        setLoading(false)
        ServiceLocator.createService(WalletApi::class.java)
            .postTransaction(
                tokenItem?.type?.lowercase() ?: "",
                "bankx/MsgSend",
                recipient,
                remark,
                sendAmount,
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(
                GasInfoObserver(
                    recipient,
                    displayAddress,
                    sendAmount,
                    remark,
                    this
                )
            )
    }

    override fun sendTransferWithPassword(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
    }

    override fun onAddressChanged(address: String) {
        addressDetail = null
        linkAddressData = null
        if(tokenItem == null){
            confirmButton?.isEnabled = false
            return
        }
        if (address.isEmpty()) {
            showAddressError(null)
            confirmButton?.isEnabled = false
        } else {
            if (AddressChecker.isValid(tokenItem?.type, address)) {
                showAddressError(null)
                setAddressValue(address)
                queryAddressDetail(address)

            } else if (isAddressValid(address)) {
                queryLinkAddress(address)
            } else {
                confirmButton?.isEnabled = false
                showAddressError(getString(R.string.error_invalid_address))
            }
        }
    }

    override fun onClearAddress(s: String) {
        super.onClearAddress(s)
        addressDetail = null
        linkAddressData = null
    }

    override fun updateConfirmButton(text: String) {
        confirmButton?.isEnabled = hasSufficientBalance() && isInputValid() && isMemoValid()
    }

    override fun hasEnoughForFee(fee: String): Boolean {
        val balance = memoBalance ?: return false
        val available = balance.available ?: return false
        return BigDecimalUtil.compare(available, fee) >= 0
    }

    private fun isAddressValid(address: String): Boolean {
        return (
                (!TextUtils.isEmpty(address))
                        && AddressValidator.isValidFormat(address)
                        && AddressValidator.isValidChecksum(address)
                )
    }

    private fun updateMemoState( address: String) {
        if (addressDetail == null) {
            resetMemoHint()
            return
        } else {
            if (addressDetail?.memo_required == true) {
                setMemoHint()
            } else {
                resetMemoHint()
            }
        }
        confirmButton?.isEnabled = hasSufficientBalance() && isInputValid() && isMemoValid()
    }

    private fun updateLinkAddressState(address: String) {
        if (linkAddressData == null) {
            resetMemoHint()
            return
        } else {
            if (linkAddressData?.memo_required == true) {
                setMemoHint()
            } else {
                resetMemoHint()
            }
        }

        showAddressName(linkAddressData?.address)
        confirmButton?.isEnabled = hasSufficientBalance() && isInputValid() && isMemoValid()
    }

    private fun showConfirmDialog(
        recipient: String,
        displayAddress: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        val confirmDialog = TransferConfirmDialogNew.newInstanceWithAlias(
            tokenItem!!, amount, recipient, displayAddress, fee, remark,
            currentAddress?.addressName
        )
        confirmDialog.setOnConfirmClickListener(object : TransferConfirmDialogNew.OnConfirmClickListener {
            override fun onConfirm() {
                val pwdDialog = InputPwdDialog()
                pwdDialog.setOnPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPasswordConfirmed(confirmed: Boolean, pwd: String) {
                        if (confirmed) {
                            signAndSendTransfer(pwd, recipient, amount, fee, gasLimit)
                        }
                    }
                })
                pwdDialog.show(supportFragmentManager)
            }
        })
        confirmDialog.show(supportFragmentManager)
    }

    private fun setMemoHint() {
        memoInput?.hint = getString(R.string.transfer_memo_hint_new, getString(R.string.required))

    }

    private fun isMemoValid(): Boolean {
        val memo = memoInput?.text.toString()
        return if ((addressDetail != null && linkAddressData == null)) {
            if (addressDetail!!.memo_required == true) {
                !TextUtils.isEmpty(memo)
            } else {
                true
            }
        } else if (addressDetail == null && linkAddressData != null) {
            if (linkAddressData!!.memo_required == true) {
                !TextUtils.isEmpty(memo)
            } else {
                true
            }
        } else {
            false
        }
    }

    @SuppressLint("CheckResult")
    private fun signAndSendTransfer(
        password: String,
        toAddress: String,
        amount: String,
        fee: String,
        gasLimit: String
    ) {
        setLoading(false)
        val type = tokenItem?.type ?: ""
        val denom = tokenItem?.symbol?.lowercase()
        ServiceLocator.createService<WalletApi>(WalletApi::class.java)
            .getAccountInfo(type.lowercase())
            .flatMap { result ->
                if (result.code == 0) {
                    val accountData = result.data ?: return@flatMap l.error(Throwable("Get accountData is null"))
                    val fromAddress = AddressUtil.getWalletAddress(type)
                    val memo = memoInput?.text.toString()
                    val accountNumber = accountData.account_number
                    val chainId = accountData.chain_id
                    val sequence = accountData.sequence
                    val decimals = coinConfig?.decimals ?: return@flatMap l.error(Throwable("CoinConfigInfo is null"))
                    val walletReferee = if(accountData.isNeed_set_referee) {
                        accountData.wallet_referee
                    } else {
                        null
                    }
                    val transAmount = BigDecimalUtil.toCoinAmount(amount, decimals).toLong()
                    val feeAmount = BigDecimalUtil.toCoinAmount(fee, decimals).toLong()
                    val limit = BigDecimalUtil.setScale(gasLimit, 0).toLong()
                    TransactionBuilder.buildSigningOutput(
                        type, denom, password, transAmount, fromAddress, toAddress,
                        feeAmount, limit, accountNumber, chainId, memo, sequence, walletReferee
                    )
                } else {
                    l.error(Throwable(result.message))
                }
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Coinex.SigningOutput>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtil.show(e?.message)
                    hideLoading()
                }

                override fun onSuccess(output: Coinex.SigningOutput?) {
                    if (output == null) {
                        hideLoading()
                        ToastUtil.show(getString(R.string.sign_fail))
                        return
                    }
                    val json = output.json
                    AppLogger.info("CetTokenTransferActivityNew", "json=$json")
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    AppLogger.info("CetTokenTransferActivityNew", "encoded=$encoded")
                    broadcastSignedTx(encoded, "", toAddress, amount, fee)
                }
            })
    }

    // gas price between gas_min and gas_max, picked by the seek bar position
    private fun computeGasFromSlider(): String {
        if (gasInfo == null) {
            return "0"
        }

        var gas = ""
        val ratio = (stallSeekBar?.progressInt?.toDouble() ?: 0.0) / 100.0
        AppLogger.debug("CetTokenTransferActivityNew", "mStallSeekBar.progressInt()=$ratio")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        val minusGas = BigDecimalUtil.subtract(gasMax, gasMin)
        if (BigDecimalUtil.signum(minusGas) < 0) {
            return "0"
        }
        val gasPlus = BigDecimalUtil.times(minusGas, ratio.toString())
        gas = BigDecimalUtil.add(gasMin, gasPlus)

        AppLogger.debug("CetTokenTransferActivityNew", "" + gas)
        if (BigDecimalUtil.signum(gas) <= 0) {

            gas = ""
        }
        AppLogger.debug("CetTokenTransferActivityNew", "final gas = $gas")
        return gas
    }

    private fun isLinkedAddressValid(address: String): Boolean {
        if (isAddressValid(address) && linkAddressData != null && !TextUtils.isEmpty(linkAddressData?.address)) {
            return true
        }
        return false
    }

    private fun showAddressName(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            addressNameView?.visibility = View.VISIBLE
            addressNameView?.text = name
        } else {
            addressNameView?.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun queryAddressDetail(address: String) {
        setLoading(false)
        val type = tokenItem?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java)
            .getAddressDetail(type, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {

                override fun onSuccess(t: HttpResult<AddressDetail>) {
                    hideLoading()
                    if (t.code == 0) {
                        val result = t.data ?: return

                        addressDetail = result
                        updateMemoState(address)
                    } else {
                        ToastUtil.show(t.message)
                        confirmButton?.isEnabled = false
                        resetMemoHint()
                    }
                }

                override fun onError(e: ApiException) {
                    hideLoading()
                    ToastUtil.show(e.message)
                    confirmButton?.isEnabled = false
                    resetMemoHint()
                }

            })
    }

    @SuppressLint("CheckResult")
    private fun queryLinkAddress(address: String) {
        setLoading(false)
        val type = tokenItem?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java)
            .getLinkAddress(type, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {

                override fun onSuccess(t: HttpResult<LinkAddressData>) {
                    hideLoading()
                    if (t.code == 0) {
                        val result = t.data ?: return
                        linkAddressData = result
                        updateLinkAddressState(address)

                    } else if (t.code == 1) {
                        showAddressError(getString(R.string.error_invalid_address))
                        confirmButton?.isEnabled = false
                    } else {
                        ToastUtil.show(t.message)
                        confirmButton?.isEnabled = false
                        resetMemoHint()
                    }
                }

                override fun onError(e: ApiException) {
                    ToastUtil.show(e.message)
                    hideLoading()
                    confirmButton?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

}
