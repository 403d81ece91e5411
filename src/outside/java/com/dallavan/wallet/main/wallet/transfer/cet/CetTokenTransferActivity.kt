package com.dallavan.wallet.main.wallet.transfer.cet

import android.text.TextUtils
import android.util.Base64
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.common.AddressUtil
import com.dallavan.wallet.common.NumberUtils
import com.dallavan.wallet.common.ToastUtils
import com.dallavan.wallet.common.chain.AddressHelper
import com.dallavan.wallet.common.chain.AddressValidator
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.common.log.Logger
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.base.BaseTokenTransferActivity
import com.dallavan.wallet.mode.response.token.TokenBalance
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.mode.response.transfer.address.AddressDetail
import com.dallavan.wallet.mode.response.transfer.address.LinkAddressData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import wallet.core.jni.proto.Coinex
import java.util.Locale

class CetTokenTransferActivity : BaseTokenTransferActivity() {
    private var tokenBalance: TokenBalance? = null
    private var memoBalance: MemoBalance? = null
    private var gasInfo: GasInfo? = null
    private var addressDetail: AddressDetail? = null
    private var linkAddressData: LinkAddressData? = null

    override fun showBalanceHint() {
        balanceHintView?.text = getString(R.string.transction_transfer_balance_is_not_enough)
    }

    override fun showMemoHint() {
        memoInput?.hint = getString(
            R.string.transaction_transfer_memo_not_required,
            getString(R.string.tip_optional)
        )
    }

    private fun showTip(tip: String?) {
        if (!TextUtils.isEmpty(tip)) {
            getTipView()?.visibility = View.VISIBLE
            getTipView()?.text = tip
        } else {
            getTipView()?.visibility = View.GONE
        }
    }

