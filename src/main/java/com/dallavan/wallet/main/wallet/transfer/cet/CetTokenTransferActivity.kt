/*
 * Drives a token transfer screen: getNetData loads the token balance, the fee-paying balance and
 * gas settings in parallel, and checkAddress sorts the typed receiver into a chain address or a
 * 40-digit hex string that is resolved through a link lookup. The Next button is enabled only
 * while the balance, address and memo checks all pass. On confirm, confirmTransfer asks the server
 * for a gas estimate, picks the fee, and opens a confirmation dialog followed by a password
 * dialog. The private sendTransaction then fetches account data, signs locally through CoinSigner,
 * Base64-encodes the signed JSON and passes it to broadcastTransaction. Memo rules, memo text and
 * destination all branch on which one alone of addressDetail and linkAddressData is set, and both
 * are cleared whenever the address changes.
 */
package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import android.widget.Toast
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.BigDecimalUtil as NumberUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.module.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.model.response.token.TokenBalance
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import wallet.core.jni.proto.Coinex
import java.util.Locale

class CetTokenTransferActivity : BaseTokenTransferActivity() {
    /**
     * Token balance from getNetData; its available value caps the amount in hasSufficientBalance
     * and fills getInputAmount. It is null until loaded and is reset to null at the start of each
     * getNetData call.
     */
    private var tokenBalance: TokenBalance? = null
    /**
     * Balance that pays the fee: showBalance displays it, and isFeeEnough and confirmTransfer
     * compare its available value with the fee.
     */
    private var memoBalance: MemoBalance? = null
    /**
     * Gas limit and the gas_min to gas_max price range from getNetData; computeGas and
     * getFeeAmount return "0" while it is null.
     */
    private var gasInfo: GasInfo? = null
    /**
     * Set only by a successful queryAddressDetail for an address that AddressUtil accepts;
     * checkAddress starts only one of the two lookups and clears both results first.
     */
    private var addressDetail: AddressDetail? = null
    /**
     * Result of queryLinkAddress for a 40-character hex receiver; its address is the real
     * destination, and the typed hex string travels as the memo.
     */
    private var linkAddressData: LinkAddressData? = null

    fun showBalanceHint() {
        setNotice(getString(R.string.transction_transfer_balance_is_not_enough))
    }

    /**
     * Formats the memo hint with the optional word; it is used when no memo is required and after
     * failed lookups, while setMemoHint fills the same string with the required word.
     */
    fun showMemoHint() {
        mMemoInput?.hint = getString(
            R.string.transaction_transfer_memo_not_required,
            getString(R.string.tip_optional)
        )
    }

