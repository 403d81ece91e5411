package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.common.AddressUtil
import com.dallavan.wallet.common.BigDecimalUtil
import com.dallavan.wallet.common.ToastUtils
import com.dallavan.wallet.common.chain.AddressHelper
import com.dallavan.wallet.common.chain.AddressValidator
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.common.log.Logger
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import wallet.core.jni.proto.Coinex

/**
 * Transfer screen for one token type. It keeps at most one of addressDetail (recipient passed
 * direct validation) or linkAddressData (recipient resolved through a link lookup); every path
 * that reads them checks which one is set.
 */
class CetTransferActivity : BaseTransferActivity() {
    private var memoBalance: MemoBalance? = null
    private var gasInfo: GasInfo? = null
    private var addressDetail: AddressDetail? = null
    private var linkAddressData: LinkAddressData? = null

    override fun loadBalanceAndGas() {
        val token = currentToken()
        val coinType = token?.type?.toLowerCase() ?: ""

        val apiService = ServiceLocator.createService(WalletApi::class.java)
        // Balance and gas info arrive as two separate results on one stream, in either order. Each
        // result fills its own field, and the content is shown only after both fields are set.
        Observable.merge(
            apiService.getBalance(coinType),
            apiService.getGasInfo(coinType)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    // A non-zero code from either request shows the network error state, even if
                    // the other request succeeded.
                    if (result.code != 0) {
                        showNetError()
                        ToastUtils.show(result.message)
                        return
                    }
                    try {
                        val obj = result.data
                        if (obj is MemoBalance) {
                            Logger.debug(TAG, "onSuccess->balance")
                            memoBalance = obj
                            setAvailableAmount(memoBalance?.available ?: "0")
                        }
                        if (obj is GasInfo) {
                            Logger.debug(TAG, "onSuccess->GasInfo")
                            gasInfo = obj
                            setFee(getFee())
                        }
                        // Reached once per result. The first result to arrive finds the other
                        // field still null, so the content stays hidden until the second one
                        // lands.
                        if (memoBalance != null && gasInfo != null) {
                            showContent()
                        }
                    } catch (e: Exception) {
                        Logger.error(TAG, e.message)
                        showNetError()
                        ToastUtils.show(e.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    showNetError()
                    ToastUtils.show(responseThrowable.message)
                }
            })
    }

    override fun isAddressValid(): Boolean {
        val address = addressInput()?.text.toString()
        val token = currentToken()
        // A recipient that fails direct validation can still count as valid when it resolved
        // through the link lookup to a non-empty address.
        var isValid = AddressValidator.validate(token?.type, address)
        if (!isValid) {
            isValid = isLinkAddressReady(address)
        }
        return isValid
    }

    override fun isAmountValid(): Boolean {
        val memoBalance = memoBalance ?: return false
        val coinConfig = coinConfig() ?: return false

        var result = false
        val decimals = coinConfig.decimals
        val fee = getFee()
        val input = amountInput()?.text.toString()
        val balanceText = memoBalance.available
        // Needs a positive amount and available >= amount + fee at the token's decimals. An empty
        // or non-numeric amount field fails the signum check.
        if (BigDecimalUtil.signum(input) > 0 && BigDecimalUtil.compare(
                balanceText,
                BigDecimalUtil.totalAmountWithFee(input, fee, decimals)
            ) >= 0
        ) {
            result = true
        }
        return result
    }

    override fun transferAll() {
        Logger.debug(TAG, "transferAll")
        if (memoBalance == null) {
            return
        }

        val coinConfig = coinConfig() ?: return
        val decimals = coinConfig.decimals

        val fee = getFee()
        setFee(fee)
        // Amount = available - fee. For example, available 10 and fee 0.02 give 9.98. A fee larger
        // than the balance gives a negative result, which is clamped to 0 below.
        var amount = BigDecimalUtil.subtractFee(memoBalance?.available, fee, decimals)
        if (BigDecimalUtil.signum(amount) < 0) {
            amount = "0"
        }
        val inputAmount = BigDecimalUtil.formatDecimals(amount, decimals)
        setAmount(inputAmount)

        showAmountMessage(getAmountMessage(fee))
        // Enables confirm on the amount just set, but only if the address and memo conditions also
        // hold.
        confirmButton()?.isEnabled = isBalanceSufficientForFee(fee) && isAddressValid() && isMemoSatisfied()
    }

