/*
 * Runs the screen for sending an Ethereum token. initData loads the token balance, the gas info
 * and the coin balance together, and then sets the seek bar bounds and the gas limit. The fee is
 * gasLimit times a gas price taken between those bounds by seek bar progress, divided by 10^18.
 * Next runs one Rx chain: transfer check, gas estimate, fee check, confirm dialog, password
 * dialog, password validation, then TransactionSigner. That signer calls back into
 * broadcastTransaction or onSignError. toAddress, sendAmount and currentGasPrice are lateinit and
 * are set along that chain before signing reads them.
 */
package com.dallavan.wallet.main.wallet.transfer.eth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.app.FragmentManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import com.google.gson.JsonObject
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.wallet.transaction.TransactionDetailActivity
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.main.wallet.transfer.token.BaseTokenTransferActivity
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.EthTokenTransactionDetailData
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthBalance
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthGasInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTokenBalanceInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTokenGasAmountInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.EthTransactionResultInfo
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.StringUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.dialog.TransferConfirmPresenter
import com.dallavan.wallet.util.locale.LocaleUtil
import com.dallavan.wallet.util.wallet.AddressUtil
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.util.wallet.sign.SignCallback
import com.dallavan.wallet.util.wallet.sign.TransactionSigner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import kotlinx.android.synthetic.main.activity_base_transfer.*
import org.consenlabs.tokencore.foundation.utils.log.Logger
import org.greenrobot.eventbus.EventBus

class EthTokenTransferActivity : BaseTokenTransferActivity(), SignCallback {

    /**
     * loadBalances replaces this with Double.toString of 10^decimal, so a 6-decimal token gets
     * "1000000.0". getTransferData and signTransaction receive it.
     */
    private var decimalFactor = "1000000000000000000"                   // 10 的代币精度次方, 默认 18 位
    /**
     * Both bounds start at "0", so calculateGasPrice yields 0 until applyTransferParams copies the
     * loaded values.
     */
    private var mEthMaxOfSeekBar = 0.toString()
    private var mEthMinOfSeekBar = 0.toString()

    private val mWalletApi: WalletApi by lazy { ApiProvider.api }

