/*
 * Drives the VET transfer screen: it loads the VET/VTHO balance and the gas parameters together,
 * turns the fee seek bar position into a VTHO fee, checks the VET amount against the VET balance
 * and the fee against the VTHO balance, and finally signs and broadcasts. The fields vetBalance
 * and vetArgs are shared state filled by getNetData. Most handlers return early while vetBalance
 * is null. getFeeAmount falls back to a zero gas limit, and so a zero fee, until vetArgs arrives.
 * Sending fetches gas data again, so signing uses the current chain tag, block ref, expiration and
 * nonce rather than the values cached at load time.
 */
package com.dallavan.wallet.module.wallet.transfer.vet

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.vet.VetArgs
import com.dallavan.wallet.model.response.vet.VetBalance
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import wallet.core.jni.proto.VeChain
import java.math.BigDecimal

class VetTransferActivity : BaseTransferActivity() {
    private var vetArgs: VetArgs? = null
    private var vetBalance: VetBalance? = null
    private var vthoBalanceView: TextView? = null
    private var errorView3: TextView? = null

    /**
     * Returns an empty string when the amount is blank or not positive. Otherwise it returns the
     * resource message when the VTHO balance is below the fee. For example, VTHO 0.1 against fee
     * 0.21 gives the message. A missing balance counts as zero VTHO.
     */
    private fun getBalanceError(fee: String): String {
        val inputAmount = getAmountInput()?.text?.toString()
        if (inputAmount.isNullOrEmpty() ||
            !TextUtils.isEmpty(inputAmount) && BigDecimalUtil.compareWithZero(inputAmount) <= 0
        ) return ""

        val vtho = vetBalance?.vtho_balance ?: "0"
        return if (BigDecimalUtil.compare(vtho, fee) < 0) {
            getString(2131886741)
        } else ""
    }

    /**
     * Fee in VTHO is gasLimit * base * (1 + gasPrice/255) / 1000, rounded to 2 places. For example,
     * base 0.01, gasPrice 0 and gasLimit 21000 give 0.01 * 21000 / 1000 = 0.21. With base 1,
     * gasPrice 255 and the same limit, the result is (1 + 1) * 21000 / 1000 = 42.00.
     */
    private fun calculateVtho(gasPrice: Int, gasLimit: Long, baseGasPrice: String): String {
        //计算VTHO 公式  gasLimit*基础值*(1+gasPrice/255)/1000
        val gasPriceRatio = BigDecimalUtil.div(gasPrice.toString(), "255", 30)
        // The ratio is kept to 30 places, so rounding happens only in the final division by 1000.
        val totalGas = BigDecimal(baseGasPrice).multiply(BigDecimal.ONE.add(BigDecimal(gasPriceRatio))).multiply(BigDecimal.valueOf(gasLimit))
        AppLogger.log(this, "VetTransferActivity", "getVTHO:var1:  $gasPriceRatio   var2: $totalGas   gasPrice: $gasPrice")
        return BigDecimalUtil.div(totalGas.toPlainString(), "1000", 2)
    }

    /**
     * Example: progress 51, gas limit 50000 and base 0.01 give 51/255 = 0.2, then 0.01 * 1.2 *
     * 50000 / 1000 = 0.60 VTHO. A balance of 0.60 or more passes.
     */
    private fun hasEnoughVtho(): Boolean {
        val vtho = vetBalance?.vtho_balance ?: "0"
        return BigDecimalUtil.compare(vtho, getFeeAmount()) >= 0
    }

