/*
 * Runs a token transfer screen whose receiver can be either a chain address or a linked address
 * that the server resolves to a real one. Opening the screen loads the token balance, the fee
 * balance and the gas info together. Editing the address starts one of two lookups, and the result
 * sets the memo hint and whether Next is enabled. Confirming asks the server for a gas estimate,
 * settles the fee, then shows a confirm dialog and a password dialog, fetches account data, signs
 * locally and broadcasts the Base64 of the signed JSON. addressDetail and linkAddressData are
 * shared state that checkAddress and address edits clear, and each check starts at most one of the
 * lookups that fill them.
 */
package com.dallavan.wallet.main.wallet.transfer.cet

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.text.Editable
import io.reactivex.Observable as l
import com.trello.rxlifecycle3.LifecycleProvider
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.model.response.token.TokenBalance
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import wallet.core.jni.proto.Coinex

class CetTokenTransferActivityNew : BaseTokenTransferActivity() {
    /**
     * Spendable amount of the token itself; hasSufficientBalance and getInputAmount read it, and
     * it is null until getNetData's token request returns.
     */
    private var tokenBalance: TokenBalance? = null

    /**
     * Balance that fees are paid from: isFeeEnough and the gas-estimate check compare fees against
     * its available value.
     */
    private var memoBalance: MemoBalance? = null

    /**
     * Supplies gas_limit, gas_min and gas_max; every fee computed here is gas_limit times the
     * slider price, and without it the fee is "0".
     */
    private var gasInfo: GasInfo? = null

    /**
     * Set only by a successful queryAddressDetail, meaning the receiver was a well-formed chain
     * address.
     */
    private var addressDetail: AddressDetail? = null
    /**
     * Set only by a successful queryLinkAddress; its address field holds the real receiver behind
     * the typed text.
     */
    private var linkAddressData: LinkAddressData? = null

    /**
     * Handles the gas estimate returned by postTransaction in confirmTransfer and carries that
     * call's transfer arguments on to showConfirmDialog.
     */
    private inner class GasInfoObserver(
        private val recipient: String,
        private val displayAddress: String,
        private val sendAmount: String,
        private val remark: String,
        provider: LifecycleProvider<*>
    ) :
        ServiceLocator.HttpObserver<HttpResult<GasInfo>>(provider) {

        /**
         * The progress dialog is dismissed on every path, including a null result, so the screen
         * never stays blocked.
         */
        override fun onSuccess(result: HttpResult<GasInfo>?) {
            if (result == null) {
                dismissProgressDialog()
                return
            }
            dismissProgressDialog()
            if (result.code == 0) {
                val coinConfig = coinConfigInfo ?: return
                val decimal = coinConfig.decimals
                val gasInfoNow = result.data ?: return
                // gasLimit is the fresh estimate from the server; gas below is the limit loaded
                // earlier by getNetData.
                val gasLimit = gasInfoNow.gas_limit
                val gas = gasInfo?.gas_limit ?: return
                val available = memoBalance?.available
                // the estimated gas exceeds the current limit: recompute the fee with the estimate
                if (BigDecimalUtil.compare(gas, gasLimit) < 0) {
                    // Example: stored limit 100000, estimate 120000, slider price 2 gives 240000
                    // before conversion with the coin's decimals, and this new fee replaces the
                    // displayed one.
                    val fee: String = BigDecimalUtil.parseCoin2Decimal(
                        BigDecimalUtil.mulNoScale(gasLimit, computeGasFromSlider()), decimal
                    )
                    updateFeeView(fee)
                    showFeeError(getFeeError(fee))
                    // A raised fee may exceed the fee balance; then Next is disabled and the
                    // dialog never opens.
                    if (BigDecimalUtil.compare(available, fee) >= 0) {
                        checkFeeLegalLimit(fee) { showConfirmDialog(recipient, displayAddress, sendAmount, remark, fee, gasLimit!!) }
                    } else {
                        nextButton?.isEnabled = false
                    }
                } else {
                    // The estimate fits within the stored limit, so the fee already shown is kept
                    // and the stored limit is passed on for signing.
                    val fee = getFeeAmount()
                    checkFeeLegalLimit(fee) { showConfirmDialog(recipient, displayAddress, sendAmount, remark, fee, gas) }
                }
            } else {
                ToastUtil.show(result.message)
            }
        }

        /**
         * Network or parse failures end here; the dialog is dismissed so the user can retry.
         */
        override fun onError(e: ApiException?) {
            dismissProgressDialog()
            ToastUtil.show(e?.message)
        }
    }

    fun setTransferHint() {
        setNotice(getString(R.string.transfer_hint_cet))
    }

