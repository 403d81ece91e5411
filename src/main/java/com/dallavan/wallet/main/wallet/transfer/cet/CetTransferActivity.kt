/*
 * Runs an Android screen for sending a coin of the selected token type. getNetData first loads the
 * spendable balance and the gas range. checkAddress then decides whether the typed text is a
 * direct address or a linked one, and stores one lookup result. That result sets the memo rule,
 * the recipient and the memo used when signing. The fee is gas_limit times a gas price picked by
 * the seek bar. confirmTransfer re-estimates gas and opens a confirm dialog, then a password
 * dialog. signAndSendTransaction fetches account data, signs with CoinSigner and broadcasts the
 * Base64 of the signed JSON.
 */
package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import android.text.Editable
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil as ToastUtils
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import wallet.core.jni.proto.Coinex

class CetTransferActivity : BaseTransferActivity() {
    /**
     * Spendable balance from getNetData; its available value is the limit in every balance and fee
     * check, and most amount methods return early while it is null.
     */
    private var memoBalance: MemoBalance? = null
    /**
     * Gas data (gas_limit, gas_min, gas_max) from getNetData; while null, getFeeAmount and
     * getGasValue both return "0".
     */
    private var gasInfo: GasInfo? = null
    /**
     * Lookup result for a direct address. Several methods act only when exactly one of
     * addressDetail and linkAddressData is held, so checkAddress and onAddressChangedReset clear
     * both together.
     */
    private var addressDetail: AddressDetail? = null
    private var linkAddressData: LinkAddressData? = null

    /**
     * Loads balance and gas info in parallel; the caller's callback runs only once both have been
     * stored.
     */
    override fun getNetData(callback: () -> Unit) {
        val token = getTokenItem()
        val coinType = token?.type?.lowercase() ?: ""

        val apiService = ServiceLocator.createService(WalletApi::class.java)
        // merge emits each response as it finishes, in either order, so onSuccess tells them apart
        // by the runtime type of data and stores each in its own field.
        Observable.merge(
            apiService.getMemoBalance(coinType),
            apiService.getGasInfo(coinType)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    if (result.code != 0) {
                        showError()
                        ToastUtils.show(result.message)
                        return
                    }
                    try {
                        val obj = result.data
                        if (obj is MemoBalance) {
                            LogUtil.d(TAG, "onSuccess->balance")
                            memoBalance = obj
                            setTransferBalance(memoBalance?.available ?: "0")
                        }
                        if (obj is GasInfo) {
                            LogUtil.d(TAG, "onSuccess->GasInfo")
                            gasInfo = obj
                            updateFeeView(getFeeAmount())
                        }
                        // Only the emission that finds both fields set fires the callback and
                        // shows the content. If one request fails, showError runs and the callback
                        // is never reached.
                        if (memoBalance != null && gasInfo != null) {
                            callback()
                            showContent()
                        }
                    } catch (e: Exception) {
                        LogUtil.e(TAG, e.message)
                        showError()
                        ToastUtils.show(e.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    showError()
                    ToastUtils.show(responseThrowable.message)
                }
            })
    }

    /**
     * True when the typed text passes the token's own address check. Otherwise it is true only
     * when a linked lookup has returned a non-empty address (see isLinkAddressReady).
     */
    override fun isAddressValid(): Boolean {
        val address = getReceiverAddress()
        val token = getTokenItem()
        var isValid = AddressUtil.checkAddress(token?.type, address)
        if (!isValid) {
            isValid = isLinkAddressReady(address)
        }
        return isValid
    }

    /**
     * Same test as isFeeSufficient, but uses the fee from getFeeAmount, so it follows the current
     * seek bar and gas_limit.
     */
    override fun hasSufficientBalance(): Boolean {
        val memoBalance = memoBalance ?: return false
        val coinConfig = getCoinConfigInfo() ?: return false

        var result = false
        val decimals = coinConfig.decimals
        val fee = getFeeAmount()
        val input = amountInput?.text.toString()
        val balanceText = memoBalance.available
        // The amount must be above zero and fit with the fee. Example: available 10, input 9.5,
        // fee 0.6 gives 10.1, which is above 10, so the result is false.
        if (BigDecimalUtil.compareWithZero(input) > 0 && BigDecimalUtil.compare(
                balanceText,
                BigDecimalUtil.add(input, fee, decimals)
            ) >= 0
        ) {
            result = true
        }
        return result
    }