    /**
     * Shows the resolved linked address in the label under the input, or hides the label when the
     * text is null or empty.
     */
    private fun showTip(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            binding?.textLabel7?.visibility = View.VISIBLE
            binding?.textLabel7?.text = tip
        } else {
            binding?.textLabel7?.visibility = View.GONE
        }
    }

    /**
     * Looks up a chain address. On failure or a non-zero code the Next button is disabled and the
     * optional memo hint is shown; code 0 with null data changes nothing beyond closing the
     * progress dialog.
     */
    private fun queryAddressDetail(address: String) {
        showProgressDialog(false)
        val item = tokenItem
        // Chain name is the token type in lower case, or an empty string if tokenItem is null.
        val chainName = (item?.type ?: "").lowercase(Locale.getDefault())
        ServiceLocator.createService(ApiService2::class.java)
            .fetchAddressDetail(chainName, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message, Toast.LENGTH_LONG)
                    nextButton?.isEnabled = false
                    showMemoHint()
                }

                override fun onSuccess(httpResult: HttpResult<AddressDetail>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        if (data != null) {
                            addressDetail = data
                            updateAddressState(address)
                        }
                    } else {
                        ToastUtil.show(httpResult.message, Toast.LENGTH_LONG)
                        nextButton?.isEnabled = false
                        showMemoHint()
                    }
                }
            })
    }

    /**
     * Resolves a 40-character hex receiver to a linked address. Code 0 stores the result and
     * updates the screen, code 1 marks the address invalid, and any other code shows the server
     * message; every outcome closes the progress dialog.
     */
    private fun queryLinkAddress(address: String) {
        showProgressDialog(false)
        val item = tokenItem
        val chainName = (item?.type ?: "").lowercase(Locale.getDefault())
        ServiceLocator.createService(ApiService2::class.java)
            .fetchLinkAddress(chainName, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message, Toast.LENGTH_LONG)
                    dismissProgressDialog()
                    nextButton?.isEnabled = false
                    showMemoHint()
                }

                override fun onSuccess(httpResult: HttpResult<LinkAddressData>) {
                    dismissProgressDialog()
                    when (httpResult.code) {
                        0 -> {
                            val data = httpResult.data
                            if (data != null) {
                                linkAddressData = data
                                updateLinkState(address)
                            }
                        }
                        1 -> {
                            setErrorMessage(getString(R.string.transaction_transfer_invalid_address))
                            nextButton?.isEnabled = false
                        }
                        else -> {
                            ToastUtil.show(httpResult.message, Toast.LENGTH_LONG)
                            nextButton?.isEnabled = false
                            showMemoHint()
                        }
                    }
                }
            })
    }

    /**
     * Accepts exactly 40 hex digits in either case: 40 characters from 0-9a-f pass, while 39
     * characters or a single g fail. This is the shape that checkAddress sends to
     * queryLinkAddress.
     */
    private fun isValidAddress(address: String): Boolean {
        return !TextUtils.isEmpty(address)
                && Regex("[0-9a-fA-F]*").matches(address)
                && address.length == 40
    }

    /**
     * The address parameter is not read; the state comes from addressDetail alone.
     */
    private fun updateAddressState(address: String) {
        if (addressDetail == null) {
            showMemoHint()
            return
        }
        if (addressDetail!!.memo_required) {
            setMemoHint()
        } else {
            showMemoHint()
        }
        // Next is enabled only if the amount is positive and covered, the address passes
        // isAddressValid, and isMemoMissing is true, meaning any required memo has been typed.
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoMissing
    }

    /**
     * Works like updateAddressState, and also shows the linked address as a tip and flags the
     * input as invalid when that address is empty.
     */
    private fun updateLinkState(address: String) {
        if (linkAddressData == null) {
            showMemoHint()
            return
        }
        if (linkAddressData!!.memo_required) {
            setMemoHint()
        } else {
            showMemoHint()
        }
        var tip: String? = null
        if (linkAddressData != null) {
            tip = linkAddressData!!.address
        }
        // An empty linked address means isLinkAddressValid also fails, so Next stays disabled.
        if (TextUtils.isEmpty(tip)) {
            setErrorMessage(getString(R.string.transaction_transfer_invalid_address))
        }
        showTip(tip)
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoMissing
    }

    /**
     * Passes only when the input has the 40-hex shape and a lookup returned a non-empty linked
     * address.
     */
    private fun isLinkAddressValid(address: String): Boolean {
        return isValidAddress(address) && linkAddressData != null && !TextUtils.isEmpty(linkAddressData!!.address)
    }

    private fun setMemoHint() {
        mMemoInput?.hint = getString(
            R.string.transaction_transfer_memo_not_required,
            getString(R.string.grammar_required)
        )
    }

    /**
     * The three requests are merged, so results arrive in any order and each is stored by its data
     * type. Content is shown only once all three fields are filled; a response with null data
     * leaves its field null, so the callback never fires for that load.
     */
    override fun getNetData(callback: () -> Unit) {
        // Cleared first so that the all-three check below waits for this load's responses rather
        // than reusing values from an earlier load.
        tokenBalance = null
        memoBalance = null
        gasInfo = null

        val item = tokenItem
        val chainName = item?.type
        val tokenName = tokenItem?.symbol?.lowercase(Locale.getDefault()) ?: ""
        // The token balance is the token's own route, the CET balance (paying the fee) the chain's.
        val apiService = ServiceLocator.createService(WalletApi::class.java)
        val loadTokenBalance = apiService.getTokenBalance(ApiUtil.getXWID(), chainName?.lowercase(Locale.getDefault()) ?: "", tokenName)
        val loadMemoBalance = apiService.getMemoBalance(chainName?.lowercase(Locale.getDefault()) ?: "")
        val loadGas = apiService.getGasInfo(chainName?.lowercase(Locale.getDefault()) ?: "")
        Observable.merge(
            loadTokenBalance,
            loadMemoBalance,
            loadGas
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) return
                    val statusCode = result.code
                    when (statusCode) {
                        0 -> {
                            val data = result.data ?: return
                            when {
                                data is TokenBalance -> {
                                    tokenBalance = data
                                    setTransferBalance(data.available)
                                }
                                data is MemoBalance -> {
                                    memoBalance = data
                                    // A null available amount is displayed as "0".
                                    val memoBalance = data.available ?: "0"
                                    showBalance(memoBalance)
                                }
                                data is GasInfo -> {
                                    gasInfo = data
                                    // The fee is recomputed as soon as gas info arrives, using the
                                    // current seek bar position.
                                    val fee = getFeeAmount()
                                    updateFeeView(fee)
                                    showFeeError(getFeeError(fee))
                                }
                            }
                            // True only after the last of the three responses has been stored.
                            if (tokenBalance != null && memoBalance != null && gasInfo != null) {
                                callback()
                                showContent()
                            }
                        }
                        else -> {
                            ToastUtil.show(result.message, Toast.LENGTH_LONG)
                            showError()
                        }
                    }
                }

                override fun onError(throwable: ApiException?) {
                    showError()
                    ToastUtil.show(throwable?.message, Toast.LENGTH_LONG)
                }
            })
    }

    /**
     * Both scales fall back to 0 decimal places when coinConfigInfo is not loaded.
     */
    override fun getTokenScale(): Int {
        return coinConfigInfo?.decimals ?: 0
    }

    /**
     * A chain address accepted by AddressUtil passes without a lookup; otherwise the input must be
     * a resolved 40-hex link address.
     */
    override fun isAddressValid(): Boolean {
        val address = getReceiverAddress()
        val isValid = AddressUtil.checkAddress(tokenItem?.type, address)
        return if (isValid) true else isLinkAddressValid(address)
    }

    /**
     * Example: with available "5", an input of "2" passes, while "0" or "6" fails. Without a
     * loaded balance it returns false.
     */
    override fun hasSufficientBalance(): Boolean {
        if (tokenBalance == null || tokenBalance!!.available == null) return false
        val available = tokenBalance!!.available
        val amount = amountInput?.text.toString()
        return NumberUtils.compareWithZero(amount) > 0 && NumberUtils.compare(
            available,
            amount
        ) >= 0
    }

    override fun getTokenInputScale(): Int {
        return coinConfigInfo?.decimals ?: 0
    }

    /**
     * Returns the full available token balance, or "0" before it is loaded.
     */
    override fun getInputAmount(): String {
        return if (tokenBalance != null && tokenBalance!!.available != null) tokenBalance!!.available!!
        else "0"
    }

    override fun sendTransaction(
        password: String,
        address: String,
        amount: String,
        fee: String
    ) {
    }

    /**
     * Picks the destination from whichever lookup alone is set; if both or neither are set,
     * toAddress stays empty and the estimate still runs with it.
     */
    override fun confirmTransfer(address: String, amount: String, memo: String) {
        var toAddress = ""
        var memoString = ""
        when {
            addressDetail != null && linkAddressData == null -> {
                // Sending to an inactive address needs at least 1 whole unit: an amount of "0.5"
                // stops here with a toast, while "1" goes on.
                if (!addressDetail!!.active) {
                    if (NumberUtils.compare(amount, "1") < 0) {
                        ToastUtil.show(getString(R.string.transaction_transfer_cet_less), Toast.LENGTH_LONG)
                        return
                    }
                }
                toAddress = address
                memoString = ""
            }
            // For a linked address the coins go to the resolved address, and the typed hex string
            // becomes memoString, which the dialog receives as its alias.
            addressDetail == null && linkAddressData != null -> {
                if (linkAddressData != null) {
                    toAddress = linkAddressData!!.address ?: return
                    if (TextUtils.isEmpty(toAddress)) return
                    memoString = address
                }
            }
            else -> {
            }
        }
        showProgressDialog(false)
        val item = tokenItem
        val chainName = item?.type?.lowercase(Locale.getDefault()) ?: ""
        // Estimates gas for a send message using the user's memo text, not memoString.
        ServiceLocator.createService(ApiService2::class.java)
            .estimateGas(chainName, "bankx/MsgSend", toAddress, memo, amount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasInfo>?>(this) {
                override fun onSuccess(result: HttpResult<GasInfo>?) {
                    if (result == null) {
                        dismissProgressDialog()
                        return
                    }
                    dismissProgressDialog()
                    when (result.code) {
                        0 -> {
                            // Any missing piece (decimals, estimate data or the loaded gas limit)
                            // ends the flow silently, with the progress dialog already closed.
                            val decimals = coinConfigInfo?.decimals ?: return
                            val gasLimitTemp = result.data ?: return
                            val estimatedGasLimit = gasLimitTemp.gas_limit
                            val _gasLimit = gasInfo?.gas_limit ?: return
                            val memoAvailable = memoBalance?.available
                            // If the estimate exceeds the loaded limit, the fee is rebuilt from
                            // the estimate times the current gas price; for example, an estimate
                            // of 200000 at a price of 0.5 gives 100000 before the decimals
                            // conversion.
                            if (NumberUtils.compare(_gasLimit, estimatedGasLimit) < 0) {
                                val fee = NumberUtils.parseCoin2Decimal(
                                    NumberUtils.mulNoScale(estimatedGasLimit, computeGas()),
                                    decimals
                                )
                                updateFeeView(fee)
                                showFeeError(getFeeError(fee))
                                // The higher fee must be covered by the fee-paying balance;
                                // otherwise Next is disabled and no dialog opens.
                                if (NumberUtils.compare(memoAvailable, fee) >= 0) {
                                    checkFeeLegalLimit(fee) {
                                        showConfirmDialog(
                                            toAddress,
                                            memoString,
                                            amount,
                                            memo,
                                            fee,
                                            estimatedGasLimit!!
                                        )

                                    }
                                } else {
                                    nextButton?.isEnabled = false
                                }
                            } else {
                                // When the loaded limit is enough, the seek-bar fee and the loaded
                                // limit are used unchanged, with no balance check at this point.
                                val fee = getFeeAmount()
                                checkFeeLegalLimit(fee) {
                                    showConfirmDialog(
                                        toAddress,
                                        memoString,
                                        amount,
                                        memo,
                                        fee,
                                        _gasLimit
                                    )
                                }
                            }
                        }
                        else -> {
                            ToastUtil.show(result.message, Toast.LENGTH_LONG)
                        }
                    }
                }

                override fun onError(throwable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(throwable?.message, Toast.LENGTH_LONG)
                }

            })
    }

    /**
     * Here memo is memoString (the typed hex address in the link case) and remark is the user's
     * memo text; only toAddress, amount, fee and gasLimit reach sendTransaction.
     */
    private fun showConfirmDialog(
        toAddress: String,
        memo: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        // Throws if tokenItem is null; confirmTransfer does not check it before calling here.
        val tokenItem = tokenItem
            ?: throw NullPointerException()
        val dialog = TransferConfirmDialog.newInstanceWithFeeOption(
            tokenItem,
            amount,
            toAddress,
            fee,
            remark,
            selectedAddress?.name
        )
        dialog.arguments?.putString("alias", memo)
        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onModifyFeeClick() {}

            // The transfer is sent only after the password dialog reports a successful check, and
            // the verified password is passed on for signing.
            override fun onConfirmClick() {
                val pwdDialog = InputPwdDialog(true)
                pwdDialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
                    override fun onVerify(result: Boolean, pwd: String) {
                        if (result) {
                            // Calls the private five-argument overload, which carries the gas
                            // limit.
                            sendTransaction(pwd, toAddress, amount, fee, gasLimit)
                        }
                    }
                })
                pwdDialog.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Account data is fetched first, and its account number, chain id and sequence feed the local
     * signer. A non-zero code, null data or missing coinConfigInfo becomes an Observable error
     * instead of a signing call.
     */
    private fun sendTransaction(
        pwd: String,
        address: String,
        amount: String,
        fee: String,
        gasLimit: String
    ) {
        showProgressDialog(false)
        val item = tokenItem
        val chainName = item?.type ?: ""
        val denomName = tokenItem?.symbol?.lowercase(Locale.getDefault())
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        apiService.fetchAccountData(chainName.lowercase(Locale.getDefault())).flatMap { accountDataResult ->
            if (accountDataResult.code == 0) {
                val accountData = accountDataResult.data ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                        Throwable("Get accountData is null")
                    )
                val path = coinConfigInfo?.derivationPath
                // getMemo returns the typed hex address for a link receiver; when that is empty,
                // the memo field text is signed instead.
                val memo1 = getMemo().ifEmpty { mMemoInput?.text.toString() }
                val accountNumber = accountData.account_number
                val chainId = accountData.chain_id
                val sequence = accountData.sequence
                val coinConfigInfo = coinConfigInfo
                if (coinConfigInfo != null) {
                    val decimals = coinConfigInfo.decimals
                    // A referee is added to the signed message only when the account data asks for
                    // one.
                    val refer: String? = if (accountData.isNeed_set_referee) {
                        accountData.wallet_referee
                    } else {
                        null
                    }
                    // Amount and fee are converted with the token decimals by parseDecimal2Coin
                    // and then to Long, while the gas limit is set to 0 decimal places before its
                    // conversion to Long.
                    val amount1 = NumberUtils.parseDecimal2Coin(amount, decimals).toLong()
                    val fee1 = NumberUtils.parseDecimal2Coin(fee, decimals).toLong()
                    val gasLimit1 = NumberUtils.setScale(gasLimit, 0).toLong()
                    return@flatMap CoinSigner.signTransfer(
                        chainName,
                        denomName,
                        pwd,
                        amount1,
                        path,
                        address,
                        fee1,
                        gasLimit1,
                        accountNumber,
                        chainId,
                        memo1,
                        sequence,
                        refer
                    )
                }
                return@flatMap Observable.error<Coinex.SigningOutput>(Throwable("CoinConfigInfo is null"))
            }
            return@flatMap Observable.error<Coinex.SigningOutput>(Throwable(accountDataResult.message))
        }.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<Coinex.SigningOutput?>(this) {
                override fun onSuccess(data: Coinex.SigningOutput?) {
                    if (data == null) {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.transaction_transfer_error), Toast.LENGTH_LONG)
                        return
                    }
                    val json = data.json
                    LogUtil.i("CetTokenTransferActivity", "json=$json")
                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into long output; this
                    // encoded signed JSON is what gets broadcast.
                    val encoded = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), 0)
                    LogUtil.i("CetTokenTransferActivity", "encoded=$encoded")
                    // The progress dialog is not closed here; within this method only the null and
                    // error paths close it.
                    broadcastTransaction(encoded, "", address, amount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message, Toast.LENGTH_LONG)
                    dismissProgressDialog()
                }
            })
    }

    // Gas price picked between gas_min and gas_max by the seek bar position.
    private fun computeGas(): String {
        // Example: with gas_min 0.01, gas_max 0.05 and the seek bar at 50, the price is 0.01 +
        // 0.04 × 0.5 = 0.03; at 0 it equals gas_min and at 100 it equals gas_max.
        if (gasInfo == null) return "0"
        var gas = "0"
        val factor = (feeSeekBar?.progressInt?.toDouble() ?: 0.0) / 100f
        LogUtil.d("CetTokenTransferActivity", "mStallSeekBar.progressInt()=$factor")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        val difference = NumberUtils.subNoScale(gasMax, gasMin)
        // When gas_max is below gas_min, the price is "0", so the fee also becomes 0.
        if (NumberUtils.compareWithZero(difference) < 0) return "0"
        val temp = NumberUtils.mulNoScale(difference, factor.toString())
        gas = NumberUtils.addNoScale(gasMin, temp)
        LogUtil.d("CetTokenTransferActivity", "gas= $gas")
        if (NumberUtils.compareWithZero(gas) <= 0) gas = "0"
        LogUtil.d("CetTokenTransferActivity", "final gas = $gas")
        return gas
    }

    /**
     * Fee shown to the user: the loaded gas_limit times the seek-bar price from computeGas,
     * converted with the token decimals and passed through subZeroAndDot. Returns "0" if gas info
     * or decimals are missing.
     */
    override fun getFeeAmount(): String {
        if (gasInfo == null) return "0"
        val decimals = coinConfigInfo?.decimals ?: return "0"
        val fee = NumberUtils.subZeroAndDot(
            NumberUtils.parseCoin2Decimal(NumberUtils.mulNoScale(gasInfo?.gas_limit, computeGas()), decimals)
        )
        LogUtil.d("CetTokenTransferActivity", "fee = $fee")
        return fee
    }

    /**
     * Dropping both lookups keeps the old receiver's memo rule and destination from carrying over
     * to the new one.
     */
    override fun onAddressChangedReset(amount: String?) {
        super.onAddressChangedReset(amount)
        addressDetail = null
        linkAddressData = null
    }

    /**
     * The fee argument is not read; only Next's enabled state is refreshed.
     */
    override fun onFeeChanged(fee: String) {
        nextButton?.isEnabled = hasSufficientBalance() && isAddressValid() && isMemoMissing
    }

    /**
     * True when exactly one lookup result is set and its memo is either not required or already
     * typed. False when neither or both are set, which also keeps Next disabled while a lookup is
     * pending.
     */
    private val isMemoMissing: Boolean
        get() {
            val memo = mMemoInput?.text.toString()
            return if (addressDetail != null && linkAddressData == null) {
                if (addressDetail!!.memo_required) TextUtils.isEmpty(memo).not() else true
            } else if (addressDetail == null && linkAddressData != null) {
                if (linkAddressData!!.memo_required) TextUtils.isEmpty(memo).not() else true
            } else false
        }

    /**
     * Empty for a chain address; for a link receiver with a non-empty linked address it returns
     * the typed hex input, which sendTransaction signs as the memo.
     */
    override fun getMemo(): String {
        var memo = ""
        when {
            addressDetail != null && linkAddressData == null -> {
                memo = ""
            }
            addressDetail == null && linkAddressData != null -> {
                if (linkAddressData != null) {
                    val tempAddress = linkAddressData!!.address
                        ?: return ""
                    if (TextUtils.isEmpty(tempAddress)) {
                        return ""
                    }
                    memo = getReceiverAddress()
                }
            }
            else -> {
            }
        }
        return memo
    }

    /**
     * Runs on each address change: it clears earlier lookups, validates locally, then starts at
     * most one server lookup, whose response sets Next's state.
     */
    override fun checkAddress(address: String) {
        addressDetail = null
        linkAddressData = null
        if (tokenItem == null) {
            nextButton?.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(address)) {
            setErrorMessage(null)
            nextButton?.isEnabled = false
            return
        }
        // A chain address accepted by AddressUtil also triggers fetchAddressInfo before the detail
        // lookup.
        val valid = AddressUtil.checkAddress(tokenItem?.type, address)
        if (valid) {
            setErrorMessage(null)
            fetchAddressInfo(address)
            queryAddressDetail(address)
        } else if (isValidAddress(address)) {
            queryLinkAddress(address)
        } else {
            nextButton?.isEnabled = false
            setErrorMessage(getString(R.string.transaction_transfer_invalid_address))
        }
    }

    /**
     * The fee is checked against the memo balance, not the token balance; returns false while that
     * balance is not loaded.
     */
    override fun isFeeEnough(fee: String): Boolean {
        if (memoBalance == null || memoBalance!!.available == null) return false
        return NumberUtils.compare(memoBalance!!.available, fee) >= 0
    }
}
