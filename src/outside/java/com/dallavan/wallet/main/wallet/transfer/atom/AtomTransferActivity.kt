/*
 * Drives a Cosmos transfer screen from loading to broadcast. loadCoinSpecificData fetches the
 * balance and the gas range in parallel. buildTransferInfo and getTransferInfo then turn the seek
 * bar position, gasLimit and the balance into a fee, an amount and an enough flag, stored in
 * cetCalculateData. On send, doTransfer asks the server for a gas estimate and may recompute that
 * result. The chain then runs: confirm dialog, password check, account data fetch, signing, Base64
 * broadcast, and finally the transaction detail screen. All steps share the gas fields, balance
 * and cetCalculateData, so a fee or amount result must exist before doTransfer runs.
 */
package com.dallavan.wallet.main.wallet.transfer.atom

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.base.widget.EditTextWithCustomFont
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.wallet.transaction.MemoTransactionDetailActivity
import com.dallavan.wallet.main.wallet.transfer.BaseTransferActivity
import com.dallavan.wallet.main.wallet.transfer.CalculateData
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.cet.CetCalculateDataImpl
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transaction.TransactionAddress
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.GasPriceData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.proto.Cosmos
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

/**
 * ATOM转账
 */
class AtomTransferActivity : BaseTransferActivity() {

    /**
     * Latest fee/amount/enough result, replaced on every buildTransferInfo or getTransferInfo
     * call. doTransfer, the dialogs, signing and the detail screen all read it, and several of
     * them dereference it with !!.
     */
    private var cetCalculateData: CalculateData? = null

    /**
     * Until gas info arrives, gasMin and gasMax stay "0", so isTransferReady returns false and
     * getFeeValue returns "0".
     */
    private var gasLimit = "1"
    private var gasMax = "0"
    private var gasMin = "0"

    // gas price between gasMin and gasMax, picked by the seek bar position
    private fun getFeeValue(): String {
        // A range with no positive bound gives a zero gas price rather than a computed one.
        if (BigDecimalUtil.signum(gasMax) <= 0 && BigDecimalUtil.signum(gasMin) <= 0) {
            return "0"
        }
        // Progress runs 0–100 because updateFeeSeekBarRange sets that range, so dividing by 100
        // gives a ratio from 0 to 1.
        val progress = feeSeekBar.progressFloat.toString()
        LogUtils.d("AtomTransferActivity", "mStallSeekBar.getProgressFloat()=$progress")
        val ratio = BigDecimalUtil.divide(progress, "100")
        // Linear interpolation. With gasMin 0.01, gasMax 0.03 and progress 50, the ratio is 0.5
        // and the price is 0.01 + 0.5 × 0.02 = 0.02.
        val gasPrice = BigDecimalUtil.add(
            gasMin,
            BigDecimalUtil.multiply(ratio, BigDecimalUtil.subtract(gasMax, gasMin))
        )
        return gasPrice
    }

