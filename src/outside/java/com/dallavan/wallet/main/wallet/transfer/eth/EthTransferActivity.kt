/*
 * Runs a transfer screen for one coin: it loads the balance and gas pricing in parallel, lets a
 * seek bar pick a gas price, and works out the fee and the amount that can be sent. Sending goes
 * through a confirm dialog and a password dialog, then checks the password off the main thread. It
 * signs through TransactionSigner, which calls back into onSignSuccess, and that method broadcasts
 * the raw transaction. The shared calculateData, currentGasPrice and toAddress are written by the
 * fee and dialog steps and read later by signing and the detail screen, so those steps must run
 * first.
 */
package com.dallavan.wallet.main.wallet.transfer.eth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.MotionEvent

import com.google.gson.JsonObject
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
import com.dallavan.wallet.main.wallet.transaction.TransactionDetailActivity
import com.dallavan.wallet.main.wallet.transfer.BaseTransferActivity
import com.dallavan.wallet.main.wallet.transfer.CalculateData
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.transaction.EthTokenTransactionDetailData
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthGasInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTransactionResultInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.dialog.InputPwdPresenter
import com.dallavan.wallet.util.dialog.TransferConfirmPresenter
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.util.wallet.sign.SignCallback
import com.dallavan.wallet.util.wallet.sign.TransactionSigner
import com.dallavan.wallet.widget.InputPwdDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

import org.consenlabs.tokencore.foundation.utils.log.Logger
import org.greenrobot.eventbus.EventBus

class EthTransferActivity : BaseTransferActivity(), SignCallback {
    /**
     * Created on first use through ServiceLocator and shared by the balance, gas info and
     * broadcast requests.
     */
    private val walletApi by lazy {
        ServiceLocator.createService(WalletApi::class.java)
    }

    /**
     * Fast and slow gas prices from the server, kept as decimal strings; the initial "0" keeps
     * isTransferReady false until gas info arrives.
     */
    private var maxSeekBarValue = "0"
    private var minSeekBarValue = "0"
    /**
     * Gas amount taken from gas_min; null until loaded, and an empty value makes buildTransferInfo
     * return null for a positive amount.
     */
    private var gasMin: String? = null
    /**
     * One instance is reused by every fee calculation, so a result returned earlier changes
     * whenever it is recomputed.
     */
    private val calculateData by lazy {
        CalculateData()
    }
    /**
     * Written by each calculateGasPrice call and passed to the signer; being lateinit, reading it
     * before any fee calculation would throw.
     */
    private lateinit var currentGasPrice: String
    /**
     * After the base setup, sets the coin config to 8 decimals when a config exists.
     */
    override fun initData() {
        super.initData()
        if (coinConfig != null) {
            coinConfig!!.setDecimals(8)
        }
    }

    // Fee in whole coins: gas amount times gas price, divided by 10^18
    private fun calculateGasValue(): String {
        // With gasMin 21000 and a price of 20, the amount is 420000 and the result is
        // 0.00000000000042.
        val gasPrice = calculateGasPrice()
        val gasAmount = BigDecimalUtil.multiply(gasMin, gasPrice)
        val gasValue = BigDecimalUtil.divide(gasAmount, "1000000000000000000")
        Logger.e("EthTransferActivity", "the gasValue for eth is : $gasValue")
        return gasValue
    }

    // Gas price picked on the seek bar, between the minimum and the maximum value
    private fun calculateGasPrice(): String {
        // Progress is read as a percentage of the slow-to-fast span: with min 10, max 50 and
        // progress 25, the step is (50-10)/100 = 0.4, the ratio is 10 and the price is 10+10 = 20.
        val ratio = BigDecimalUtil.multiply(
                feeSeekBar.progressFloat.toString(),
                BigDecimalUtil.divide(BigDecimalUtil.subtract(maxSeekBarValue, minSeekBarValue), "100")
        )
        val gasPrice = BigDecimalUtil.add(ratio, minSeekBarValue)
        // Stored so that the price used for the shown fee is the same one later signed.
        currentGasPrice = BigDecimalUtil.add(ratio, minSeekBarValue)
        return gasPrice
    }