    /**
     * errorView3 is bound only for the VET token, so for other tokens this call does nothing.
     */
    private fun updateErrorView(mainChainAvailableError: String?) {
        errorView3?.visibility = if (TextUtils.isEmpty(mainChainAvailableError)) View.GONE else View.VISIBLE
    }

    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        showProgressDialog(false)
        // The seek bar progress is passed to signing as the gas price coefficient, the same value
        // getFeeAmount uses. The amount is scaled to the smallest unit with the configured
        // decimals, or 18 when no config exists.
        ServiceLocator.createService(CardanoApi::class.java)
            .getVetGas()
            .flatMap { result ->
                if (result.code == 0) {
                    val data = result.data
                    val gasLimit = data.gas_limit
                    val process = getFeeSeekBar()?.progressInt ?: 0
                    val chainTag = data.chain_id
                    val blockRef = data.block_ref
                    val expiration = data.expiration
                    val nonce = data.nonce
                    val decimals = getCoinConfigInfo()?.decimals ?: 18
                    SignUtil.sign4VET(
                        "VET",
                        pwd,
                        toAddress,
                        BigDecimalUtil.parseDecimal2Coin(sendAmount, decimals),
                        chainTag,
                        blockRef,
                        expiration,
                        process,
                        gasLimit,
                        nonce
                    )
                } else {
                    // A non-zero result code becomes a stream error, so it reaches onError below
                    // and no signing happens.
                    Observable.error(Throwable(result.message))
                }
            }
            .compose(ServiceLocator.forProvider(this@VetTransferActivity))
            .subscribe(object : ServiceLocator.HttpObserver<VeChain.SigningOutput>(this@VetTransferActivity) {
                override fun onSuccess(result: VeChain.SigningOutput) {
                    dismissProgressDialog()
                    // The signed transaction is hex-encoded and handed to the shared broadcast
                    // path together with the original amount and fee.
                    val transactionHex = Numeric.toHexString(result.encoded.toByteArray(), false)
                    LogUtil.d("VetTransferActivity", "encoded= $transactionHex")
                    broadcastTransaction(transactionHex, "", toAddress, sendAmount, fee)
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * The whole VET balance becomes the amount because the fee is charged in VTHO, not VET. A
     * negative balance is clamped to "0". All three checks, including VTHO for the fee, must pass
     * to enable the next button.
     */
    override fun calculateMaxAmount() {
        LogUtil.d("VetTransferActivity", "transferAll")
        vetBalance ?: return

        getCoinConfigInfo()?.let { coinConfig ->
            val decimals = coinConfig.decimals
            val fee = getFeeAmount()
            updateFeeView(fee)
            
            val balance = vetBalance?.balance ?: "0"
            val maxAmount = BigDecimalUtil.formatCoinAmount(
                if (BigDecimalUtil.compareWithZero(balance) >= 0) balance else "0",
                decimals
            )
            setInputAmount(maxAmount)
            updateAmountError(getInsufficientBalanceError())
            updateErrorView(getBalanceError(fee))
            getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && hasEnoughVtho()
        }
    }

    override fun getNetData(callback: () -> Unit) {
        // Clearing both fields first makes the completion check below wait for this load's results
        // rather than stale ones.
        vetBalance = null
        vetArgs = null
        
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val balanceCall = api.getVetBalance()
        // The cast lets both responses share one merged stream of HttpResult. Each emission is
        // then sorted by the runtime type of its data.
        val argsCall = api.getVetGas() as Observable<HttpResult<*>>
        
        Observable.merge(balanceCall, argsCall)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) return
                    
                    if (result.code == 0) {
                        try {
                            val data = result.data ?: return
                            
                            if (data is VetBalance) {
                                vetBalance = data
                                setTransferBalance(data.balance)
                                setVthoBalance(data.vtho_balance)
                            }
                            
                            if (data is VetArgs) {
                                vetArgs = data
                                // The seek bar range comes from the server's min and max gas price
                                // coefficients and starts at the minimum. The fee is recomputed
                                // afterwards because it depends on this position.
                                getFeeSeekBar()?.apply {
                                    setBubbleVisible(false)
                                    setCustomData(
                                        data.gas_price_max.toString(),
                                        data.gas_price_min.toString(),
                                        data.gas_price_min.toString(),
                                        "price coef",
                                        2
                                    )
                                }
                                updateFeeView(getFeeAmount())
                                val error = getBalanceError(getFeeAmount())
                                updateErrorView(error)
                            }
                            
                            // The callback and content run only on the emission that completes the
                            // pair, whichever request finishes last.
                            if (vetBalance != null && vetArgs != null) {
                                callback()
                                showContent()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            showError(e.message)
                            ToastUtil.show(e.message)
                            return
                        }
                    } else {
                        showError(result.message)
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }
            })
    }

    override fun updateFeeView(fee: String) {
        getFeeView()?.text = "$fee  VTHO"
        updateFeeLegal(fee)
    }

    /**
     * The legal value is the fee times the currency's display_close rate, formatted to 2 places. A
     * missing rate counts as 0, so the view shows an approximate zero.
     */
    override fun updateFeeLegal(fee: String) {
        val close = AppModule.provideCurrentCurrency("VET.0x0000000000000000000000000000456e65726779")?.display_close
        val feeLegal = BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(fee, close ?: "0"), 2)
        LogUtil.d("BaseTransferActivity", "feeLegal = $feeLegal")
        getFeeLegalView()?.text = "\u2248$feeLegal"
    }