    private fun queryAddressDetail(address: String) {
        showProgressDialog(false)
        val item = tokenItem
        // The chain type is lowercased for the API path, and a missing token item gives an empty
        // chain name.
        val chainName = (item?.type ?: "").lowercase(Locale.getDefault())
        ServiceLocator.createService(ApiService2::class.java)
            .fetchAddressDetail(chainName, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AddressDetail>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.showLongToast(responseThrowable.message)
                    confirmButton?.isEnabled = false
                    showMemoHint()
                }

                override fun onSuccess(httpResult: HttpResult<AddressDetail>) {
                    dismissProgressDialog()
                    // A success with null data changes nothing, and the confirm button keeps its
                    // previous state.
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        if (data != null) {
                            addressDetail = data
                            updateAddressState(address)
                        }
                    } else {
                        ToastUtils.showLongToast(httpResult.message)
                        confirmButton?.isEnabled = false
                        showMemoHint()
                    }
                }
            })
    }

    private fun queryLinkAddress(address: String) {
        showProgressDialog(false)
        val item = tokenItem
        val chainName = (item?.type ?: "").lowercase(Locale.getDefault())
        ServiceLocator.createService(ApiService2::class.java)
            .fetchLinkAddress(chainName, address)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<LinkAddressData>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.showLongToast(responseThrowable.message)
                    dismissProgressDialog()
                    confirmButton?.isEnabled = false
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
                        // Code 1 means the server knows no linked address for this text.
                        1 -> {
                            showError(getString(R.string.transaction_transfer_invalid_address))
                            confirmButton?.isEnabled = false
                        }
                        else -> {
                            ToastUtils.showLongToast(httpResult.message)
                            confirmButton?.isEnabled = false
                            showMemoHint()
                        }
                    }
                }
            })
    }

    /**
     * This accepts exactly 40 hex characters in any case, the form a linked address lookup
     * expects.
     */
    private fun isValidAddress(address: String): Boolean {
        return !TextUtils.isEmpty(address)
                && AddressUtil.isHexLowerOrUpper(address)
                && AddressUtil.is40(address)
    }

    private fun updateAddressState(address: String) {
        if (addressDetail == null) {
            showMemoHint()
            return
        }
        if (addressDetail!!.isMemo_required) {
            setMemoHint()
        } else {
            showMemoHint()
        }
        confirmButton?.isEnabled = isBalanceSufficient && isInputValid && isMemoMissing
    }

    private fun updateLinkState(address: String) {
        if (linkAddressData == null) {
            showMemoHint()
            return
        }
        if (linkAddressData!!.isMemo_required) {
            setMemoHint()
        } else {
            showMemoHint()
        }
        var tip: String? = null
        if (linkAddressData != null) {
            tip = linkAddressData!!.address
        }
        // An empty resolved address counts as invalid. The tip is then hidden because showTip gets
        // empty text.
        if (TextUtils.isEmpty(tip)) {
            showError(getString(R.string.transaction_transfer_invalid_address))
        }
        showTip(tip)
        confirmButton?.isEnabled = isBalanceSufficient && isInputValid && isMemoMissing
    }

    private fun isLinkAddressValid(address: String): Boolean {
        // Being 40 hex characters is not enough on its own. A linked address is valid only after
        // the server has resolved it to a non-empty address.
        return isValidAddress(address) && linkAddressData != null && !TextUtils.isEmpty(linkAddressData!!.address)
    }

    private fun setMemoHint() {
        memoInput?.hint = getString(
            R.string.transaction_transfer_memo_not_required,
            getString(R.string.grammar_required)
        )
    }

    override fun loadBalanceAndGas() {
        // Cleared first so that stale values from a previous load cannot satisfy the all-three
        // check early.
        tokenBalance = null
        memoBalance = null
        gasInfo = null

        val item = tokenItem
        val chainName = item?.type
        val tokenName = tokenItem?.symbol?.lowercase(Locale.getDefault()) ?: ""
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        val loadTokenBalance = apiService.fetchChainBalance(chainName?.lowercase(Locale.getDefault()) ?: "")
        val loadMemoBalance = apiService.fetchSymbolBalance(chainName?.lowercase(Locale.getDefault()) ?: "", tokenName)
        val loadGas = apiService.fetchGasInfo(chainName?.lowercase(Locale.getDefault()) ?: "")
        // The three requests are merged and each result is routed by its data type. The content is
        // shown only once all three have arrived, in any order. A non-zero code from any of them
        // shows the network error.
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
                                    applyFee(data.available)
                                }
                                data is MemoBalance -> {
                                    memoBalance = data
                                    // A missing available balance is shown as 0.
                                    val memoBalance = data.available ?: "0"
                                    setMemoBalanceText(memoBalance)
                                }
                                data is GasInfo -> {
                                    gasInfo = data
                                    val fee = computeFee()
                                    setFee(fee)
                                    val feeHint = formatFee(fee)
                                    setFeeHint(feeHint)
                                }
                            }
                            if (tokenBalance != null && memoBalance != null && gasInfo != null) {
                                showContent()
                            }
                        }
                        else -> {
                            ToastUtils.showLongToast(result.message)
                            showNetError()
                        }
                    }
                }

                override fun onError(throwable: ApiException?) {
                    showNetError()
                    ToastUtils.showLongToast(throwable?.message)
                }
            })
    }

    override fun getTokenDecimals(): Int {
        return coinInfo?.decimals ?: 0
    }

    override fun isInputValid(): Boolean {
        val address = addressInput?.text.toString()
        val isValid = AddressValidator.isAddressValid(tokenItem?.type, address)
        return if (isValid) true else isLinkAddressValid(address)
    }

    override fun isBalanceSufficient(): Boolean {
        // The amount must be positive and no more than the available token balance. A balance that
        // is unknown or missing counts as insufficient.
        if (tokenBalance == null || tokenBalance!!.available == null) return false
        val available = tokenBalance!!.available
        val amount = amountInput?.text.toString()
        return NumberUtils.signum(amount) > 0 && NumberUtils.compare(
            available,
            amount
        ) >= 0
    }

    override fun getAmountDecimals(): Int {
        return coinInfo?.decimals ?: 0
    }

    override fun getAvailableBalance(): String {
        return if (tokenBalance != null && tokenBalance!!.available != null) tokenBalance!!.available!!
        else "0"
    }

    override fun transferWithPassword(
        password: String,
        address: String,
        amount: String,
        fee: String
    ) {
    }

    override fun submitTransfer(address: String, amount: String, memo: String) {
        var toAddress = ""
        var memoString = ""
        when {
            // A direct address sends to the typed address with an empty memo. A linked address
            // sends to the address the server resolved, and the typed text becomes the memo.
            addressDetail != null && linkAddressData == null -> {
                if (!addressDetail!!.isActive) {
                    // An address that is not yet active must receive at least 1 unit in this send,
                    // otherwise the transfer is refused here.
                    if (NumberUtils.compare(amount, "1") < 0) {
                        ToastUtils.showLongToast(getString(R.string.transaction_transfer_cet_less))
                        return
                    }
                }
                toAddress = address
                memoString = ""
            }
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
                            val decimals = coinInfo?.decimals ?: return
                            val gasLimitTemp = result.data ?: return
                            val estimatedGasLimit = gasLimitTemp.gas_limit
                            val _gasLimit = gasInfo?.gas_limit ?: return
                            val memoAvailable = memoBalance?.available
                            // The local gas limit is used unless the estimate exceeds it. In that
                            // case the fee is recomputed as estimate times the current gas price,
                            // scaled down by the coin decimals. For example, an estimate of 200000
                            // at price 20 with 8 decimals gives 0.04.
                            if (NumberUtils.compare(_gasLimit, estimatedGasLimit) < 0) {
                                val fee = NumberUtils.parseCoin2Decimal(
                                    NumberUtils.product(estimatedGasLimit, computeGas()),
                                    decimals
                                )
                                setFee(fee)
                                val formatFee = formatFee(fee)
                                setFeeHint(formatFee)
                                // The raised fee must be covered by the memo-side balance, which
                                // is the same balance isFeeAffordable checks. If it is not
                                // covered, the send is blocked by disabling confirm rather than
                                // showing an error.
                                if (NumberUtils.compare(memoAvailable, fee) >= 0) {
                                    checkBalance(fee) {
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
                                    confirmButton?.isEnabled = false
                                }
                            } else {
                                val fee = computeFee()
                                checkBalance(fee) {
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
                            ToastUtils.showLongToast(result.message)
                        }
                    }
                }

                override fun onError(throwable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtils.showLongToast(throwable?.message)
                }

            })
    }

    private fun showConfirmDialog(
        toAddress: String,
        memo: String,
        amount: String,
        remark: String,
        fee: String,
        gasLimit: String
    ) {
        // A confirm dialog cannot be built without the token, so a missing token fails at once.
        val tokenItem = tokenItem
            ?: throw NullPointerException()
        val dialog = TransferConfirmDialog.newInstance(
            tokenItem,
            amount,
            toAddress,
            memo,
            fee,
            remark,
            addressV3?.name
        )
        dialog.setConfirmClickCallback(object : TransferConfirmDialog.ConfirmClickCallback {
            override fun onConfirmClick() {
                val pwdDialog = InputPwdDialog()
                pwdDialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                    override fun onVerify(result: Boolean, pwd: String) {
                        // The transaction is signed only after the password has been verified.
                        if (result) {
                            sendTransaction(pwd, toAddress, amount, fee, gasLimit)
                        }
                    }
                })
                pwdDialog.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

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
        // Account number, chain id and sequence are fetched fresh just before signing, so the
        // signature uses the current sequence.
        apiService.fetchAccountData(chainName.lowercase(Locale.getDefault())).flatMap { accountDataResult ->
            if (accountDataResult.code == 0) {
                val accountData = accountDataResult.data ?: return@flatMap Observable.error<Coinex.SigningOutput>(
                        Throwable("Get accountData is null")
                    )
                val path = AddressHelper.getPath(chainName)
                val memo1 = memoInput?.text.toString()
                val accountNumber = accountData.account_number
                val chainId = accountData.chain_id
                val sequence = accountData.sequence
                val coinConfigInfo = coinInfo
                if (coinConfigInfo != null) {
                    val decimals = coinConfigInfo.decimals
                    // A referee is passed to the signer only when the account data says one must
                    // be set, and null is passed otherwise.
                    val refer: String? = if (accountData.isNeed_set_referee) {
                        accountData.wallet_referee
                    } else {
                        null
                    }
                    // Amount and fee are converted from decimal strings to integer base units with
                    // the coin decimals, and the gas limit is rounded to a whole number. For
                    // example, 1.5 with 8 decimals gives 150000000.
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
                        ToastUtils.showLongToast(getString(R.string.transaction_transfer_error))
                        return
                    }
                    val json = data.json
                    Logger.info("CetTokenTransferActivity", "json=$json")
                    // The signed JSON is sent to startTransfer Base64-encoded from its UTF-8
                    // bytes, using flag 0, which is Base64.DEFAULT.
                    val encoded = Base64.encodeToString(json.toByteArray(Charsets.UTF_8), 0)
                    Logger.info("CetTokenTransferActivity", "encoded=$encoded")
                    startTransfer(encoded, "", address, amount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtils.showLongToast(responseThrowable?.message)
                    dismissProgressDialog()
                }
            })
    }

    // Gas price picked between gas_min and gas_max by the seek bar position.
    private fun computeGas(): String {
        if (gasInfo == null) return "0"
        var gas = "0"
        // The seek bar progress is turned into a 0–1 factor, so price = gas_min + (gas_max −
        // gas_min) × factor. For example, min 10, max 30 and progress 50 give 20.
        val factor = (feeSeekBar?.progressInt?.toDouble() ?: 0.0) / 100f
        Logger.debug("CetTokenTransferActivity", "mStallSeekBar.progressInt()=$factor")
        val gasMax = gasInfo?.gas_max
        val gasMin = gasInfo?.gas_min
        val difference = NumberUtils.subtract(gasMax, gasMin)
        // If gas_max is below gas_min, the range is invalid and the price falls to 0.
        if (NumberUtils.signum(difference) < 0) return "0"
        val temp = NumberUtils.multiply(difference, factor.toString())
        gas = NumberUtils.add(gasMin, temp)
        Logger.debug("CetTokenTransferActivity", "gas= $gas")
        // A result that is not positive is clamped to 0, so the fee is never negative.
        if (NumberUtils.signum(gas) <= 0) gas = "0"
        Logger.debug("CetTokenTransferActivity", "final gas = $gas")
        return gas
    }

    override fun computeFee(): String {
        if (gasInfo == null) return "0"
        // Without coin info the decimals are unknown, so the fee is reported as 0 rather than
        // computed with the wrong scale.
        val decimals = coinInfo?.decimals ?: return "0"
        // fee = gas_limit × price, scaled down by the coin decimals. For example, a limit of
        // 100000 at price 20 with 8 decimals gives 0.02.
        val fee = NumberUtils.format(
            NumberUtils.parseCoin2Decimal(NumberUtils.product(gasInfo?.gas_limit, computeGas()), decimals)
        )
        Logger.debug("CetTokenTransferActivity", "fee = $fee")
        return fee
    }

    override fun onAmountChanged(amount: String) {
        super.onAmountChanged(amount)
        // Clearing both lookup results makes isMemoMissing false, which keeps confirm disabled
        // until the address is looked up again.
        addressDetail = null
        linkAddressData = null
    }

    override fun refreshConfirmButton(fee: String) {
        confirmButton?.isEnabled = isBalanceSufficient && isInputValid && isMemoMissing
    }

    /**
     * Despite the name, this is true when the memo rule is satisfied. A memo that is required must
     * be non-empty, and any other case is fine. It is false unless exactly one of addressDetail
     * and linkAddressData is set, so confirm stays off until a lookup finishes.
     */
    private val isMemoMissing: Boolean
        get() {
            val memo = memoInput?.text.toString()
            return if (addressDetail != null && linkAddressData == null) {
                if (addressDetail!!.isMemo_required) TextUtils.isEmpty(memo).not() else true
            } else if (addressDetail == null && linkAddressData != null) {
                if (linkAddressData!!.isMemo_required) TextUtils.isEmpty(memo).not() else true
            } else false
        }

    /**
     * A linked address carries the typed text as the memo. A direct address, or an unresolved
     * state, gives an empty memo.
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
                    memo = addressInput?.text.toString()
                }
            }
            else -> {
            }
        }
        return memo
    }

    override fun onAddressChanged(address: String) {
        // Results from the previous address are dropped first, so a late state check cannot mix
        // two addresses.
        addressDetail = null
        linkAddressData = null
        if (tokenItem == null) {
            confirmButton?.isEnabled = false
            return
        }
        if (TextUtils.isEmpty(address)) {
            showError(null)
            confirmButton?.isEnabled = false
            return
        }
        // A chain-valid address gets a detail lookup. Text that is only 40 hex characters is
        // looked up as a linked address instead.
        val valid = AddressValidator.isAddressValid(tokenItem?.type, address)
        if (valid) {
            showError(null)
            resetAmountInput(address)
            queryAddressDetail(address)
        } else if (isValidAddress(address)) {
            queryLinkAddress(address)
        } else {
            confirmButton?.isEnabled = false
            showError(getString(R.string.transaction_transfer_invalid_address))
        }
    }

    override fun isFeeAffordable(fee: String): Boolean {
        // The fee is paid from the memo-side balance. It is affordable when that balance is at
        // least the fee, and an unknown balance counts as not affordable.
        if (memoBalance == null || memoBalance!!.available == null) return false
        return NumberUtils.compare(memoBalance!!.available, fee) >= 0
    }
}
