/*
 * Sends XRP: it loads the sender's balance and chain parameters, checks the recipient address and
 * account state, decides when the next button is enabled, then signs and broadcasts a Ripple
 * payment. getNetData must fill both balance and chainArgs before the fee and balance checks can
 * pass. checkAddress starts loadBalance, which fills targetBalance, and the destination-tag and
 * reserve rules depend on that field. The amount, fee and max-amount hooks recompute the fee from
 * chainArgs and enable the button only when funds, address and destination tag all pass. On
 * confirmation, sendTransaction re-reads the balance for fresh sequence numbers, signs with the
 * password and hands the hex payload to broadcastTransaction.
 */
package com.dallavan.wallet.module.wallet.transfer.xrp

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.method.DigitsKeyListener

import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.xrp.XRPBalance
import com.dallavan.wallet.model.response.xrp.XRPChainArgs
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.ApiException
import com.walletconnect.CardanoApi
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import io.reactivex.Observable

import java.util.Locale

import wallet.core.jni.proto.Ripple

@Suppress("MemberVisibilityCanBePrivate", "ObsoleteSdkInt", "LocalVariableName")
class XRPTransferActivity : BaseTransferActivity() {

    companion object {
        private const val TAG = "XRPTransferActivity"
    }

    /**
     * Sender's account data. It is null until getNetData's balance response arrives, and while it
     * is null every balance-based check returns early or returns false.
     */
    private var balance: XRPBalance? = null
    /**
     * Recipient's account info from loadBalance. It is cleared when the address changes or the
     * lookup fails, so confirmTransfer and isDestTagSatisfied refuse to proceed until a fresh
     * lookup succeeds.
     */
    private var targetBalance: XRPBalance? = null
    /**
     * Holds the fee and the base reserve in the smallest unit; getFeeAmount and confirmTransfer
     * convert them using the coin's decimals.
     */
    private var chainArgs: XRPChainArgs? = null
    /**
     * Start and length of the latest edit in the destination tag field. onTextChanged records them
     * so afterTextChanged can remove exactly the inserted characters.
     */
    private var changeStart: Int = 0
    private var changeCount = 0

    override fun getFeeMode(): Int {
        return 0
    }

    /**
     * Resets the label and field hints to the optional destination-tag state. updateDestTagState
     * also calls this to undo the required hint.
     */
    override fun onRequestDataReady() {
        binding.textLabel25.text =
            getString(R.string.werewolf_asset_destination_tag_hint, getString(R.string.optional))
        binding.editNonce.hint = getString(R.string.nonce)
    }