    fun resetMemoHint() {
        mMemoInput?.hint = getString(R.string.transfer_memo_hint_new, getString(R.string.optional))
    }

    // only a linked address sends the typed address along as memo
    fun getMemoText(): String {
        var memo = ""
        if (addressDetail == null) {
            val address = linkAddressData?.address
            if (address != null) {
                if (TextUtils.isEmpty(address)) {
                    return ""
                }
                memo = getReceiverAddress()
            }
        }
        return memo
    }

    /**
     * Reads the current slider position on every call, so the value follows the seek bar rather
     * than being cached.
     */
    override fun getFeeAmount(): String {
        if (gasInfo == null) {
            return "0"
        }

        val config = coinConfigInfo ?: return "0"
        val decimal = config.decimals
        return BigDecimalUtil.toPlainString(
            BigDecimalUtil.parseCoin2Decimal(
                BigDecimalUtil.mulNoScale(
                    gasInfo?.gas_limit,
                    computeGasFromSlider()
                ), decimal
            )
        ).apply {
            // apply returns the computed string unchanged, so the log does not alter the result.
            LogUtil.d("CetTokenTransferActivityNew", toString())
        }
    }

    @SuppressLint("CheckResult")
    override fun getNetData(callback: () -> Unit) {
        tokenBalance = null
        memoBalance = null
        gasInfo = null

        val platform = tokenItem?.type
        val symbol = tokenItem?.symbol
        ServiceLocator.createService(WalletApi::class.java)
            .run {
                // The three requests run in parallel and arrive in any order; each emission is
                // sorted by its data type below.
                l.merge(
                    getTokenBalance(ApiUtil.getXWID(), platform?.lowercase() ?: "", symbol?.lowercase() ?: ""),
                    getMemoBalance(platform?.lowercase() ?: ""),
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
                                setTransferBalance(tokenBalance!!.available)
                            }
                            is MemoBalance -> {
                                memoBalance = data
                                showBalance(memoBalance!!.available?:"0")
                            }
                            is GasInfo -> {
                                // The fee view and fee error are refreshed as soon as gas info
                                // arrives, even if the balances are still pending.
                                gasInfo = data
                                val gasText = getFeeAmount()
                                updateFeeView(gasText)
                                showFeeError(getFeeError(gasText))
                            }
                        }

                        // Only the response that completes the set reaches this point with all
                        // three non-null, so callback and showContent run once per load.
                        if (tokenBalance != null && memoBalance != null && gasInfo != null) {
                            callback()
                            showContent()
                        }
                    } else {
                        // Any single failing response puts the screen into its error state, even
                        // if the other two succeeded.
                        ToastUtil.show(result.message)
                        showError()
                    }
                }

                override fun onError(e: ApiException?) {
                    showError()
                    ToastUtil.show(e?.message)
                }
            })
    }

    override fun getTokenScale(): Int {
        val coinConfig = coinConfigInfo ?: return 0
        return coinConfig.decimals
    }

    /**
     * A direct chain address passes outright; otherwise the text is valid only if it is well
     * formed and a link lookup has already resolved it.
     */
    override fun isAddressValid(): Boolean {
        val address = getReceiverAddress()
        var isValid = AddressUtil.checkAddress(tokenItem?.type, address)
        if (!isValid) {
            isValid = isLinkedAddressValid(address)
        }
        return isValid
    }

    /**
     * Zero or negative amounts are rejected before the balance comparison; a missing balance also
     * counts as insufficient.
     */
    override fun hasSufficientBalance(): Boolean {
        val tokenBalance = tokenBalance ?: return false
        val available = tokenBalance.available ?: return false
        val sendAmount = amountInput?.text.toString()
        return if (BigDecimalUtil.compareWithZero(sendAmount) <= 0) false else BigDecimalUtil.compare(available, sendAmount) >= 0
    }

    override fun getTokenInputScale(): Int {
        return coinConfigInfo?.decimals?:0
    }

    override fun getInputAmount(): String {
        return tokenBalance?.available?:"0"
    }

    @SuppressLint("CheckResult")
    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        var recipient = ""
        var displayAddress = ""
        // Direct address: an account that is not active must receive at least 1 (in decimal
        // units), so an amount of 0.5 stops here with a toast.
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
        // If neither branch above applied, recipient and displayAddress stay empty strings when
        // the request is made.
        showProgressDialog(false)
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

    override fun sendTransaction(
        pwd: String,
        toAddress: String,
        sendAmount: String,
        fee: String
    ) {
    }

    /**
     * Runs on each address change: both lookup results are dropped first, so a stale answer for
     * the previous text cannot validate the new one.
     */
    override fun checkAddress(address: String) {
        addressDetail = null
        linkAddressData = null
        if(tokenItem == null){
            nextButton?.isEnabled = false
            return
        }
        if (address.isEmpty()) {
            setErrorMessage(null)
            nextButton?.isEnabled = false
        } else {
            // A chain-valid address needs no resolution, so its error is cleared at once while its
            // details load.
            if (AddressUtil.checkAddress(tokenItem?.type, address)) {
                setErrorMessage(null)
                fetchAddressInfo(address)
                queryAddressDetail(address)

            } else if (isAddressValid(address)) {
                queryLinkAddress(address)
            } else {
                nextButton?.isEnabled = false
                setErrorMessage(getString(R.string.error_invalid_address))
            }
        }
    }

    /**
     * Clears both lookups together with the base reset, so memo and address checks restart from
     * nothing.
     */
    override fun onAddressChangedReset(s: String?) {
        super.onAddressChangedReset(s)
        addressDetail = null
        linkAddressData = null
    }

    override fun onMemoChanged(text: Editable?) {
        // Next is re-evaluated on each memo keystroke because a required memo may just have been
        // filled or emptied.
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoValid()
    }

    override fun isFeeEnough(fee: String): Boolean {
        val balance = memoBalance ?: return false
        val available = balance.available ?: return false
        return BigDecimalUtil.compare(available, fee) >= 0
    }

    /**
     * Overload with a parameter: only a format and length check, with no lookup, used to decide
     * whether a link query is worth making.
     */
    private fun isAddressValid(address: String): Boolean {
        return (
                (!TextUtils.isEmpty(address))
                        && AddressUtil.isFormatValid(address)
                        && AddressUtil.isLengthValid(address)
                )
    }

    /**
     * Called after the detail lookup succeeds; when the detail is missing it only resets the hint
     * and leaves Next unchanged.
     */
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
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoValid()
    }

    /**
     * Same as updateMemoState for linked addresses, and it also shows the resolved address under
     * the input.
     */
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
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoValid()
    }

    /**
     * The gas limit is carried through the dialogs unchanged so signing uses the same limit the
     * fee was computed from.
     */
    private fun showConfirmDialog(
        recipient: String,
        displayAddress: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        val confirmDialog = TransferConfirmDialog.newInstanceWithFeeOption(
            tokenItem!!, amount, recipient, fee, remark,
            selectedAddress?.name
        )
        // displayAddress is empty for direct addresses, so the dialog receives an empty alias in
        // that case.
        confirmDialog.arguments?.putString("alias", displayAddress)
        confirmDialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onModifyFeeClick() {}

            override fun onConfirmClick() {
                val pwdDialog = InputPwdDialog(true)
                pwdDialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(confirmed: Boolean, pwd: String) {
                        if (confirmed) {
                            // Signing starts only after the password dialog reports a confirmed
                            // password.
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
        mMemoInput?.hint = getString(R.string.transfer_memo_hint_new, getString(R.string.required))

    }

    /**
     * Valid only when exactly one lookup result is present; with neither or both it returns false,
     * so Next stays disabled.
     */
    private fun isMemoValid(): Boolean {
        val memo = mMemoInput?.text.toString()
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

    /**
     * Fetches fresh account number, chain id and sequence right before signing, then signs and
     * hands the result to broadcastTransaction.
     */
    @SuppressLint("CheckResult")
    private fun signAndSendTransfer(
        password: String,
        toAddress: String,
        amount: String,
        fee: String,
        gasLimit: String
    ) {
        showProgressDialog(false)
        val type = tokenItem?.type ?: ""
        val denom = tokenItem?.symbol?.lowercase()
        ServiceLocator.createService<WalletApi>(WalletApi::class.java)
            .getAccountInfo(type.lowercase())
            .flatMap { result ->
                if (result.code == 0) {
                    // Returning an error Observable from flatMap sends the failure to onError
                    // below instead of throwing.
                    val accountData = result.data ?: return@flatMap l.error(Throwable("Get accountData is null"))
                    val fromAddress = StoredKeyUtil.getReceiptAddressByCoin(type)
                    val memo = mMemoInput?.text.toString()
                    val accountNumber = accountData.account_number
                    val chainId = accountData.chain_id
                    val sequence = accountData.sequence
                    val decimals = coinConfigInfo?.decimals ?: return@flatMap l.error(Throwable("CoinConfigInfo is null"))
                    // The referee is passed to the signer only when the account reports that one
                    // must be set; otherwise null.
                    val walletReferee = if(accountData.isNeed_set_referee) {
                        accountData.wallet_referee
                    } else {
                        null
                    }
                    // Amount and fee go from decimal strings to whole smallest-unit values using
                    // the coin's decimals, and the gas limit is rounded to scale 0 before toLong.
                    val transAmount = BigDecimalUtil.parseDecimal2Coin(amount, decimals).toLong()
                    val feeAmount = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong()
                    val limit = BigDecimalUtil.setScale(gasLimit, 0).toLong()
                    // The signer sends from the wallet's own address (fromAddress).
                    CoinSigner.signTransfer(
                        type, denom, password, transAmount, null, toAddress,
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
                    dismissProgressDialog()
                }

                // The signed JSON is Base64-encoded with Base64.DEFAULT, which inserts line
                // breaks, and then broadcast along with the display details.
                override fun onSuccess(output: Coinex.SigningOutput?) {
                    if (output == null) {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.sign_fail))
                        return
                    }
                    val json = output.json
                    LogUtil.i("CetTokenTransferActivityNew", "json=$json")
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtil.i("CetTokenTransferActivityNew", "encoded=$encoded")
                    broadcastTransaction(encoded, "", toAddress, amount, fee)
                }
            })
    }

    // gas price between gas_min and gas_max, picked by the seek bar position
    private fun computeGasFromSlider(): String {
        if (gasInfo == null) {
            return "0"
        }

        var gas = ""
        val ratio = (feeSeekBar?.progressInt?.toDouble() ?: 0.0) / 100.0
        LogUtil.d("CetTokenTransferActivityNew", "mStallSeekBar.progressInt()=$ratio")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        val minusGas = BigDecimalUtil.subNoScale(gasMax, gasMin)
        // A range where gas_max is below gas_min yields "0" rather than a price outside the
        // bounds.
        if (BigDecimalUtil.compareWithZero(minusGas) < 0) {
            return "0"
        }
        val gasPlus = BigDecimalUtil.mulNoScale(minusGas, ratio.toString())
        gas = BigDecimalUtil.addNoScale(gasMin, gasPlus)

        LogUtil.d("CetTokenTransferActivityNew", "" + gas)
        // A non-positive price becomes an empty string instead of a number.
        if (BigDecimalUtil.compareWithZero(gas) <= 0) {

            gas = ""
        }
        LogUtil.d("CetTokenTransferActivityNew", "final gas = $gas")
        return gas
    }

    /**
     * Requires both a well-formed text and a resolved link with a non-empty address; a pending or
     * failed link lookup makes it false.
     */
    private fun isLinkedAddressValid(address: String): Boolean {
        if (isAddressValid(address) && linkAddressData != null && !TextUtils.isEmpty(linkAddressData?.address)) {
            return true
        }
        return false
    }

    /**
     * An empty or null name hides the label instead of showing blank text.
     */
    private fun showAddressName(name: String?) {
        if (!TextUtils.isEmpty(name)) {
            binding?.textLabel7?.visibility = View.VISIBLE
            binding?.textLabel7?.text = name
        } else {
            binding?.textLabel7?.visibility = View.GONE
        }
    }

    @SuppressLint("CheckResult")
    private fun queryAddressDetail(address: String) {
        showProgressDialog(false)
        val type = tokenItem?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java)
            .getAddressDetail(type, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {

                // Any non-zero code disables Next and restores the optional memo hint, so a failed
                // lookup cannot leave an old hint showing.
                override fun onSuccess(t: HttpResult<AddressDetail>) {
                    dismissProgressDialog()
                    if (t.code == 0) {
                        val result = t.data ?: return

                        addressDetail = result
                        updateMemoState(address)
                    } else {
                        ToastUtil.show(t.message)
                        nextButton?.isEnabled = false
                        resetMemoHint()
                    }
                }

                // Transport failures are handled the same way as a non-zero code.
                override fun onError(e: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(e.message)
                    nextButton?.isEnabled = false
                    resetMemoHint()
                }

            })
    }

    @SuppressLint("CheckResult")
    private fun queryLinkAddress(address: String) {
        showProgressDialog(false)
        val type = tokenItem?.type?.lowercase() ?: ""
        ServiceLocator.createService(WalletApi::class.java)
            .getLinkAddress(type, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {

                override fun onSuccess(t: HttpResult<LinkAddressData>) {
                    dismissProgressDialog()
                    if (t.code == 0) {
                        val result = t.data ?: return
                        linkAddressData = result
                        updateLinkAddressState(address)

                    } else if (t.code == 1) {
                        setErrorMessage(getString(R.string.error_invalid_address))
                        nextButton?.isEnabled = false
                    } else {
                        ToastUtil.show(t.message)
                        nextButton?.isEnabled = false
                        resetMemoHint()
                    }
                }

                // On failure the link stays unresolved, so isAddressValid remains false for this
                // text.
                override fun onError(e: ApiException) {
                    ToastUtil.show(e.message)
                    dismissProgressDialog()
                    nextButton?.isEnabled = false
                    resetMemoHint()
                }
            })
    }

}