    /**
     * Clearing balance and the gas range first keeps isTransferReady false until both new
     * responses have been applied.
     */
    override fun loadCoinSpecificData() {
        balance = null
        gasMax = "0"
        gasMin = "0"
        resetState()
        val apiService = ServiceLocator.createService(WalletApi::class.java)
        val accessKey = ApiUtil.getAccessKey()
        // The balance and gas responses arrive independently and in either order through one
        // observer, which tells them apart by the runtime type of data.
        Observable.merge<HttpResult<*>>(
            apiService.getBalance(accessKey, coin.lowercase(Locale.getDefault())),
            apiService.getGasInfo(coin.lowercase(Locale.getDefault()))
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(data: HttpResult<*>?) {
                    // A null result is dropped with no toast and no onLoadFailed call.
                    if (data == null) {
                        return
                    }
                    val msg: String?
                    if (data.code == 0) {
                        try {
                            val resultData = data.data
                            if (resultData is Balance) {
                                balance = resultData.available
                                notifyBalanceUpdated()
                            }
                            if (resultData is GasInfo) {
                                gasMin = resultData.gas_min
                                gasMax = resultData.gas_max
                                // gasLimit is overwritten with the server value, which later
                                // multiplies the gas price to give the fee.
                                gasLimit = resultData.gas_limit
                                updateFeeSeekBarRange()
                                applyGasInput(null)
                            }
                            // Only after both the balance and a positive gas range are present
                            // does this enable the button, so in practice it fires on whichever
                            // response lands second.
                            if (isTransferReady() && canSubmitTransfer()) {
                                enableConfirmButton()
                            }
                            // The success path returns early, so only an exception or a non-zero
                            // code reaches the toast below.
                            return
                        } catch (e: Exception) {
                            e.printStackTrace()
                            onLoadFailed()
                            msg = e.message
                        }
                    } else {
                        onLoadFailed()
                        msg = data.message
                    }
                    ToastUtil.show(msg)
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    onLoadFailed()
                }
            })
    }

    /**
     * Returns null until data is loaded. Otherwise the fee is gasLimit × getFeeValue(), for
     * example 200000 × 0.02 = 4000. There are three outcomes: an empty or zero amount, a
     * non-positive balance, or a real balance check. Only the last one stores the amount.
     */
    override fun buildTransferInfo(amount: String?): CalculateData? {
        if (!isTransferReady()) {
            return null
        }
        this.cetCalculateData = CalculateData()
        val feeValue = getFeeValue()
        // 限定拖动条区间内
        val fee =
            BigDecimalUtil.format(
                BigDecimalUtil.multiply(gasLimit, feeValue)
            )

        // 清空
        if (BigDecimalUtil.signum(amount) <= 0) {
            // With an empty or zero amount, the fee is still reported, and enough stays false
            // without an error message.
            this.cetCalculateData?.setFee(fee)
            this.cetCalculateData?.setError(null)
            this.cetCalculateData?.setEnough(false)
            return this.cetCalculateData
        }

        // 余额不足
        if (BigDecimalUtil.signum(balance) <= 0) {
            // A balance of zero or less reports can_not_pay whatever the amount.
            this.cetCalculateData?.setFee(fee)
            this.cetCalculateData?.setError(getString(R.string.can_not_pay))
            this.cetCalculateData?.setEnough(false)
            return this.cetCalculateData
        }

        // 余额是否足够
        var enough = true
        // For example, with balance 10000, amount 7000 and fee 4000, the total is 11000, which
        // exceeds the balance, so enough is false and the error is set.
        var total = BigDecimalUtil.add(amount, fee)
        if (BigDecimalUtil.compare(balance, total) < 0) {
            enough = false
        }
        this.cetCalculateData?.setFee(fee)
        this.cetCalculateData?.setEnough(enough)
        this.cetCalculateData?.setError(
            if (!enough) getString(R.string.can_not_pay) else null
        )
        this.cetCalculateData?.setAmount(amount)
        return this.cetCalculateData
    }

    /**
     * Computes the maximum sendable amount, balance minus fee, in a fresh CetCalculateDataImpl.
     * For example, balance 10000 and fee 4000 give an amount of 6000 with enough true. A fee above
     * the balance gives a negative amount with can_not_pay.
     */
    override fun getTransferInfo(): CalculateData {
        // 补全
        cetCalculateData = CetCalculateDataImpl()
        val feeValue = getFeeValue()
        val fee = BigDecimalUtil.format(BigDecimalUtil.multiply(gasLimit, feeValue))
        // A local snapshot of the balance property, so both uses below see the same value.
        val balance = balance
        val amount = BigDecimalUtil.subtract(balance, fee)
        val enough = BigDecimalUtil.signum(amount) >= 0

        cetCalculateData?.setError(
            if (enough) {
                null
            } else {
                getString(R.string.can_not_pay)
            }
        )
        cetCalculateData?.setFee(fee)
        cetCalculateData?.setAmount(amount)
        cetCalculateData?.setEnough(enough)
        // The cast is needed because cetCalculateData is declared nullable.
        return cetCalculateData as CalculateData
    }

    /**
     * Asks the server for a gas estimate for a MsgSend carrying this memo and amount. If the
     * estimate fits the loaded gasLimit, the stored result is used unchanged. Otherwise the fee is
     * recomputed with the larger limit before confirming.
     */
    override fun doTransfer(
        toAddress: String, amount: String?
    ) {
        // An empty amount stops here, before any request or loading indicator.
        if (TextUtils.isEmpty(amount)) {
            ToastUtil.show(getString(R.string.please_input_transfer_amount))
            return
        }

        val memo = memoEdit.text.toString()
        showLoading(false)
        val apiService = ServiceLocator.createService(WalletApi::class.java)
        apiService.getGasPrice(
            coin.lowercase(Locale.getDefault()), ApiUtil.getAccessKey(),
            "cosmos-sdk/MsgSend", memo, amount
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
                override fun onSuccess(data: HttpResult<GasPriceData>?) {
                    hideLoading()
                    if (data == null) {
                        return
                    }
                    if (data.code == 0) {
                        val gasLimit = data.data.gas_limit
                        // When the local limit is at least the server's, the transfer confirms
                        // with the local limit and the stored fee. For example, local 200000
                        // against server 150000 confirms with 200000.
                        if (BigDecimalUtil.compare(this@AtomTransferActivity.gasLimit, gasLimit) >= 0) {
                            confirmTransferDialog(
                                toAddress,
                                cetCalculateData!!.getAmount(),
                                memo,
                                this@AtomTransferActivity.gasLimit
                            )
                            return
                        }
                        // 重新计算手续费
                        val fee =
                            BigDecimalUtil.format(
                                BigDecimalUtil.multiply(
                                    gasLimit, getFeeValue()
                                )
                            )
                        // In this branch the amount is always reset to balance minus the new fee.
                        // In the other branch the amount changes only when amount plus fee exceeds
                        // the balance.
                        if (isGasLoaded) {
                            // 最大金额变化
                            var amount = BigDecimalUtil.subtract(balance, fee)
                            // enough is only ever cleared here, never set back to true, so an
                            // earlier false result stays false.
                            if (BigDecimalUtil.signum(amount) <= 0) {
                                cetCalculateData?.setEnough(false)
                                cetCalculateData?.setError(getString(R.string.can_not_pay))
                            }
                            cetCalculateData?.setAmount(amount)
                        } else {
                            // 是否够支付手续费
                            val total = BigDecimalUtil.add(amount, fee)
                            // 不足以支付
                            if (BigDecimalUtil.compare(balance, total) < 0) {
                                var amount = BigDecimalUtil.subtract(balance, fee)
                                // Here a remaining amount of exactly zero still passes and is
                                // stored, unlike the <= 0 test in the branch above.
                                if (BigDecimalUtil.signum(amount) < 0) {
                                    cetCalculateData?.setEnough(false)
                                    cetCalculateData?.setError(getString(R.string.can_not_pay))
                                } else {
                                    cetCalculateData?.setAmount(amount)
                                }
                            }
                        }
                        // 手续费变化
                        cetCalculateData?.setFee(fee)
                        // 刷新界面
                        if (cetCalculateData?.isEnough() == true) {
                            confirmTransferDialog(
                                toAddress,
                                cetCalculateData!!.getAmount(),
                                memo,
                                gasLimit
                            )
                            return
                        }
                        showCetData(cetCalculateData)
                    } else {
                        ToastUtil.show(data.message)
                    }
                }

                // Loading is hidden on both success and failure of the estimate request.
                override fun onError(responseThrowable: ApiException) {
                    hideLoading()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Clears focus from the address field when a touch falls outside it while neither the amount
     * nor the memo field has focus. The event is always passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        //点击的是输入框区域，保留点击EditText的事件
        if (!getViewRect(findViewCached(R.id.et_address) as ClearEditText).contains(ev.rawX, ev.rawY)
            && !(findViewCached(R.id.et_amount) as EditTextWithCustomFont).hasFocus()
            && !(findViewCached(R.id.et_memo) as EditText).hasFocus()
        ) {
            (findViewCached(R.id.et_address) as ClearEditText).clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Looks the view up with findViewById on every call; nothing is stored.
     */
    private fun findViewCached(id: Int): View? {
        return findViewById(id)
    }
    override fun loadBalanceAndFees() {
    }

    /**
     * The range is set to 0–100 only when gasMax is at least gasMin; otherwise the seek bar keeps
     * its previous range.
     */
    override fun updateFeeSeekBarRange() {
        if (BigDecimalUtil.compare(gasMax, gasMin) >= 0) {
            feeSeekBar.setRange(0f, 100f)
        }
    }

    override fun isTransferReady(): Boolean {
        // Sending requires a balance plus a positive gas range where gasMax is at or above
        // gasMin.
        return !TextUtils.isEmpty(balance) && BigDecimalUtil.signum(
            gasMax
        ) > 0 && BigDecimalUtil.compare(
            gasMax,
            gasMin
        ) >= 0
    }

    override fun isAddressValid(address: String?): Boolean {
        // Null or empty input returns false without consulting AddressUtil.
        if (TextUtils.isEmpty(address)) {
            return false
        }
        return AddressUtil.isValid(coin, address)
    }

    /**
     * The fee shown and later signed is read from cetCalculateData when this is called. Confirming
     * opens the password dialog, whose input goes to verifyPassword with the same address, amount
     * and gasLimit.
     */
    private fun confirmTransferDialog(
        address: String, amount: String, memo: String,
        gasLimit: String
    ) {
        val fee: String? = cetCalculateData?.getFee()
        val fromAddress = WalletUtil.getAddress(coin)
        val confirmDialog =
            TransferConfirmDialog(coin, amount, address, fromAddress, fee, memo)
        confirmDialog.setOnConfirmListener(object : TransferConfirmDialog.OnConfirmListener {
            override fun onConfirmClick() {
                val inputPwdDialog = InputPwdDialog()
                inputPwdDialog.setOnPasswordListener(object :
                    InputPwdDialog.OnPasswordListener {
                    override fun onPasswordInput(pwd: String) {
                        verifyPassword(pwd, address, amount, gasLimit)
                    }
                })
                inputPwdDialog.show(supportFragmentManager)
            }
        })
        confirmDialog.show(supportFragmentManager)
    }


    private fun verifyPassword(
        pwd: String, address: String, amount: String, gasLimit: String
    ) {
        // The password string is passed to AddressValidator. Its check runs on the io thread
        // because the first subscribeOn governs the source. The later subscribeOn(mainThread)
        // makes the doOnSubscribe call to showLoading run on the main thread. The subscription is
        // disposed on DESTROY.
        Observable.create(AddressValidator(pwd))
            .subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnSubscribe { showLoading(false) }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onNext(t: Boolean) {
                    if (t) {
                        // Loading stays visible through the next steps; each later failure path
                        // hides it.
                        fetchAccountAndSign(pwd, address, amount, gasLimit)
                    } else {
                        hideLoading()
                        ToastUtil.show(getString(R.string.pwd_error))
                    }
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }


    /**
     * Fetches account_number, chain_id and sequence, which the signer needs. A non-zero code shows
     * the message and hides loading.
     */
    private fun fetchAccountAndSign(
        pwd: String, toAddress: String, amount: String, gasLimit: String
    ) {
        ServiceLocator.createService(WalletApi::class.java)
            .getAccountData(coin.lowercase(Locale.getDefault()), ApiUtil.getAccessKey())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onSuccess(data: HttpResult<AccountData>) {
                    if (data.code == 0) {
                        val signData = data.data
                        signAndBroadcast(pwd, toAddress, amount, gasLimit, signData)
                    } else {
                        ToastUtil.show(data.message)
                        hideLoading()
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    hideLoading()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    private fun signAndBroadcast(
        pwd: String,
        toAddress: String,
        amount: String,
        gasLimit: String,
        signData: AccountData
    ) {
        val fromAddress = WalletUtil.getAddress(coin)
        // The memo field's text, held as sourceAddress, goes to the signer and on to the detail
        // screen as the memo.
        val sourceAddress = memoEdit.text.toString()
        val accountNumber = signData.account_number
        val chainId = signData.chain_id
        val sequence = signData.sequence
        // The amount and fee strings become Long values through BigDecimalUtil. gasLimit uses
        // String.toLong, which throws NumberFormatException on non-integer text.
        val value: Long = BigDecimalUtil.toLong(amount)
        val feeValue: Long = BigDecimalUtil.toLong(cetCalculateData!!.getFee())
        val gasLimitValue: Long = gasLimit.toLong()
        // The signer runs under the same lifecycle binding as the HTTP calls. Its
        // Cosmos.SigningOutput JSON is the payload that gets broadcast.
        CoinSigner.sign(
            coin, pwd, value, fromAddress, toAddress, feeValue, gasLimitValue,
            accountNumber, chainId, sourceAddress, sequence
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Cosmos.SigningOutput>() {
                override fun onNext(signingOutput: Cosmos.SigningOutput) {
                    val serializedData = signingOutput.json
                    LogUtils.d("AtomTransferActivity", "json=$serializedData")

                    // The signed JSON is sent as UTF-8 bytes in Base64. Base64.DEFAULT wraps its
                    // output with line breaks. The result is passed in as signHex.
                    val encoded = Base64.encodeToString(
                        serializedData.toByteArray(Charsets.UTF_8), Base64.DEFAULT
                    )
                    LogUtils.d("AtomTransferActivity", "encoded=$encoded")

                    broadcastSignedTransaction(encoded, toAddress, amount, sourceAddress)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    hideLoading()
                }
            })
    }

    /**
     * Loading is hidden on every path. Only code 0 refreshes wallets and leaves the screen; other
     * codes show an error toast.
     */
    private fun broadcastSignedTransaction(
        signHex: String?,
        toAddress: String,
        amount: String,
        sourceAddress: String?
    ) {
        val accessKey = ApiUtil.getAccessKey()
        ServiceLocator.createService(WalletApi::class.java)
            .broadcast(accessKey, coin.lowercase(Locale.getDefault()), SignedTxBody(signHex))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(data: HttpResult<SendTxResponse>?) {
                    if (data == null) {
                        hideLoading()
                        return
                    }
                    hideLoading()
                    if (data.code == 0) {
                        // Posts WalletRefreshEvent on the default EventBus so subscribers can
                        // reload balances after the send.
                        EventBus.getDefault().post(WalletRefreshEvent())
                        forward2TransactionDetail(
                            data.data.tx_id, data.data.explorer_url, toAddress, amount,
                            sourceAddress
                        )
                    } else {
                        ToastUtil.showError(data.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    hideLoading()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Builds a pending local record: io -1, zero confirmations, success false, and the time in
     * epoch seconds. It holds a single address entry from this wallet's own address to the
     * recipient, plus the fee from cetCalculateData. It then opens the detail screen and finishes
     * this one, so Back does not return to the filled form.
     */
    private fun forward2TransactionDetail(
        hashId: String, transaction_url: String, address: String, amount: String, memo: String?
    ) {
        val transactionDetail = TransactionDetailData()
        transactionDetail.coin = coin
        transactionDetail.check = false
        transactionDetail.tx_id = hashId
        transactionDetail.io = -1
        transactionDetail.confirmations = 0
        transactionDetail.success = false
        val addresses = ArrayList<TransactionAddress>()
        val fromAddress = WalletUtil.getAddress(coin)
        addresses.add(TransactionAddress(fromAddress, address, amount))
        transactionDetail.addresses = addresses
        transactionDetail.other_address = address
        transactionDetail.value = amount
        transactionDetail.fee = cetCalculateData?.getFee()
        transactionDetail.time = System.currentTimeMillis() / 1000
        transactionDetail.memo = memo
        transactionDetail.explorer_url = transaction_url

        MemoTransactionDetailActivity.start(this, coin, hashId, transactionDetail)
        finish()
    }

    companion object {

        /**
         * Passes the coin and token under the extra keys "coin" and "tokenItem". The cast selects
         * the Serializable overload of putExtra.
         */
        fun start(context: Context, coin: String, tokenItem: TokenItem) {
            val intent = Intent(context, AtomTransferActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("tokenItem", tokenItem as Serializable)
            context.startActivity(intent)
        }
    }
}