    /**
     * Holder built inside the zip in loadCoinSpecificData; it starts with an empty balance and "0"
     * prices, which the response data then overwrites.
     */
    class BalanceGasInfo(
            private var balance: String,
            private var gasAmountWrapper: String,
            private var maxSeekBarValue: String,
            private var minSeekbarValue: String) {

        fun updateBalance(data: Balance) {
            this.balance = data.balance
        }

        /**
         * The fast price becomes the seek bar maximum, the slow price the minimum, and gas_min the
         * gas amount.
         */
        fun updateGasInfo(data: EthGasInfo) {
            this.maxSeekBarValue = data.gas_fast
            this.minSeekbarValue = data.gas_slow
            this.gasAmountWrapper = data.gas_min
        }

        /**
         * Takes the display balance field of a token balance response.
         */
        fun updateTokenBalance(data: EthTokenBalanceInfo) {
            this.balance = data.balance_show
        }

        fun getBalance() = balance
        fun getGasAmount() = gasAmountWrapper
        fun getMaxSeekBarValue() = maxSeekBarValue
        fun getMinSeekBarValue() = minSeekbarValue
    }

    /**
     * Runs after both loads succeed. It copies the balance and gas values into the activity
     * fields, refreshes the seek bar and the transfer info for a zero amount, and calls
     * onBalanceLoaded only when every value is present and submit is allowed.
     */
    private fun applyFeeInfo(gasInfo: BalanceGasInfo) {
        this.balance = gasInfo.getBalance()
        updateBalanceText()
        maxSeekBarValue = gasInfo.getMaxSeekBarValue()
        minSeekBarValue = gasInfo.getMinSeekBarValue()
        gasMin = gasInfo.getGasAmount()
        updateFeeSeekBarRange()
        refreshTransferInfo("0")
        if (isTransferReady() && isSubmitAllowed()) {
            onBalanceLoaded()
        }
    }

    /**
     * The bar always spans 0 to 100 as a percentage, and calculateGasPrice maps that to the price
     * span; nothing is set when max is below min.
     */
    override fun updateFeeSeekBarRange() {
        if (BigDecimalUtil.compare(maxSeekBarValue, minSeekBarValue) >= 0) {
            feeSeekBar.setRange(0f, 100f)
        }
    }

    override fun loadBalanceAndFees() {
    }

    @SuppressLint("CheckResult")
    override fun loadCoinSpecificData() {
        val balanceObservable = walletApi.getBalance(ApiUtil.getAccessId(), coin.toLowerCase())
        val gasInfoLoader = walletApi.getGasInfo(coin.toLowerCase())
        // zip pairs the two responses; an error from either request, or the Throwable thrown
        // below, goes to the error consumer.
        Observable.zip(
                balanceObservable,
                gasInfoLoader,
                BiFunction<HttpResult<Balance>, HttpResult<EthGasInfo>, BalanceGasInfo> {
                    t1, t2 ->
                    val wrapper = BalanceGasInfo("", "", "0", "0")
                    // Both codes must be 0; otherwise a single Throwable carries both server
                    // messages.
                    if (t1.code == 0 && t2.code == 0) {
                        wrapper.updateBalance(t1.data)
                        wrapper.updateGasInfo(t2.data)
                        return@BiFunction wrapper
                    } else {
                        throw Throwable("${t1.message} \n ${t2.message}")
                    }
                }
        )
                .compose(ServiceLocator.forProvider(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    applyFeeInfo(data)
                }, {
                    // On failure the base class is told the load failed and the error message is
                    // shown.
                    onBalanceLoadFailed()
                    ToastUtil.show(it.message)
                })
    }