    override fun sendTransfer(toAddress: String, sendAmount: String, remark: String) {
        var from = ""
        var to = ""

        // Direct recipient: the typed address goes into "from" and "to" stays empty. Linked
        // recipient: "from" is the resolved address and "to" is the typed input. If neither or
        // both are set, both stay empty.
        if (addressDetail != null && linkAddressData == null) {
            // An inactive direct recipient must receive at least 1; smaller sends are refused here
            // before any gas estimate.
            if (addressDetail?.active != true && BigDecimalUtil.compare(sendAmount, "1") < 0) {
                ToastUtils.show(getString(R.string.wallet_min_balance_tips))
                return
            }
            from = toAddress
            to = ""
        } else if (addressDetail == null && linkAddressData != null) {
            val address = linkAddressData?.address ?: return
            if (TextUtils.isEmpty(address)) {
                return
            }
            from = address
            to = toAddress
        }

        showProgressDialog(false)
        val token = currentToken()
        val coinType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).estimateGas(coinType, MSG_SEND_TYPE, from, remark, sendAmount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasInfo>>(this) {
                override fun onError(error: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.show(error?.message)
                }

                override fun onSuccess(result: HttpResult<GasInfo>?) {
                    if (result == null) {
                        dismissProgressDialog()
                        return
                    }
                    dismissProgressDialog()
                    if (result.code == 0) {
                        val configInfo = coinConfig() ?: return
                        val decimals = configInfo.decimals
                        val data = result.data ?: return
                        val gasLimit = data.gas_limit
                        val available = memoBalance?.available
                        val oldGasLimit = gasInfo?.gas_limit ?: return
                        // The fee is recomputed only when the estimated gas limit is larger than
                        // the cached one. A smaller or equal estimate keeps the current fee and
                        // the cached limit.
                        if (BigDecimalUtil.compare(oldGasLimit, gasLimit) < 0) {
                            // measure a new fee value because of the new gasLimit
                            val fee = BigDecimalUtil.toCoinUnit(BigDecimalUtil.multiply(gasLimit, getGasValue()), decimals)
                            // This reads the amount field, not sendAmount. If it still covers the
                            // old fee, the send switches to all of the balance minus the new fee
                            // rather than the typed amount.
                            if (isBalanceSufficient()) {
                                // use all amount and new fee value
                                val newAmount = BigDecimalUtil.subtractFee(available, fee, decimals)
                                // When the new fee uses up the whole balance, no dialog is shown.
                                // Control falls through, the new fee is displayed and a shortage
                                // message appears.
                                if (BigDecimalUtil.signum(newAmount) > 0) {
                                    sendWithFee(fee) {
                                        showConfirmDialog(from, to, newAmount, remark, fee, gasLimit!!)
                                    }
                                    return
                                }
                            } else if (BigDecimalUtil.compare(
                                    available,
                                    BigDecimalUtil.totalAmountWithFee(sendAmount, fee, decimals)
                                ) >= 0
                            ) {
                                // input_amount + new_fee_value <= balance_available
                                sendWithFee(fee) {
                                    // The typed amount still fits under the larger fee, so it is
                                    // sent unchanged.
                                    showConfirmDialog(from, to, sendAmount, remark, fee, gasLimit!!)
                                }
                                return
                            } else {
                                // use all amount and new fee value
                                val newAmount = BigDecimalUtil.subtractFee(available, fee, decimals)
                                if (BigDecimalUtil.signum(newAmount) > 0) {
                                    sendWithFee(fee) {
                                        showConfirmDialog(from, to, newAmount, remark, fee, gasLimit!!)
                                    }
                                    return
                                }
                            }
                            setFee(fee)
                            showAmountMessage(getString(R.string.error_balance_shortage))
                        } else {
                            // keep the input amount, the current fee and the current gas limit
                            val fee = getFee()
                            sendWithFee(fee) {
                                // The cached gas limit is passed here, not the larger or equal
                                // estimate.
                                showConfirmDialog(from, to, sendAmount, remark, fee, oldGasLimit)
                            }
                        }
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    override fun sendTransferWithPassword(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // nothing
    }

    override fun resetConfirmText() {
        confirmLabel()?.text = getString(R.string.transfer_confirm)
    }

    override fun setDefaultMemoHint() {
        memoInput()?.hint = getString(R.string.input_hint, getString(R.string.memo))
    }

    override fun getMemo(): String {
        var inputText = ""

        // A memo value is returned only for linked recipients, and in that case it is the typed
        // address text. Direct recipients, and the case where neither field is set, return "".
        if (addressDetail == null || linkAddressData != null) {
            if (addressDetail == null && linkAddressData != null) {
                val linkAddress = linkAddressData?.address ?: return inputText
                if (TextUtils.isEmpty(linkAddress)) {
                    return ""
                }
                inputText = addressInput()?.text.toString()
            }
        }
        return inputText
    }

    override fun isBalanceSufficientForFee(fee: String): Boolean {
        val memoBalance = memoBalance ?: return false
        var result = false
        val coinConfig = coinConfig() ?: return false

        val decimals = coinConfig.decimals
        val input = amountInput()?.text.toString()
        val balance = memoBalance.available
        if (BigDecimalUtil.signum(input) > 0 && BigDecimalUtil.compare(
                balance,
                BigDecimalUtil.totalAmountWithFee(input, fee, decimals)
            ) >= 0
        ) {
            result = true
        }
        return result
    }

    override fun onAddressChanged(address: String) {
        // Both lookups are cleared on every edit. This keeps a late result from an earlier address
        // from being trusted, although in-flight requests are not cancelled.
        addressDetail = null
        linkAddressData = null

        if (currentToken() == null) {
            confirmButton()?.isEnabled = false
            return
        }

        if (TextUtils.isEmpty(address)) {
            setAddressError(null)
            confirmButton()?.isEnabled = false
            return
        }

        val token = currentToken()
        if (AddressValidator.validate(token?.type, address)) {
            setAddressError(null)
            refreshAddress(address)

            fetchAddressDetail(address)
        } else {
            // If direct validation fails but the format and checksum pass, a link lookup is tried.
            // Otherwise the address is rejected immediately.
            if (isValidAddress(address)) {
                fetchLinkAddress(address)
            } else {
                confirmButton()?.isEnabled = false
                setAddressError(getString(R.string.address_error))
            }
        }
    }

    override fun onAmountChanged(inputAmount: String) {
        if (memoBalance == null) {
            return
        }

        val fee = getFee()
        setFee(fee)

        showAmountMessage(getAmountMessage(fee))
        confirmButton()?.isEnabled = isBalanceSufficientForFee(fee) && isAddressValid() && isMemoSatisfied()
    }

    override fun getFee(): String {
        var fee = "0"
        if (gasInfo == null) {
            return fee
        }
        val coinConfig = coinConfig() ?: return fee
        val decimals = coinConfig.decimals
        val gasValue = getGasValue()
        // fee = gas_limit × gas price, converted to coin units at the token's decimals.
        fee = BigDecimalUtil.toPlainString(
            BigDecimalUtil.toCoinUnit(BigDecimalUtil.multiply(gasInfo?.gas_limit, gasValue), decimals)
        )
        Logger.debug(TAG, "fee = $fee")
        return fee
    }

    override fun resetAddressDetails(memo: String?) {
        super.resetAddressDetails(memo)
        addressDetail = null
        linkAddressData = null
    }

    override fun onInputAmountChanged(inputAmount: String) {
        Logger.debug(TAG, "onInputAmountChanged")
        if (memoBalance == null) {
            return
        }
        // Uses the no-argument message and isAmountValid. This differs from onAmountChanged, which
        // also pushes the recomputed fee.
        showAmountMessage(getAmountMessage())
        confirmButton()?.isEnabled = isAmountValid() && isAddressValid() && isMemoSatisfied()
    }

    override fun onMemoChanged(memo: String?) {
        confirmButton()?.isEnabled = isAmountValid() && isAddressValid() && isMemoSatisfied()
    }


    private fun getGasValue(): String {
        if (gasInfo == null) {
            return "0"
        }
        // Slider progress runs 0..100 and maps to a fraction p in 0..1. For example, progress 25
        // gives p = 0.25.
        val input = gasSeekBar()?.progressInt ?: 0.0
        val p = input / 100f
        Logger.debug(TAG, "mStallSeekBar.progressInt()=$p")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        // gas = gas_min + (gas_max - gas_min) × p. For example, min 10, max 30 and p 0.25 give 15.
        // An inverted range returns "0".
        val gasSub = BigDecimalUtil.subtract(gasMax, gasMin)

        if (BigDecimalUtil.signum(gasSub) < 0) {
            return "0"
        }

        var gas = BigDecimalUtil.add(gasMin, BigDecimalUtil.mul(gasSub, p.toString()))
        Logger.debug(TAG, "gas= $gas")

        // A non-positive gas price is clamped to "0", which makes the fee "0".
        if (BigDecimalUtil.signum(gas) <= 0) {
            gas = "0"
        }
        Logger.debug(TAG, "final gas = $gas")
        return gas
    }

    private fun isMemoSatisfied(): Boolean {
        val memo = memoInput()?.text.toString()
        var result = false

        // Returns false when neither lookup has completed, so confirm stays disabled until one
        // succeeds.
        if (addressDetail != null && linkAddressData == null) {
            if (addressDetail?.memo_required == true) {
                if (!TextUtils.isEmpty(memo)) {
                    // address && memo are ok
                    result = true
                }
            } else {
                result = true
            }
        } else if (addressDetail == null && linkAddressData != null) {
            if (linkAddressData?.memo_required == true) {
                if (!TextUtils.isEmpty(memo)) {
                    result = true
                }
            } else {
                result = true
            }
        }

        return result
    }

    private fun isValidAddress(address: String?): Boolean {
        if (TextUtils.isEmpty(address)) {
            return false
        }
        return AddressUtil.isValidFormat(address) && AddressUtil.isValidChecksum(address)
    }

    private fun setMemoRequiredHint() {
        memoInput()?.hint = getString(R.string.input_hint, getString(R.string.memo_required))
    }

    private fun applyAddressDetail(address: String) {
        if (addressDetail == null) {
            setDefaultMemoHint()
        } else {
            if (addressDetail?.memo_required == true) {
                // set memo hint
                setMemoRequiredHint()
            } else {
                setDefaultMemoHint()
            }
            confirmButton()?.isEnabled = isAmountValid() && isAddressValid() && isMemoSatisfied()
        }
    }

    private fun applyLinkAddress(address: String) {
        if (linkAddressData == null) {
            setDefaultMemoHint()
        } else {
            if (linkAddressData?.memo_required == true) {
                // set memo hint
                setMemoRequiredHint()
            } else {
                setDefaultMemoHint()
            }

            val linkAddress = linkAddressData?.address
            // A successful lookup with an empty resolved address marks the input as an error and
            // hides the link view. isLinkAddressReady then keeps rejecting it.
            if (TextUtils.isEmpty(linkAddress)) {
                setAddressError(getString(R.string.address_error))
            }
            showLinkAddress(linkAddress)

            confirmButton()?.isEnabled = isAmountValid() && isAddressValid() && isMemoSatisfied()
        }
    }

    private fun showLinkAddress(linkAddress: String?) {
        if (!TextUtils.isEmpty(linkAddress)) {
            linkAddressView()?.visibility = View.VISIBLE
            linkAddressView()?.text = linkAddress
        } else {
            linkAddressView()?.visibility = View.GONE
        }
    }

    private fun fetchAddressDetail(address: String) {
        showProgressDialog(false)
        val token = currentToken()
        val coinType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getAddressDetail(coinType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                override fun onSuccess(httpResult: HttpResult<AddressDetail>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        val addressDetail = httpResult.data ?: return

                        this@CetTransferActivity.addressDetail = addressDetail
                        applyAddressDetail(address)
                    } else {
                        ToastUtils.show(httpResult.message)
                        confirmButton()?.isEnabled = false
                        setDefaultMemoHint()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(responseThrowable.message)
                    confirmButton()?.isEnabled = false
                    setDefaultMemoHint()
                }
            })
    }

    private fun fetchLinkAddress(address: String) {
        showProgressDialog(false)
        val token = currentToken()
        val coinType = token?.type?.toLowerCase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getLinkAddress(coinType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onSuccess(httpResult: HttpResult<LinkAddressData>) {
                    dismissProgressDialog()
                    when (httpResult.code) {
                        0 -> {
                            // A successful code with no data leaves the progress dialog dismissed
                            // but changes no state, so confirm keeps its previous enabled value.
                            val linkAddressData = httpResult.data ?: return

                            this@CetTransferActivity.linkAddressData = linkAddressData
                            applyLinkAddress(address)
                        }
                        // Code 1 from the link lookup means an unknown address. It shows an inline
                        // error instead of a toast.
                        1 -> {
                            setAddressError(getString(R.string.address_error))
                            confirmButton()?.isEnabled = false
                        }
                        else -> {
                            ToastUtils.show(httpResult.message)
                            confirmButton()?.isEnabled = false
                            setDefaultMemoHint()
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(responseThrowable.message)
                    dismissProgressDialog()
                    confirmButton()?.isEnabled = false
                    setDefaultMemoHint()
                }
            })
    }

    private fun isLinkAddressReady(address: String): Boolean {
        var result = false
        if (isValidAddress(address)) {
            if (linkAddressData != null && !TextUtils.isEmpty(linkAddressData?.address)) {
                result = true
            }
        }
        return result
    }

    private fun signAndSendTransaction(
        password: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
        gasLimit: String
    ) {
        showProgressDialog(false)
        val token = currentToken()
        val coinType = token?.type ?: ""
        val url = coinType.toLowerCase()
        ServiceLocator.createService(WalletApi::class.java).getAccount(url)
            .flatMap { httpResult: HttpResult<AccountData> ->
                if (httpResult.code != 0) {
                    // Failures inside flatMap become stream errors, so onError handles the toast
                    // and dismisses the progress dialog.
                    return@flatMap Observable.error<Coinex.SigningOutput>(Throwable(httpResult.message))
                }
                val accountData = httpResult.data ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                    Throwable(
                        "Get accountData is null"
                    )
                )

                val address = AddressHelper.getSenderAddress(coinType)
                // The memo field text is passed to the signer in the nickname slot.
                val toNickName = memoInput()?.text.toString()
                val accountNumber = accountData.account_number
                val chainId = accountData.chain_id
                val sequence = accountData.sequence
                var refereeAddress: String? = null
                // A referee is passed only when the account response asks for one; otherwise null
                // is passed.
                if (accountData.isNeed_set_referee) {
                    refereeAddress = accountData.wallet_referee
                }

                val coinConfig = coinConfig() ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                    Throwable(
                        "CoinConfigInfo is null"
                    )
                )

                val decimals = coinConfig.decimals
                // Amount is converted to the smallest unit at the token's decimals before toLong.
                val amount = BigDecimalUtil.parseDecimalToCoin(sendAmount, decimals)
                val amountLong = amount.toLong()
                // The fee is recomputed from the current slider and gas info, not taken from the
                // fee argument. gasLimit, however, is the value chosen in sendTransfer.
                val feeLong = BigDecimalUtil.toFeeLong(getFee())
                // Gas limit is rounded to a whole number, since the signer takes a long.
                val gasLimitLong = BigDecimalUtil.setScale(gasLimit, 0).toLong()
                CoinSigner.sign(
                    coinType
                    , password
                    , amountLong
                    , address
                    , toAddress
                    , feeLong
                    , gasLimitLong
                    , accountNumber
                    , chainId
                    , toNickName
                    , sequence
                    , refereeAddress
                )
            }
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Coinex.SigningOutput>(this) {
                override fun onSuccess(output: Coinex.SigningOutput?) {
                    val signOutput = output ?: run {
                        dismissProgressDialog()
                        ToastUtils.show(getString(R.string.error_operation))
                        return
                    }
                    val json = signOutput.json
                    Logger.debug(TAG, "json=$json")
                    // The signed JSON is Base64-encoded with DEFAULT flags, which insert line
                    // breaks, before it is submitted.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    Logger.debug(TAG, "encoded=$encoded")
                    // Progress stays visible here, so submitTransaction is responsible for
                    // dismissing it.
                    submitTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                    dismissProgressDialog()
                }
            })
    }

    private fun showConfirmDialog(
        address1: String,
        address2: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        // address1 is the "from" value computed in sendTransfer and is the value later signed as
        // the recipient. address2 is shown in the dialog only.
        val dialog = TransferConfirmDialog.builder.build(
            currentToken()!!, amount, address1, address2, fee, remark, currentAddress()?.name
        )
        dialog.setConfirmClickCallback(object : TransferConfirmDialog.ConfirmClickCallback {
            override fun onConfirmClick() {
                val inputPwdDialog = InputPwdDialog()
                inputPwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                    override fun onVerify(success: Boolean, password: String) {
                        if (success) {
                            // Signing starts only after the password dialog reports successful
                            // verification. A failed check does nothing.
                            signAndSendTransaction(password, address1, amount, fee, gasLimit)
                        }
                    }
                })
                inputPwdDialog.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

    companion object {
        private const val TAG = "CetTransferActivity"
        /**
         * Message type sent to gas estimation for a plain transfer.
         */
        private const val MSG_SEND_TYPE = "bankx/MsgSend"
    }
}