    override fun initializeView() {
        super.initializeView()
        // Only digits are accepted, so sendTransaction can parse the field with toLong; an empty
        // field is treated as 0 there.
        binding.editNonce.inputType = InputType.TYPE_CLASS_NUMBER
        binding.editNonce.keyListener = DigitsKeyListener.getInstance("0123456789")
        binding.editNonce.addTextChangedListener(
            object : SimpleTextWatcher() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    LogUtil.d(TAG, "s = $s")
                    changeStart = start
                    changeCount = count
                }

                override fun afterTextChanged(s: Editable?) {
                    if (null == s) {
                        return
                    }
                    LogUtil.d(TAG, "s = $s")
                    // Deletions (count 0) can only lower the value, so only insertions are
                    // checked. Deleting text below fires the watcher again with a count of 0, and
                    // that second pass ends here.
                    if (changeCount <= 0) {
                        return
                    }
                    LogUtil.d(TAG, "start = $changeStart, count = $changeCount")
                    // destination tag must not exceed the unsigned 32-bit maximum
                    val value = BigDecimalUtil.compare(s.toString(), UInt.MAX_VALUE.toString())
                    if (value > 0) {
                        // For example, with 429496729 in the field, typing 6 gives 4294967296,
                        // which is above 4294967295. The single digit at start 9 is deleted and
                        // the field goes back to its old value.
                        s.delete(changeStart, changeStart + changeCount)
                        return
                    }
                }
            })
    }

    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d(TAG, "onInputAmountChanged")
        if (balance == null) {
            return
        }
        // Runs as the amount changes. Unlike calculateFeeForAmount, it uses hasSufficientBalance,
        // which also requires chainArgs to be loaded.
        updateAmountError(getInsufficientBalanceError())
        val nextButton = nextButton ?: return
        nextButton.isEnabled = hasSufficientBalance() && isAddressValid() && isDestTagSatisfied()
    }

    override fun calculateFeeForAmount(inputAmount: String) {
        if (balance == null) {
            return
        }
        val feeAmount = getFeeAmount()
        updateFeeView(feeAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeAmount))
        val nextButton = nextButton ?: return
        nextButton.isEnabled = isFeeSufficient(feeAmount) && isAddressValid() && isDestTagSatisfied()
    }

    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        if (balance == null) {
            return
        }
        // Max amount is the available balance minus the fee at the coin's decimals, clamped to 0.
        // For example, 10.5 available with a 0.00001 fee fills in 10.49999, while a balance below
        // the fee would go negative and fills in 0.
        val decimals = coinConfigInfo?.decimals ?: return
        val feeStr = getFeeAmount()
        updateFeeView(feeStr)
        val availableBalance = balance?.available_show ?: "0"
        val transferAmount = BigDecimalUtil.sub(decimals, *arrayOf(availableBalance, feeStr))
        val showTransferAmount = BigDecimalUtil.formatCoinAmount(transferAmount, decimals)
        val formatTransferAmount =
            if (BigDecimalUtil.compareWithZero(showTransferAmount) < 0) {
                "0"
            } else {
                showTransferAmount
            }
        setInputAmount(formatTransferAmount)
        updateAmountError(getInsufficientBalanceErrorWithFee(feeStr))
        val nextButton = nextButton ?: return
        nextButton.isEnabled = isFeeSufficient(feeStr) && isAddressValid() && isDestTagSatisfied()
    }

    override fun checkAddress(address: String) {
        if (TextUtils.isEmpty(address)) {
            // 未输入地址
            setErrorMessage(null)
            val nextButton = nextButton ?: return
            nextButton.isEnabled = false
        } else if (AddressUtil.checkAddress(tokenItem?.type?.uppercase(Locale.ROOT), address)) {
            // 地址正确，加载余额
            setErrorMessage(null)
            // Both lookups start for a valid address. The result of loadBalance decides the
            // destination-tag hint and the button state.
            fetchAddressInfo(address)
            loadBalance(address)
        } else {
            // 地址错误
            nextButton?.isEnabled = false
            setErrorMessage(getString(R.string.address_error))
        }
    }

    override fun onAddressChangedReset(address: String) {
        super.onAddressChangedReset(address)
        // Drops the previous recipient's info so its destination-tag or activation state is not
        // applied to the new address.
        targetBalance = null
        val nextButton = nextButton ?: return
        nextButton.isEnabled = false
    }

    override fun hasSufficientBalance(): Boolean {
        // 可用余额 >= 转账金额 + 手续费
        if (balance == null) {
            return false
        }
        if (chainArgs == null) {
            return false
        }
        val decimals = coinConfigInfo?.decimals ?: return false
        val feeAmount = getFeeAmount()
        val inputAmount = amountInput?.text.toString()
        val availableBalance = balance?.available_show ?: "0"

        // A zero or negative amount never counts as sufficient. Equality passes, so 20 available
        // covers 19.99999 plus a 0.00001 fee exactly.
        if (BigDecimalUtil.compareWithZero(inputAmount) > 0) {
            val inputAmountWithFee = BigDecimalUtil.add(decimals, *arrayOf(inputAmount, feeAmount))
            return BigDecimalUtil.compare(availableBalance, inputAmountWithFee) >= 0
        }
        return false
    }

    /**
     * Same comparison as hasSufficientBalance, but with a fee supplied by the caller and without
     * requiring chainArgs.
     */
    override fun isFeeSufficient(fee: String): Boolean {
        // 可用余额 >= 转账金额 + 手续费
        if (balance == null) {
            return false
        }
        val decimals = coinConfigInfo?.decimals ?: return false
        val inputAmount = amountInput?.text.toString()
        val availableBalance = balance?.available_show ?: "0"

        if (BigDecimalUtil.compareWithZero(inputAmount) > 0) {
            val inputAmountWithFee = BigDecimalUtil.add(decimals, *arrayOf(inputAmount, fee))
            return BigDecimalUtil.compare(availableBalance, inputAmountWithFee) >= 0
        }
        return false
    }

    override fun getFeeAmount(): String {
        // 接口返回的手续费为最小单位，需按精度转换
        val decimals = coinConfigInfo?.decimals ?: return "0"
        val feeStr = chainArgs?.fee ?: return "0"
        // Converts the fee from the smallest unit and strips trailing zeros, so a fee of 10 with 6
        // decimals is shown as 0.00001.
        val feeAmount = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.parseCoin2Decimal(feeStr, decimals))
        LogUtil.d(TAG, "fee= $feeAmount")
        // A missing, zero or negative fee is reported as "0".
        if (BigDecimalUtil.compareWithZero(feeAmount) > 0) {
            return feeAmount
        }
        return "0"
    }

    override fun getNetData(callback: () -> Unit) {
        // Both fields are cleared first, so the callback below runs only after this call's two
        // responses have each arrived.
        balance = null
        chainArgs = null

        val token = tokenItem?.type?.lowercase(Locale.ROOT) ?: return
        ServiceLocator.createService(CardanoApi::class.java).let { api ->
            val balanceObservable = api.getXrpBalance(token)
            val chainArgsObservable = api.getXrpChainArgs(token)
            // merge emits each response as it completes, in either order, so onSuccess tells them
            // apart by the type of data.
            Observable.merge(balanceObservable, chainArgsObservable)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<HttpResult<*>>(this) {
                    override fun onSuccess(t: HttpResult<*>?) {
                        if (null == t) {
                            return
                        }
                        val data = t.data
                        // A successful response with no data sets nothing, so content cannot be
                        // shown from that emission.
                        if (data == null && t.code == 0) {
                            return
                        }
                        if (t.code == 0) {
                            if (data is XRPBalance) {
                                balance = data
                                setTransferBalance(balance?.available_show ?: "0")
                            }
                            if (data is XRPChainArgs) {
                                chainArgs = data
                                updateFeeView(getFeeAmount())
                            }
                            // 请求成功
                            if (balance != null && chainArgs != null) {
                                callback.invoke()
                                showContent()
                            }
                        } else {
                            // A non-zero code from either request shows the error state; the other
                            // response can still arrive and be processed.
                            showError(t.message)
                            ToastUtil.show(t.message)
                        }
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        showError(responseThrowable?.message)
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
        }
    }

    override fun confirmTransfer(toAddress: String, sendAmount: String, remark: String) {
        // 目标地址是否激活
        val targetBalance = targetBalance ?: return
        // The transfer is blocked with a toast if the sender's master key is disabled or the
        // recipient disallows XRP.
        if (balance?.isDisableMaster() == true) {
            ToastUtil.show(getString(R.string.xrp_disable_master_error))
            return
        }
        if (targetBalance.isDisallowXRP()) {
            ToastUtil.show(getString(R.string.disallow_xrp_error))
            return
        }
        val reserved = targetBalance.reserved ?: "0"
        if (BigDecimalUtil.compareWithZero(reserved) > 0) { // 激活地址
            super.confirmTransfer(toAddress, sendAmount, remark)
        } else { // 未激活地址
            // For an unactivated recipient, the amount must reach the base reserve converted from
            // the smallest unit. With a converted reserve of 10, sending 5 shows the reserve error
            // and nothing is sent, while sending 10 goes ahead.
            val baseReserved = chainArgs?.base_reserved ?: return
            val decimals = coinConfigInfo?.decimals ?: return
            val reservedAmount = BigDecimalUtil.parseCoin2Decimal(baseReserved, decimals)
            if (BigDecimalUtil.compare(sendAmount, reservedAmount) < 0) {
                ToastUtil.show(getString(R.string.error_balance_reserved, reservedAmount, tokenItem?.type))
                return
            }
            super.confirmTransfer(toAddress, sendAmount, remark)
        }
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val token = tokenItem?.type?.lowercase(Locale.ROOT) ?: return
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java).let { api ->
            api.getXrpBalance(token)
                .flatMap { result ->
                    if (result.code == 0) {
                        // The balance is fetched again just before signing, so the sequence values
                        // come from the account's current state. A non-zero code or a null body is
                        // turned into an Rx error for onError.
                        val data = result.data ?: return@flatMap Observable.error(Throwable("xrpBalance is null"))
                        val decimals = coinConfigInfo!!.decimals
                        val to = toAddress
                        val coinType = tokenItem?.type
                        // Amount and fee are converted from display units to the smallest unit and
                        // truncated to Long for signing.
                        val amount = BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals).toLong()
                        val from = StoredKeyUtil.getReceiptAddressByCoin(coinType)
                        val nonceText = binding.editNonce.text.toString()
                        // The destination tag typed in editNonce is passed as the nonce argument;
                        // an empty field becomes 0.
                        val nonce = if (TextUtils.isEmpty(nonceText)) 0L else nonceText.toLong()
                        val feeValue = BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong()

                        // next_sequence becomes the transaction sequence, and ledger_current is
                        // passed as the last ledger sequence.
                        val sequence = data.next_sequence
                        val lastLedgerSequence = data.ledger_current
                        return@flatMap SignUtil.sign4Ripple(
                            coinType, pwd, from, to, amount, nonce, feeValue, lastLedgerSequence, sequence
                        )
                    } else {
                        return@flatMap Observable.error(Throwable(result.message))
                    }
                }
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<Ripple.SigningOutput>(this) {
                    override fun onSuccess(t: Ripple.SigningOutput) {
                        // The signed bytes are hex-encoded and passed on for broadcast. In this
                        // observer the progress dialog is dismissed only on failure.
                        val signDataStr = Numeric.toHexString(t.encoded.toByteArray(), false)
                        broadcastTransaction(signDataStr, "", toAddress, sendAmount, fee)
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        dismissProgressDialog()
                        ToastUtil.show(responseThrowable?.message)
                    }
                })
        }
    }

    private fun showDestTagHint() {
        val memoInput = mMemoInput ?: return
        // Marks the destination tag as required in the memo input's hint.
        memoInput.hint = getString(R.string.werewolf_asset_destination_tag_hint, getString(R.string.required))
    }

    /**
     * Applies the recipient's require-destination-tag flag to the hints and re-evaluates the
     * button. With no recipient info, only the hints are reset and the button is left unchanged.
     */
    private fun updateDestTagState(address: String) {
        val targetBalance = targetBalance
        if (targetBalance == null) {
            onRequestDataReady()
            return
        }

        if (targetBalance.isRequireDestTag()) {
            // show destTag required hint
            showDestTagHint()
        } else {
            onRequestDataReady()
        }
        val nextButton = nextButton ?: return
        nextButton.isEnabled = hasSufficientBalance() && isAddressValid() && isDestTagSatisfied()
    }

    /**
     * False until recipient info is loaded. After that, true when the recipient does not require a
     * tag or a tag has been entered.
     */
    private fun isDestTagSatisfied(): Boolean {
        val destTag = binding.editNonce.text.toString()
        val targetBalance = targetBalance
        return if (targetBalance == null) {
            false
        } else {
            !targetBalance.isRequireDestTag() || !TextUtils.isEmpty(destTag)
        }
    }

    // 加载目标地址的账户信息
    private fun loadBalance(address: String) {
        // Looks up the recipient account for the address that passed checkAddress and stores it in
        // targetBalance.
        val token = tokenItem?.type?.lowercase(Locale.ROOT) ?: return
        showProgressDialog(false)
        ServiceLocator.createService(CardanoApi::class.java).let { api ->
            api.getXrpAccountInfo(token, address)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<HttpResult<XRPBalance>>(this) {
                    override fun onSuccess(t: HttpResult<XRPBalance>?) {
                        dismissProgressDialog()
                        // A reply is dropped if the user has since changed the address. For
                        // example, typing A and then B discards A's late reply, so targetBalance
                        // always belongs to the current receiver.
                        if (address != receiverAddress) {
                            return
                        }
                        if (t != null && t.code == 0) {
                            targetBalance = t.data
                            updateDestTagState(address)
                        } else {
                            // On failure no recipient info is kept, so confirmTransfer and
                            // isDestTagSatisfied stay blocked until another lookup succeeds.
                            ToastUtil.show(t?.message)
                            nextButton?.isEnabled = false
                            targetBalance = null
                        }
                    }

                    override fun onError(responseThrowable: ApiException?) {
                        dismissProgressDialog()
                        if (address != receiverAddress) {
                            return
                        }
                        ToastUtil.show(responseThrowable?.message)
                        nextButton?.isEnabled = false
                        targetBalance = null
                    }
                })
        }
    }
}