    /**
     * Always uses amount "0", which buildCalculateData treats as sending the whole balance minus
     * the fee.
     */
    override fun getTransferInfo(): CalculateData {
        return buildCalculateData("0")
    }

    /**
     * Returns null until the balance and both prices are loaded. A zero or negative amount gives
     * only the fee with no error. A positive amount with a positive balance is handed to
     * buildCalculateData. A positive amount with no balance gives the fee plus the cannot-pay
     * message. In both cases not handed on, enough is set to false.
     */
    override fun buildTransferInfo(sendAmount: String): CalculateData? {
        if (isTransferReady()) {
            calculateData.reset()
            val gasValue = calculateGasValue()
            if (BigDecimalUtil.compareWithZero(sendAmount) <= 0) {
                calculateData.setFee(gasValue)
                calculateData.setErrorMsg(null)
            } else if (BigDecimalUtil.compareWithZero(balance) > 0) {
                // Without a gas amount the fee cannot be computed, so there is no result.
                if (TextUtils.isEmpty(gasMin)) return null
                return buildCalculateData(sendAmount)
            } else {
                calculateData.setFee(gasValue)
                calculateData.setErrorMsg(getString(R.string.can_not_pay))
            }
            calculateData.setEnough(false)
            return calculateData
        }
        return null
    }

    /**
     * "0" means send everything: a balance of 1 and a fee of 0.1 give an amount of 0.9. Any other
     * amount is kept when the balance covers the amount plus the fee; when it does not, the amount
     * becomes "0" and an error is set.
     */
    private fun buildCalculateData(sendAmount: String): CalculateData {
        val gasValue = calculateGasValue()
        val estimateFee = BigDecimalUtil.add(gasValue, sendAmount)
        // For "0" this only checks that the balance covers the fee.
        calculateData.setEnough(BigDecimalUtil.compare(balance, estimateFee) >= 0)
        if (calculateData.isEnough()) {
            calculateData.setErrorMsg(null)
            if ("0" != sendAmount) {
                calculateData.setAmount(sendAmount)
            } else {
                val sendValue: String = BigDecimalUtil.subtract(balance, gasValue)
                calculateData.setAmount(sendValue)
            }
        } else {
            calculateData.setErrorMsg(getString(R.string.can_not_pay))
            calculateData.setAmount("0")
        }
        calculateData.setFee(gasValue)
        return calculateData
    }

    /**
     * Ready only when a balance string is present and both prices are above zero.
     */
    override fun isTransferReady(): Boolean {
        return !TextUtils.isEmpty(balance)
                && BigDecimalUtil.compare(maxSeekBarValue, "0") > 0
                && BigDecimalUtil.compare(minSeekBarValue, "0") > 0
    }

    /**
     * Validation is delegated to AddressUtil for the current coin.
     */
    override fun isAddressValid(address: String?): Boolean {
        return AddressUtil.isValidAddress(coin, address)
    }
    