    /**
     * Fills the amount with the whole balance minus the current fee, then rechecks the error text
     * and the next button.
     */
    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        if (memoBalance == null) {
            return
        }

        val coinConfig = getCoinConfigInfo() ?: return
        val decimals = coinConfig.decimals

        val fee = getFeeAmount()
        updateFeeView(fee)
        var amount = BigDecimalUtil.sub(memoBalance?.available, fee, decimals)
        // A fee above the balance would give a negative amount, so it is clamped. Example:
        // available 5 and fee 0.2 give 4.8, while available 0.1 and fee 0.2 give 0.
        if (BigDecimalUtil.compareWithZero(amount) < 0) {
            amount = "0"
        }
        val inputAmount = BigDecimalUtil.formatCoinAmount(amount, decimals)
        setInputAmount(inputAmount)

        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid() && isMemoSatisfied()
    }

    /**
     * Chooses the recipient from whichever lookup result is held, re-estimates gas for that send,
     * and opens the confirm dialog with an amount and fee that still fit the balance.
     */
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        var from = ""
        var to = ""

        // Direct address: the typed address becomes the first value, which later reaches the
        // signer as the recipient, and the alias stays empty.
        if (addressDetail != null && linkAddressData == null) {
            // A recipient not marked active must receive at least 1. Example: sending 0.5 to such
            // an address shows the minimum-balance tip and stops before any request.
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
        val token = getTokenItem()
        val coinType = token?.type?.lowercase() ?: ""
        // The estimate takes the message type constant, the chosen recipient, the remark and the
        // amount. Its gas_limit is compared with the one loaded by getNetData.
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
                        val configInfo = getCoinConfigInfo() ?: return
                        val decimals = configInfo.decimals
                        val data = result.data ?: return
                        val gasLimit = data.gas_limit
                        val available = memoBalance?.available
                        val oldGasLimit = gasInfo?.gas_limit ?: return
                        // Only a larger new limit changes the fee. Example: old limit 200000 and
                        // new 250000 make the fee 250000 times the gas price, converted with the
                        // coin's decimals.
                        if (BigDecimalUtil.compare(oldGasLimit, gasLimit) < 0) {
                            // measure a new fee value because of the new gasLimit
                            val fee = BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasLimit, getGasValue()), decimals)
                            // With "transfer all" on, the send switches to all of the balance
                            // minus the new fee rather than the typed amount.
                            if (isTransferAll()) {
                                // use all amount and new fee value
                                val newAmount = BigDecimalUtil.sub(available, fee, decimals)
                                // A whole-balance send goes ahead only if something remains after
                                // the new fee; otherwise it falls through to the shortage error
                                // below.
                                if (BigDecimalUtil.compareWithZero(newAmount) > 0) {
                                    checkFeeLegalLimit(fee) {
                                        showConfirmDialog(from, to, newAmount, remark, fee, gasLimit!!)
                                    }
                                    return
                                }
                            } else if (BigDecimalUtil.compare(
                                    available,
                                    BigDecimalUtil.add(sendAmount, fee, decimals)
                                ) >= 0
                            ) {
                                // input_amount + new_fee_value <= balance_available
                                checkFeeLegalLimit(fee) {
                                    showConfirmDialog(from, to, sendAmount, remark, fee, gasLimit!!)
                                }
                                return
                            } else {
                                // use all amount and new fee value
                                val newAmount = BigDecimalUtil.sub(available, fee, decimals)
                                if (BigDecimalUtil.compareWithZero(newAmount) > 0) {
                                    checkFeeLegalLimit(fee) {
                                        showConfirmDialog(from, to, newAmount, remark, fee, gasLimit!!)
                                    }
                                    return
                                }
                            }
                            // Reached when no branch could fit the new fee. The fee view shows the
                            // higher fee and a balance shortage error is set instead of opening
                            // the dialog.
                            updateFeeView(fee)
                            updateAmountError(getString(R.string.error_balance_shortage))
                        } else {
                            // keep the input amount, the current fee and the current gas limit
                            val fee = getFeeAmount()
                            checkFeeLegalLimit(fee) {
                                showConfirmDialog(from, to, sendAmount, remark, fee, oldGasLimit)
                            }
                        }
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    /**
     * Left empty; sending runs through showConfirmDialog and signAndSendTransaction instead.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        // nothing
    }

    fun resetConfirmText() {
        getNextButton()?.text = getString(R.string.transfer_confirm)
    }

    fun setDefaultMemoHint() {
        mMemoInput?.hint = getString(R.string.input_hint, getString(R.string.memo))
    }

    /**
     * Returns the typed receiver text only when a linked lookup is held with a non-empty address;
     * in every other case it returns an empty string.
     */
    override fun getMemo(): String {
        var inputText = ""

        if (addressDetail == null || linkAddressData != null) {
            if (addressDetail == null && linkAddressData != null) {
                val linkAddress = linkAddressData?.address ?: return inputText
                if (TextUtils.isEmpty(linkAddress)) {
                    return ""
                }
                inputText = getReceiverAddress()
            }
        }
        return inputText
    }

    /**
     * Requires a positive typed amount and available >= amount + fee, adding with the coin's
     * decimals. Returns false while the balance or coin config is missing.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        val memoBalance = memoBalance ?: return false
        var result = false
        val coinConfig = getCoinConfigInfo() ?: return false

        val decimals = coinConfig.decimals
        val input = amountInput?.text.toString()
        val balance = memoBalance.available
        if (BigDecimalUtil.compareWithZero(input) > 0 && BigDecimalUtil.compare(
                balance,
                BigDecimalUtil.add(input, fee, decimals)
            ) >= 0
        ) {
            result = true
        }
        return result
    }

    /**
     * Classifies the typed text and starts the matching lookup. Results arrive later through
     * applyAddressDetail or applyLinkAddress, which re-enable the next button.
     */
    override fun checkAddress(address: String) {
        // Cleared first so a result for an earlier address cannot decide the memo or recipient for
        // this one.
        addressDetail = null
        linkAddressData = null

        if (getTokenItem() == null) {
            getNextButton()?.isEnabled = false
            return
        }

        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            getNextButton()?.isEnabled = false
            return
        }

        val token = getTokenItem()
        // Text valid for the token goes to the direct lookup. Other text goes to the link lookup
        // only if it passes the generic format and length checks; otherwise it is rejected at
        // once.
        if (AddressUtil.checkAddress(token?.type, address)) {
            setErrorMessage(null)
            fetchAddressInfo(address)

            fetchAddressDetail(address)
        } else {
            if (isValidAddress(address)) {
                fetchLinkAddress(address)
            } else {
                getNextButton()?.isEnabled = false
                setErrorMessage(getString(R.string.address_error))
            }
        }
    }

    /**
     * Refreshes the fee view with the current fee and checks the amount against that same fee.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        if (memoBalance == null) {
            return
        }

        val fee = getFeeAmount()
        updateFeeView(fee)

        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid() && isMemoSatisfied()
    }

    /**
     * Fee = gas_limit times getGasValue(), converted with the coin's decimals and returned as a
     * plain string. It is "0" while gas info or coin config is missing.
     */
    override fun getFeeAmount(): String {
        var fee = "0"
        if (gasInfo == null) {
            return fee
        }
        val coinConfig = getCoinConfigInfo() ?: return fee
        val decimals = coinConfig.decimals
        val gasValue = getGasValue()
        fee = BigDecimalUtil.toPlainString(
            BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasInfo?.gas_limit, gasValue), decimals)
        )
        LogUtil.d(TAG, "fee = $fee")
        return fee
    }

    override fun onAddressChangedReset(memo: String?) {
        super.onAddressChangedReset(memo)
        addressDetail = null
        linkAddressData = null
    }

    /**
     * Rechecks the typed amount using hasSufficientBalance; unlike calculateFeeForAmount it leaves
     * the fee view unchanged.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        if (memoBalance == null) {
            return
        }
        updateAmountError(getInsufficientBalanceError())
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoSatisfied()
    }

    override fun onMemoChanged(memo: Editable?) {
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoSatisfied()
    }


    /**
     * Maps seek bar progress 0–100 onto the range gas_min to gas_max. It returns "0" without gas
     * info, when gas_max is below gas_min, or when the result is not positive.
     */
    private fun getGasValue(): String {
        if (gasInfo == null) {
            return "0"
        }
        val input = feeSeekBar?.progressInt ?: 0
        val p = input / 100f
        LogUtil.d(TAG, "mStallSeekBar.progressInt()=$p")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        val gasSub = BigDecimalUtil.subNoScale(gasMax, gasMin)

        if (BigDecimalUtil.compareWithZero(gasSub) < 0) {
            return "0"
        }

        // Example: gas_min 10, gas_max 30 and progress 50 give p = 0.5 and gasSub = 20, so gas =
        // 10 + 20 × 0.5 = 20.
        var gas = BigDecimalUtil.addNoScale(gasMin, BigDecimalUtil.mulNoScale(gasSub, p.toString()))
        LogUtil.d(TAG, "gas= $gas")

        if (BigDecimalUtil.compareWithZero(gas) <= 0) {
            gas = "0"
        }
        LogUtil.d(TAG, "final gas = $gas")
        return gas
    }

    /**
     * False unless exactly one lookup result is held. When that result sets memo_required, the
     * memo field must be non-empty; otherwise it passes.
     */
    private fun isMemoSatisfied(): Boolean {
        val memo = mMemoInput?.text.toString()
        var result = false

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

    /**
     * Generic format and length check used for text that failed the token's own address check.
     */
    private fun isValidAddress(address: String?): Boolean {
        if (TextUtils.isEmpty(address)) {
            return false
        }
        return AddressUtil.isFormatValid(address) && AddressUtil.isLengthValid(address)
    }

    private fun setMemoRequiredHint() {
        mMemoInput?.hint = getString(R.string.input_hint, getString(R.string.memo_required))
    }

    /**
     * Sets the memo hint from memo_required and re-evaluates the next button. With no result it
     * only resets the hint.
     */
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
            getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoSatisfied()
        }
    }

    /**
     * Like applyAddressDetail, but also shows the resolved address and flags an error when that
     * address is empty.
     */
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
            if (TextUtils.isEmpty(linkAddress)) {
                setErrorMessage(getString(R.string.address_error))
            }
            showLinkAddress(linkAddress)

            getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoSatisfied()
        }
    }

    /**
     * The label is shown only for a non-empty address and hidden otherwise.
     */
    private fun showLinkAddress(linkAddress: String?) {
        if (!TextUtils.isEmpty(linkAddress)) {
            binding?.textLabel7?.visibility = View.VISIBLE
            binding?.textLabel7?.text = linkAddress
        } else {
            binding?.textLabel7?.visibility = View.GONE
        }
    }

    /**
     * Stores the result on code 0 and applies it. Any other code or an error disables the next
     * button and resets the memo hint.
     */
    private fun fetchAddressDetail(address: String) {
        showProgressDialog(false)
        val token = getTokenItem()
        val coinType = token?.type?.lowercase() ?: ""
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
                        getNextButton()?.isEnabled = false
                        setDefaultMemoHint()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(responseThrowable.message)
                    getNextButton()?.isEnabled = false
                    setDefaultMemoHint()
                }
            })
    }

    /**
     * Resolves text that is not a direct address; only code 0 with data stores linkAddressData.
     */
    private fun fetchLinkAddress(address: String) {
        showProgressDialog(false)
        val token = getTokenItem()
        val coinType = token?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java).getLinkAddress(coinType, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onSuccess(httpResult: HttpResult<LinkAddressData>) {
                    dismissProgressDialog()
                    when (httpResult.code) {
                        0 -> {
                            val linkAddressData = httpResult.data ?: return

                            this@CetTransferActivity.linkAddressData = linkAddressData
                            applyLinkAddress(address)
                        }
                        // Code 1 is handled as an invalid address and shown inline rather than as
                        // a toast.
                        1 -> {
                            setErrorMessage(getString(R.string.address_error))
                            getNextButton()?.isEnabled = false
                        }
                        else -> {
                            ToastUtils.show(httpResult.message)
                            getNextButton()?.isEnabled = false
                            setDefaultMemoHint()
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(responseThrowable.message)
                    dismissProgressDialog()
                    getNextButton()?.isEnabled = false
                    setDefaultMemoHint()
                }
            })
    }

    /**
     * True only for text passing the generic check while a link result with a non-empty address is
     * held.
     */
    private fun isLinkAddressReady(address: String): Boolean {
        var result = false
        if (isValidAddress(address)) {
            if (linkAddressData != null && !TextUtils.isEmpty(linkAddressData?.address)) {
                result = true
            }
        }
        return result
    }

    /**
     * Account data is fetched first because signing needs the account number, chain id and
     * sequence. The signed output is then encoded and handed to broadcastTransaction.
     */
    private fun signAndSendTransaction(
        password: String,
        toAddress: String,
        sendAmount: String,
        fee: String,
        gasLimit: String
    ) {
        showProgressDialog(false)
        val token = getTokenItem()
        val coinType = token?.type ?: ""
        val url = coinType.lowercase()
        // A non-zero code, missing account data or missing coin config becomes an Observable
        // error, so it ends in onError rather than signing.
        ServiceLocator.createService(WalletApi::class.java).getAccount(url)
            .flatMap { httpResult: HttpResult<AccountData> ->
                if (httpResult.code != 0) {
                    return@flatMap Observable.error<Coinex.SigningOutput>(Throwable(httpResult.message))
                }
                val accountData = httpResult.data ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                    Throwable(
                        "Get accountData is null"
                    )
                )

                val address = StoredKeyUtil.getReceiptAddressByCoin(coinType)
                // A linked recipient signs the typed text as the memo, as the gas estimate and the
                // confirm dialog use it; otherwise the memo field text is passed in the memo slot.
                val toNickName = getMemo().ifEmpty { mMemoInput?.text.toString() }
                val accountNumber = accountData.account_number
                val chainId = accountData.chain_id
                val sequence = accountData.sequence
                // A referee address is passed only when the account data asks for one; otherwise
                // it stays null.
                var refereeAddress: String? = null
                if (accountData.isNeed_set_referee) {
                    refereeAddress = accountData.wallet_referee
                }

                val coinConfig = getCoinConfigInfo() ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                    Throwable(
                        "CoinConfigInfo is null"
                    )
                )

                val decimals = coinConfig.decimals
                // Amounts are converted with the coin's decimals before toLong, so the signer gets
                // integer values.
                val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals)
                val amountLong = amount.toLong()
                // The fee is the fee argument shown in the confirm dialog, and gasLimit is the
                // value chosen in sendTransfer.
                val feeLong = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong()
                // The gas limit is set to scale 0 so toLong has no fraction to drop.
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
                    LogUtil.d(TAG, "json=$json")
                    // Base64.DEFAULT breaks long output into lines, and that exact text is passed
                    // on to broadcastTransaction.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtil.d(TAG, "encoded=$encoded")
                    broadcastTransaction(encoded, "", toAddress, sendAmount, fee)
                }

                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * The first address is the one signed to; the second is only shown as the alias. Signing waits
     * for both the confirm click and a successful password check.
     */
    private fun showConfirmDialog(
        address1: String,
        address2: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        val dialog = TransferConfirmDialog.newInstanceWithFeeOption(
            getTokenItem()!!, amount, address1, fee, remark, selectedAddress?.name
        )
        // Stored as the alias argument after creation, so an empty value is passed when sending to
        // a direct address.
        dialog.arguments?.putString("alias", address2)
        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onModifyFeeClick() {}

            override fun onConfirmClick() {
                val inputPwdDialog = InputPwdDialog(true)
                inputPwdDialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(success: Boolean, password: String) {
                        // A failed password check does nothing, which leaves the dialogs to handle
                        // the retry.
                        if (success) {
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
         * Message type sent with every gas estimate request.
         */
        private const val MSG_SEND_TYPE = "bankx/MsgSend"
    }
}