    /**
     * Starts at 21000, then applyTransferParams replaces it with c.gasAmount, and onNextClicked
     * replaces it with the estimateGas result.
     */
    private var gasLimit = 21000.toString()
    /**
     * Written only by calculateGasPrice, which getFee calls. signTransaction reads it, so it holds
     * the price from the most recent fee calculation.
     */
    private lateinit var currentGasPrice: String
    /**
     * toAddress and sendAmount are set only in createConfirmDialog. Reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toAddress: String
    private lateinit var sendAmount: String

    /**
     * Attached to both the address and the amount fields, so every edit re-evaluates whether Next
     * is enabled.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            refreshNextButton()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    }

    companion object Launcher {
        /**
         * Passes the token as a Serializable extra under the key "tokenItem".
         */
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, EthTokenTransferActivity::class.java)
            intent.putExtra("tokenItem", tokenItem as Serializable)
            context.startActivity(intent)
        }
    }

    /**
     * Captures the entered address and amount into the fields used later for signing and for the
     * detail record. The fee argument invokes getFee, which recomputes the fee and refreshes the
     * detail error.
     */
    private fun createConfirmDialog(): TransferConfirmDialog {
        toAddress = et_address.text.toString()
        sendAmount = et_amount.text.toString()
        val type = tokenItem!!.type
        return TransferConfirmDialog(tokenItem, sendAmount, toAddress, WalletUtil.getAddress(type), fee, "")
    }

    /**
     * 最大值不小于最小值时设置滑动条范围
     */
    private fun updateSeekBarRange() {
        // The bar always spans 0 to 100 as a percentage, and calculateGasPrice maps it onto the
        // real bounds. When max is below min the range is left unchanged.
        if (BigDecimalUtil.compare(mEthMaxOfSeekBar, mEthMinOfSeekBar) >= 0) {
            stall_seek_bar.setRange(0f, 100f)
        }

    }

    /**
     * 根据滑动条进度计算当前gas price
     */
    private fun calculateGasPrice(): String {
        val progress = stall_seek_bar.progressFloat
        // Linear interpolation: with min 10, max 30 and progress 50, (30-10)/100 = 0.2, times 50
        // is 10, plus 10 gives 20.
        val temp = BigDecimalUtil.multiply(progress.toString(), BigDecimalUtil.divide(BigDecimalUtil.subtract(mEthMaxOfSeekBar, mEthMinOfSeekBar), 100.toString()))
        currentGasPrice = BigDecimalUtil.add(temp, mEthMinOfSeekBar)
        return BigDecimalUtil.add(temp, mEthMinOfSeekBar)
    }

    private fun isAmountValid(): Boolean {
        val sendAmount = et_amount.text.toString()
        // An amount equal to availableAmount is accepted; an empty field is not.
        return !StringUtil.isEmpty(sendAmount) && BigDecimalUtil.compare(availableAmount, sendAmount) >= 0
    }

    private fun isAddressValid(): Boolean {
        val type = tokenItem!!.type
        val addr = et_address.text.toString()
        return AddressUtil.isValidAddress(type, addr)
    }

    private fun refreshNextButton() {
        // Reading fee runs getFee, so each keystroke also recomputes the fee and calls showDetail.
        tx_next.isEnabled = (isGasAffordable(fee) && isAddressValid() && isAmountValid())
    }

    /**
     * 应用查询到的余额和gas信息
     * @param c
     */
    private fun applyTransferParams(c: EthTransferActivity.BalanceGasInfo) {
        tokenAmount = c.balance
        mEthMaxOfSeekBar = c.maxSeekBarValue
        mEthMinOfSeekBar = c.minSeekBarValue
        gasLimit = c.gasAmount
        // Bounds and gasLimit must be in place before showFee and updateFeeLegal read fee, or they
        // would use the zero defaults.
        updateSeekBarRange()
        showFee(fee)
        displayTokenBalance()
        displayCoinBalance()
        updateFeeLegal(fee)
        // The form is shown only when both balances have values; otherwise the network error view
        // is shown.
        if (!StringUtil.isEmpty(availableAmount) && !StringUtil.isEmpty(coinBalance)) {
            showContent()
            return
        }
        showNetError()
    }

    private fun checkBalance(amount: String): String? {
        // Returns null for no error; any non-null string is displayed as the amount error.
        return if (BigDecimalUtil.compare(availableAmount, amount) >= 0) {
            null
        } else {
            getString(R.string.insufficient_balance)
        }
    }

    private fun checkDelegateError(paidTokenPrice: String): String? {
        // Compares against coinBalance, not the token balance, because the fee is paid in the
        // coin.
        return if (!isGasAffordable(paidTokenPrice)) getString(R.string.can_not_pay_4_delegate) else null
    }

    private fun isGasAffordable(paidTokenPrice: String): Boolean {
        return BigDecimalUtil.compare(coinBalance, paidTokenPrice) >= 0
    }

    /**
     * Each fee read calls getFee again, so moving the bar updates currentGasPrice as well as both
     * fee labels.
     */
    override fun onSeekProgressChanged(progress: Float, inputAmount: String) {
        updateFeeLegal(fee)
        showFee(fee)
    }

    override fun onAmountChanged(inputAmount: String) {
        showTokenAmountError(checkBalance(inputAmount))
    }

    /**
     * Left empty; signing starts from onNextClicked through TransactionSigner with this as the
     * callback.
     */
    override fun signAndBroadcast(pwd: String, toAddress: String, sendAmount: String, fee: String) {

    }

    /**
     * SignCallback success path. The signed raw transaction is posted under "tx_raw"; nothing is
     * sent if the activity is already destroyed.
     */
    override fun broadcastTransaction(ret: String) {
        if (isDestroyed) return
        val jsonObject = JsonObject()
        jsonObject.addProperty("tx_raw", ret)
        mWalletApi.broadcast(jsonObject, ApiUtil.getLanguage(), tokenItem?.type?.toLowerCase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<EthTransactionResultInfo>>(this@EthTokenTransferActivity) {
                    override fun onSuccess(result: HttpResult<EthTransactionResultInfo>?) {
                        stopLoading()
                        if (result != null) {
                            // Code 0 refreshes wallets through EventBus and opens the pending
                            // transaction detail. Any other code shows the server message.
                            if (result.code == 0) {
                                EventBus.getDefault().post(WalletRefreshEvent())
                                val txId = result.data!!.tx_id
                                val explorerUrl = result.data!!.explorer_url
                                forward2TransactionDetail(txId, explorerUrl)
                            } else ToastUtil.showErrorToast(result.message)
                        }
                    }

                    override fun onError(a: ApiException?) {
                        stopLoading()
                        ToastUtil.showToast(a?.message)
                    }
                })
    }

    override fun initData() {
        super.initData()
        loadBalances()
        // Runs after loadBalances has only started its requests, since those complete
        // asynchronously.
        coinConfigInfo?.setDecimals(8)
    }

    override fun onAddressInput(address: String) {
        // An empty address clears the error; only a non-empty invalid address shows a message.
        var error = ""
        if (!TextUtils.isEmpty(address)) {
            error = if (!AddressUtil.isValidAddress(tokenItem!!.type, address)) {
                getString(R.string.address_invalid)
            } else {
                ""
            }
        }
        showAddressError(error)
    }

    override fun onSignError(errorMsg: String) {
        if (isDestroyed) return
        stopLoading()
        ToastUtil.showToast(getString(R.string.sign_failed))
    }

    override fun initViews() {
        super.initViews()
        // Hides the alias choice and the memo inputs for this transfer.
        rb_alias.visibility = View.GONE
        rb_address.setCompoundDrawables(null, null, null, null)
        tx_memo_title.visibility = View.GONE
        et_memo.visibility = View.GONE

        et_address.addTextChangedListener(textWatcher)
        et_amount.addTextChangedListener(textWatcher)
    }

    override fun updateFeeLegal(fee: String) {
        val currencyItem: CurrencyItem? = AppContext.getContextItem(tokenItem!!.type)
        if (currencyItem != null) {
            val unitPrice = currencyItem.display_close
            // The display currency comes from the preference key4LegalUnit, defaulting to CNY in a
            // Chinese locale and USD otherwise.
            val legalUnit = SpUtil.getInstance(AppContext.getContext()).sp.getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")

            // A fee of 0.00042 at a display_close of 2000 gives 0.84, shown as "≈0.84USD". Without
            // a CurrencyItem the label keeps its previous text.
            tx_fee_legal_amount.text = "≈" + BigDecimalUtil.scale(BigDecimalUtil.product(fee, unitPrice), 2) + legalUnit
        }
    }


    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Touching outside the address box while the amount field lacks focus drops the address
        // focus. The event is still dispatched normally afterwards.
        if (!getViewRect(et_address).contains(ev.rawX, ev.rawY) && !et_amount.hasFocus()) {
            et_address.clearFocus()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds a local pending outgoing record: io -1, ismem true, success false, time in seconds.
     * It then opens the detail screen and finishes this one.
     */
    fun forward2TransactionDetail(txt: String, explorerUrl: String) {
        val detailData = EthTokenTransactionDetailData()
        detailData.coin = tokenItem!!.symbol
        detailData.addr = WalletUtil.getAddress(tokenItem!!.type)
        detailData.setTx_id(txt)
        detailData.setIo(-1)
        detailData.setIsmem(true)
        detailData.setSuccess(false)
        detailData.setO_addr(toAddress)
        detailData.setValue(sendAmount)
        detailData.setTime(System.currentTimeMillis() / 1000)
        detailData.setExplorer_url(explorerUrl)
        detailData.setType("token")
        detailData.setFee(fee)
        TransactionDetailActivity.forward2TransactionDetail(this, tokenItem!!.type, txt, detailData)
        finish()
    }

    /**
     * Left empty; broadcastTransaction uses the two-argument forward2TransactionDetail above.
     */
    override fun forward2TransactionDetail(txId: String, toAddress: String, sendAmount: String, fee: String, explorerUrl: String) {

    }

    override fun onTransferAllRequested() {
        // Fills the whole available amount and puts the cursor at its end.
        val amount = BigDecimalUtil.format(availableAmount)
        et_amount.setText(amount)
        if (!TextUtils.isEmpty(amount))
            et_amount.setSelection(amount.length)
    }

    override fun getFee(): String {
        val gasAmount = BigDecimalUtil.multiply(gasLimit, calculateGasPrice())
        // With gasLimit 21000 and price 20000000000, 21000 × 20000000000 = 420000000000000,
        // divided by 10^18 gives 0.00042.
        val gasValue4Eth = BigDecimalUtil.divide(gasAmount, "1000000000000000000")
        Logger.e("EthTransferActivity", "the gasValue for eth is : $gasValue4Eth")
        // Each fee read also updates the detail error, which is set when the coin balance cannot
        // cover this fee.
        val error = checkDelegateError(gasValue4Eth)
        showDetail(error)
        return gasValue4Eth
    }

    @SuppressLint("CheckResult")
    override fun onNextClicked() {
        // The loading indicator stays up until the fee check passes, a step fails, or the password
        // is rejected.
        showLoading()
        val symbol = tokenItem?.type?.toLowerCase()
        mWalletApi.checkTransfer(ApiUtil.getLanguage(), symbol)
                .compose(ServiceLocator.forProvider(this))
                .observeOn(Schedulers.io())
                .flatMap {
                    if (it.code == 0) {
                        val toAddress = et_address.text.toString()
                        // When transfer-all is active the full availableAmount is used, not the
                        // field text.
                        val availableBalance = if (!isTransferAll) {
                            et_amount.text.toString()
                        } else {
                            availableAmount
                        }
                        val transferData = TransactionSigner.getInstance().getTransferData(toAddress, availableBalance!!, decimalFactor)
                        // Estimates gas for a call to the token contract carrying the transfer
                        // data, with a value of "0".
                        mWalletApi.estimateGas(TransactionSigner.getInstance().getTokenTransferData(tokenItem!!.address!!, transferData, "0"), ApiUtil.getLanguage(), symbol)
                    } else Observable.error<HttpResult<EthTokenGasAmountInfo>>(Throwable(it.message))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    if (it.code == 0) {
                        // Storing the estimated limit makes the following fee read, and later
                        // reads, use it.
                        gasLimit = it.data!!.gas_limit
                        val paidTokenPrice = fee
                        showFee(paidTokenPrice)
                        val error = checkDelegateError(paidTokenPrice)
                        if (error == null) {
                            stopLoading()
                            Observable.just(supportFragmentManager)
                        } else {
                            // Refreshing disables Next, because the same check now fails. The
                            // error then ends the chain in the error handler.
                            refreshNextButton()
                            Observable.error<FragmentManager>(Throwable(error))
                        }

                    } else Observable.error<FragmentManager>(Throwable(it.message))
                }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { TransferConfirmPresenter(createConfirmDialog(), it) }
                .flatMap(PwdDialogMapper)
                .map { isTransferAll = false;it }
                .observeOn(Schedulers.io())
                .map(ValidationMapper)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isSuccess) {
                        // Signs with currentGasPrice from the last fee calculation. The result
                        // comes back through broadcastTransaction or onSignError.
                        TransactionSigner.getInstance().signTransaction(tokenItem?.type, it.password, tokenItem!!.address!!, toAddress, sendAmount, currentGasPrice, decimalFactor, this)
                    } else {
                        stopLoading()
                        ToastUtil.showToast(getString(R.string.pwd_error))
                    }
                }, {
                    // Receives every failure above, including non-zero server codes and an
                    // unaffordable fee, as a toast.
                    ToastUtil.showToast(it.message)
                    stopLoading()
                })
    }

    @SuppressLint("CheckResult")
    fun loadBalances() {
        showLoadingDialog()
        val symbol = tokenItem?.type?.toLowerCase()
        val getTokenBalance = mWalletApi.getTokenBalance(tokenItem!!.address, ApiUtil.getLanguage(), symbol)
        val getGasInfo = mWalletApi.getGasInfo(symbol)
        val getCoinBalance = mWalletApi.getEthBalance(ApiUtil.getLanguage(), symbol)
        // zip emits only after all three requests succeed, and fails if any one fails.
        Observable.zip(getTokenBalance, getGasInfo, getCoinBalance,
                Function3<HttpResult<EthTokenBalanceInfo>, HttpResult<EthGasInfo>, HttpResult<EthBalance>, EthTransferActivity.BalanceGasInfo> { tokenBalanceInfo, gasInfo, coinBalanceInfo ->
                    val c = EthTransferActivity.BalanceGasInfo("", "", "0", "0")
                    // A non-zero code in any response aborts the load with all three messages
                    // joined.
                    if (tokenBalanceInfo.code != 0 || gasInfo.code != 0 || coinBalanceInfo.code != 0) {
                        throw Throwable(tokenBalanceInfo.message + " \n " + gasInfo.message + " \n " + coinBalanceInfo.message)
                    }
                    decimalFactor = Math.pow(10.0, tokenBalanceInfo.data!!.decimal.toDouble()).toString()
                    // coinBalance is set here, before applyTransferParams reads it for the fee
                    // checks.
                    coinBalance = coinBalanceInfo.data!!.balance
                    c.updateTokenBalance(tokenBalanceInfo.data!!)
                    c.updateGasInfo(gasInfo.data!!)
                    c
                })
                .compose(ServiceLocator.forProvider(this))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({ t -> applyTransferParams(t) }, {
                    // Any load failure leaves the network error view showing.
                    showNetError()
                    ToastUtil.showToast(it.message)
                })
    }
}