    /**
     * Filled by createConfirmDialog from the address field, then used as the counterpart address
     * in the detail record.
     */
    private lateinit var toAddress: String
    @SuppressLint("CheckResult")
    override fun doTransfer(address: String?, remark: String?) {
        // The fragment manager starts a chain: the confirm dialog presenter, then the password
        // dialog presenter, whose emitted value is the password string used below.
        Observable.just(supportFragmentManager)
                .flatMap {
                    TransferConfirmPresenter(createConfirmDialog(), it)
                }
                .flatMap {
                    InputPwdPresenter(InputPwdDialog(), it)
                }
                .map {
                    setLoading(false)
                    it
                }
                .observeOn(Schedulers.io())
                .map {
                    PwdCheckResult(WalletUtil.checkPassword(it), it)
                }
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess()) {
                        val signer = TransactionSigner.getInstance()
                        // Signs with the amount and gas price left by the last fee calculation;
                        // the result arrives in onSignSuccess or onSignError.
                        signer.sign(coin, it.getPassword(), address!!, calculateData.getAmount(), currentGasPrice, this)
                    } else {
                        hideLoading()
                        ToastUtil.show(getString(R.string.pwd_error))
                    }
                }, {
                    // Any error anywhere in the chain only hides the loading state.
                    hideLoading()
                })
    }

    class PwdCheckResult(private val success: Boolean,  private val password: String) {
        fun isSuccess() = success
        fun getPassword() = password
    }

    /**
     * Records the destination address as a side effect, so it must run before
     * forward2TransactionDetail reads toAddress.
     */
    private fun createConfirmDialog(): TransferConfirmDialog {
        this.toAddress = addressEdit.text.toString()
        return TransferConfirmDialog(coin, amountEdit.text.toString(), this.toAddress, WalletUtil.getCoinAddress(coin), calculateData.getFee())
    }

    /**
     * Skipped once the activity is destroyed; otherwise the signed transaction is posted as tx_raw
     * for the lower-cased coin.
     */
    override fun onSignSuccess(ret: String) {
        if (isDestroyed) return
        val params = JsonObject()
        params.addProperty("tx_raw", ret)
        walletApi.sendRawTransaction(params, ApiUtil.getAccessId(), coin.toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthTransactionResultInfo>>(this) {
                    override fun onError(e: ApiException?) {
                        hideLoading()
                        ToastUtil.show(e?.message)
                    }

                    override fun onSuccess(t: HttpResult<EthTransactionResultInfo>?) {
                        hideLoading()
                        t?.let {
                            // Code 0 posts a wallet refresh event and opens the detail screen; any
                            // other code shows the server message.
                            if (it.code == 0) {
                                EventBus.getDefault().post(WalletRefreshEvent())
                                forward2TransactionDetail(it.data.tx_id, it.data.explorer_url)
                            } else {
                                ToastUtil.showMessage(it.message)
                            }
                        }
                    }
                })
    }

    /**
     * Builds a record from the current state: io -1, ismem true, success false, time in seconds,
     * and value and fee from calculateData. It then opens the detail screen and closes this one.
     */
    fun forward2TransactionDetail(txt: String, explorerUrl: String) {
        val detailData = EthTokenTransactionDetailData()
        detailData.setAddr(WalletUtil.getCoinAddress(coin))
        detailData.setCoin(coin)
        detailData.setTx_id(txt)
        detailData.setIo(-1)
        detailData.setIsmem(true)
        detailData.setSuccess(false)
        detailData.setO_addr(toAddress)
        detailData.setValue(calculateData.getAmount())
        detailData.setFee(calculateData.getFee())
        detailData.setTime(System.currentTimeMillis() / 1000)
        detailData.setExplorer_url(explorerUrl)
        TransactionDetailActivity.forward2TransactionDetail(this as Context, coin, txt, detailData)
        finish()
    }

    /**
     * Skipped once the activity is destroyed; otherwise loading is hidden and the sign-failed
     * message is shown.
     */
    override fun onSignError(errorMsg: String) {
        if (isDestroyed) return
        hideLoading()
        ToastUtil.show(getString(R.string.sign_failed))
    }

    /**
     * A touch outside the address field clears that field's focus unless the amount field has
     * focus; the event is always passed on to the base dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!getViewRect(findViewById(R.id.et_address)).contains(ev.rawX, ev.rawY)
                && !findViewById<EditTextWithCustomFont>(R.id.et_amount).hasFocus()) {
            findViewById<ClearEditText>(R.id.et_address).clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    companion object {
        /**
         * Passes the coin and token item as extras under the keys "coin" and "tokenItem".
         */
        fun start(context: Context, coin: String, tokenItem: TokenItem) {
            val starter = Intent(context, EthTransferActivity::class.java)
            starter.putExtra("coin", coin)
            starter.putExtra("tokenItem", tokenItem)
            context.startActivity(starter)
        }
    }
}