    /**
     * True only for a positive amount no larger than the VET balance. For example, balance 10 with
     * input 10 passes, while input 0 or 10.5 fails.
     */
    override fun hasSufficientBalance(): Boolean {
        if (vetBalance == null) return false
        val inputAmount = getAmountInput()?.text.toString()
        val balance = vetBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(inputAmount) > 0 &&
                BigDecimalUtil.compare(balance, inputAmount) >= 0
    }

    override fun isFeeSufficient(fee: String): Boolean {
        if (vetBalance == null) return false
        val sendAmount = getAmountInput()?.text.toString()
        val balance = vetBalance?.balance ?: "0"
        return BigDecimalUtil.compareWithZero(sendAmount) > 0 &&
                BigDecimalUtil.compare(balance, sendAmount) >= 0
    }

    /**
     * Runs when the fee changes. It refreshes the fee text and the amount error computed with that
     * fee.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        if (vetBalance == null) return
        val fee = getFeeAmount()
        updateFeeView(fee)
        updateAmountError(getInsufficientBalanceErrorWithFee(fee))
        // The enable rule checks the VET amount, the address and VTHO for the fee.
        getNextButton()?.isEnabled = isFeeSufficient(fee) && isAddressValid() && hasEnoughVtho()
    }

    /**
     * Runs when the amount changes. The fee is unchanged here, so it only re-checks the amount,
     * the VTHO error and the button state.
     */
    override fun calculateAmountForFee(inputAmount: String) {
        LogUtil.d("VetTransferActivity", "onInputAmountChanged")
        if (vetBalance == null) return
        updateAmountError(getInsufficientBalanceError())
        updateErrorView(getBalanceError(getFeeAmount()))
        getNextButton()?.isEnabled = hasSufficientBalance() && isAddressValid() && hasEnoughVtho()
    }

    override fun getCoinDecimals(): Int = 8

    /**
     * vthoBalanceView stays null for tokens other than VET, so the text is set only on the VET
     * screen.
     */
    fun setVthoBalance(balance: String?) {
        vthoBalanceView?.text = getString(R.string.available_balance, "VTHO", balance)
    }

    /**
     * Reads the seek bar each time instead of caching, so the fee always follows the current
     * slider position and the latest vetArgs.
     */
    override fun getFeeAmount(): String {
        val process = getFeeSeekBar()?.progressInt ?: 0
        val gasLimit = vetArgs?.gas_limit ?: 0L
        val baseGasPrice = vetArgs?.base_gas_price ?: "0.01"
        val vtho = calculateVtho(process, gasLimit, baseGasPrice)
        LogUtil.d("VetTransferActivity", "getFee:process:  $process   gasLimit: $gasLimit   vtho: $vtho")
        return vtho
    }

    override fun getFeeMode(): Int = 0

    /**
     * Both extra views are looked up only when the token is VET. Other tokens keep them null,
     * which turns their updates into no-ops.
     */
    override fun initializeView() {
        super.initializeView()
        if (CoinUtil.isVET(getTokenItem())) {
            errorView3 = findViewById(R.id.error_main_chain)
            vthoBalanceView = findViewById(R.id.vtho_balance)
            vthoBalanceView?.visibility = View.VISIBLE
        }
    }

    companion object
}
