/*
 * Lets the user review and adjust the gas price and gas limit of a WalletConnect Ethereum
 * transaction, then hands the chosen values back to the caller as an activity result. handleIntent
 * reads the coin code and the transaction. requestData and onRetryLoadData call fetchData, which
 * requests the balance and gas info together. Once gas info arrives, updateGasRelatedUI fills the
 * fields from the transaction and wires up the seekbar, both inputs and the custom-fee switch, so
 * that each change recomputes the fee through updateFeeUI and the wait time through updateTimeUI.
 * confirm returns the values; onBackClick asks before it drops values that differ from the
 * transaction's.
 */
package com.dallavan.wallet.walletconnect.ui

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.wallet.transfer.base.CustomFeeMoreThanLimitDialog
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasPriceItem
import com.dallavan.wallet.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.widget.MessageDialog
import tools.ToastUtils
import io.reactivex.Observable
import java.math.BigDecimal
import kotlinx.android.synthetic.main.activity_fee_activity.*
import utils.AmountUtils
import utils.AppContext
import utils.DateUtils
import utils.KeyboardUtils
import utils.StringUtils
import utils.UuidGenerator
import api.ApiService
import log.Logger

class WCFeeActivity : BaseActionbarActivity() {

    /**
     * Coin code exactly as passed in the intent; comparisons with "ETH" decide whether the
     * seekbar, network status and wait time are shown.
     */
    private lateinit var coinU: String
    /**
     * Lowercase form of the coin code, used only as the argument to the two API requests.
     */
    private lateinit var coinL: String
    /**
     * Stays null until a balance response arrives; it is shown as text and compared with the fee
     * to decide whether confirm is allowed.
     */
    private var balance: String? = null
    /**
     * Set only from a successful gas-info response, after its slow and fast bounds and limit_min
     * have been adjusted to the transaction.
     */
    private var gasInfo: EthGasInfoV2? = null
    /**
     * The transaction from the intent; its gas and gasPrice are dereferenced with !! throughout,
     * so both must be non-null for this screen to work.
     */
    private lateinit var tran: WCEthereumTransaction

    companion object {
        private const val TAG = "WCFeeActivity"
        private const val PARAM_TRAN = "tran"
    }

    override fun getContentLayoutId(): Int = R.layout.activity_fee_activity

    override fun getTitleId(): Int = R.string.transaction_fee

    /**
     * Reads the lateinit coinU, so handleIntent must already have set it or this throws.
     */
    override fun initializeView() {
        super.initializeView()
        if ("ETH" != coinU) {
            stall_seekbar.visibility = View.GONE
        }
        // Input 1 accepts unsigned decimals (gas price in Gwei); input 2 accepts plain digits only
        // (gas limit).
        stall_seekbar.setDividerBottomVisible(false)
        (et_custom_fee_input_1 as EditText?)?.keyListener =
            DigitsKeyListener.getInstance(false, true)
        (et_custom_fee_input_2 as EditText?)?.keyListener =
            DigitsKeyListener.getInstance("0123456789")
    }

    override fun handleIntent(intent: Intent) {
        coinU = intent.getStringExtra("coin") ?: ""
        // An empty coin code closes the screen and returns before coinL and tran are set.
        if (StringUtils.isEmpty(coinU)) {
            finish()
            return
        }
        coinL = coinU.toLowerCase()
        tran = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction
    }

    /**
     * Extras are the gas price in wei and the gas limit from currentGasInfo, plus the fee label
     * text exactly as currently displayed.
     */
    internal fun confirm() {
        val intent = Intent()
        val gasInfo = currentGasInfo()
        intent.putExtra("gasPrice", gasInfo.first)
        intent.putExtra("gas", gasInfo.second)
        Logger.log(TAG, "tx_fee_spread.text = ${tx_fee_spread.text}")
        intent.putExtra("feeText", tx_fee_spread.text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    // gasPrice, gasLimit
    private fun currentGasInfo(): Pair<String, String> {
        // The price is always read from input 1, even while the seekbar is showing, because every
        // seekbar change is written into that field; an empty field counts as "0" before the
        // Gwei-to-wei conversion.
        val gasPrice = et_custom_fee_input_1.text.toString()
            .let { if (ToastUtils.isEmpty(it)) "0" else it }
            .let {
                val gwei = AmountUtils.gweiToWei(it)
                gwei
            }
        // With the custom panel hidden, the transaction's own gas limit is returned and any value
        // typed into input 2 is ignored.
        val gasLimit = if (cl_custom_fee_input_container.visibility == View.GONE) {
            tran.gas!!
        } else {
            val text = et_custom_fee_input_2.text.toString()
            if (ToastUtils.isEmpty(text)) "0" else text
        }
        return Pair(gasPrice, gasLimit)
    }

    private fun fetchData() {
        if (!isProgressShowing) {
            showProgress()
        }
        val service = ServiceLocator.createService(ApiService::class.java)
        val balanceObservable = service.getCoinBalance(coinL)
        val gasInfoObservable = service.getEthGasInfoV2(coinL)
        // merge emits each response separately, in whichever order they arrive, so onSuccess below
        // tells them apart by the type of data.
        Observable.merge(balanceObservable, gasInfoObservable)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onError(throwable: ApiException?) {
                    showNetError()
                    ToastUtils.showToast(this, throwable?.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result != null) {
                        // A non-zero code shows the error state for that response only; the other
                        // response may still arrive and be handled.
                        if (result.code != 0) {
                            ToastUtils.showToast(this, result.message)
                            showNetError()
                            return
                        }
                        result.data?.let { item ->
                            if (item is CoinBalance) {
                                balance = item.balance
                                updateBalanceUI()
                            }
                            if (item is EthGasInfoV2) {
                                // Widens the slow–fast range so that it includes the transaction's
                                // own price. For example, slow 20, fast 50 and a transaction price
                                // of 10 (same units) make slow 10; a price of 60 would make fast
                                // 60 instead.
                                if (AmountUtils.compare(tran.gasPrice, item.slow) < 0) {
                                    item.slow = tran.gasPrice!!
                                } else if (AmountUtils.compare(tran.gasPrice, item.fast) > 0) {
                                    item.fast = tran.gasPrice!!
                                }

                                // The transaction's gas becomes the minimum limit, so typing a
                                // smaller limit in input 2 shows the too-low error.
                                item.limit_min = tran.gas!!
                                gasInfo = item
                                updateGasRelatedUI(gasInfo!!)
                            }
                            // Content is shown only once both a non-empty balance and gas info are
                            // present, whichever response came last.
                            if (!ToastUtils.isEmpty(balance) && gasInfo != null) {
                                showContent()
                            }
                            return
                        }
                    }
                    // A null result, or a result with null data, ends here as a network error.
                    showNetError()
                }
            })
    }

    /**
     * Returns the seekbar's current value, or "0" when the seekbar view is null.
     */
    private fun getSeekbarGasPrice(gasInfo: EthGasInfoV2): String {
        return stall_seekbar?.getValue() ?: "0"
    }

    /**
     * Returns true only when a dialog was shown; block then runs only if the user confirms in that
     * dialog. An empty input or a price within the bounds returns false and shows nothing.
     */
    private fun showFeeLimitDialog(minGasPrice: String, maxGasPrice: String, block: () -> Unit = {}): Boolean {
        val inputGasPrice = et_custom_fee_input_1?.text?.toString()
        val errorText =
            if (inputGasPrice.isNullOrEmpty()) {
                // This return leaves the whole function from inside the if expression, so no error
                // text is built.
                return false
            } else if (AmountUtils.compare(inputGasPrice, minGasPrice) < 0) {
                getString(R.string.gas_price_to_low)
            } else if (AmountUtils.compare(inputGasPrice, maxGasPrice) > 0) {
                getString(R.string.gas_price_to_high)
            } else {
                ""
            }

        return if (errorText.isNotEmpty()) {
            val dialog = CustomFeeMoreThanLimitDialog.newInstance(errorText)
            dialog.confirmListener = object : CustomFeeMoreThanLimitDialog.ConfirmClickListener {
                override fun onConfirmClick() {
                    block.invoke()
                }
            }
            dialog.show(supportFragmentManager)
            true
        } else false
    }

    private fun updateBalanceUI() {
        tx_main_chain_balance.text =
            "$coinU ${getString(R.string.balance)} $balance"
    }

    /**
     * Fee in Gwei is limit × price. For example, 21000 × 20 = 420000 Gwei, which the 9-place shift
     * turns into 0.00042 of the coin before it is formatted.
     */
    internal fun updateFeeUI(gasPriceGwei: String, gasLimit: String) {
        val gweiFee = AmountUtils.multiply(gasLimit, gasPriceGwei) //gwei
        val coinFee = AmountUtils.shiftDecimal(gweiFee, 9)
        val formatFee = AmountUtils.formatAmount(coinFee)
        ToastUtils.logDebug(this, TAG, "gasLimit: $gasLimit, gasPrice: $gasPriceGwei, gwei: $gweiFee, feeETH: $coinFee, formatFee: $formatFee")

        val rate = AppContext.findCurrencyItem(coinU)?.display_close
        val legalFee = AmountUtils.multiply(formatFee, rate)
        // The fiat value is the formatted coin fee times the currency's display_close rate,
        // rounded to 2 decimals.
        val formatLegalFee = AmountUtils.roundTo(legalFee, 2)
        val legalUnit = UuidGenerator.legalUnit()
        ToastUtils.logDebug(this, TAG, "rate: $rate, legalFee: $legalFee, formatLegalFee: $formatLegalFee, legalUnit: $legalUnit")
        tx_fee_spread.text =
            "$formatFee $coinU ≈ $formatLegalFee $legalUnit"
        tx_fee_calculate.text =
            getString(R.string.fee_tip, gasPriceGwei, gasLimit, "9")
        // Confirm is enabled only if the balance covers the fee, input 2's error text is empty and
        // input 1's error label is hidden. The checks differ because updateCustomInput1Error hides
        // the label without clearing its text.
        val enough = AmountUtils.compare(balance, formatFee) >= 0
        val noError1 =
            ToastUtils.isEmpty(tx_custom_fee_input_2_error.text.toString())
        val noError2 = tx_custom_fee_input_1_error.visibility != View.VISIBLE
        tx_main_chain_amount_error.visibility = if (enough) View.GONE else View.VISIBLE
        tx_confirm.isEnabled = enough && noError1 && noError2
    }

    /**
     * The fields start from the transaction's own gas price and limit, not from a recommended
     * value.
     */
    private fun updateGasRelatedUI(gasInfo: EthGasInfoV2) {
        val gasPriceWei = tran.gasPrice!!
        val gasLimit = tran.gas!!
        val gasPriceGwei = AmountUtils.weiToGwei(gasPriceWei)
        updateFeeUI(gasPriceGwei, gasLimit)

        if ("ETH" == coinU) {
            cl_net_status_container.visibility = View.VISIBLE
            tx_recommend_title.text = getString(R.string.recommend_fee)
            tx_recommend_fee.visibility = View.VISIBLE
            tx_recommend_fee.text = "$gasPriceGwei Gwei"
            val statusText = getString(if (gasInfo.congestion) R.string.crowded else R.string.unblocked)
            val statusTextColor = if (gasInfo.congestion) "#eb5943" else "#11b979"
            tx_net_status.text = Html.fromHtml(getString(R.string.net_status, statusTextColor, statusText))
            updateTimeUI(gasInfo, gasPriceWei)
            tx_recommend_fee.setOnClickListener {
                stall_seekbar.setDefaultValue(gasPriceWei)
            }
        } else {
            cl_net_status_container.visibility = View.GONE
            tx_recommend_title.text = ""
            tx_recommend_fee.visibility = View.GONE
            tx_recommend_fee.setOnClickListener(null)
        }

        stall_seekbar.setRange(gasInfo.fast, gasInfo.slow, gasPriceWei, "Gwei")
        // These setText calls happen before any watcher is attached, so filling the fields does
        // not run validation or recompute the fee.
        et_custom_fee_input_1.setText(gasPriceGwei)
        et_custom_fee_input_2.setText(gasLimit)
        // Typed-price bounds in whole Gwei: the maximum is fast × 1.5 and the minimum is slow ×
        // 0.5. For example, fast 40 and slow 10 give 60 and 5.
        val maxGasPrice = AmountUtils.scale(gasInfo.fastGwei(), "1.5", 0)
        val minGasPrice = AmountUtils.scale(gasInfo.slowGwei(), "0.5", 0)
        val maxGasLimit = gasInfo.limit_max
        val minGasLimit = gasInfo.limit_min
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trims the gas price to at most 2 decimals before it is validated and used.
                StringUtils.limitDecimals(s, 2)
                // An empty or zero price shows the invalid-number error, yet the fee is still
                // recomputed with "0".
                val error = if (StringUtils.isEmptyOrZero(s.toString())) R.string.input_valid_num else 0
                updateCustomInput1Error(if (error == 0) "" else getString(error))
                val gasPrice = s.toString().let { if (ToastUtils.isEmpty(it)) "0" else it }
                val inputGasPriceWei = AmountUtils.gweiToWei(gasPrice)
                updateTimeUI(gasInfo, inputGasPriceWei)
                var gasLimit = et_custom_fee_input_2.text.toString()
                    .let { if (ToastUtils.isEmpty(it)) "0" else it }

                updateFeeUI(gasPrice, gasLimit)
            }
        }
        et_custom_fee_input_1.addTextChangedListener(watcher)
        et_custom_fee_input_1.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                // Leaving input 1 checks the typed price against the Gwei bounds and warns if it
                // is outside them.
                showFeeLimitDialog(minGasPrice, maxGasPrice)
            }
        }

        stall_seekbar.setOnProgressChangedListener {
            val newGasPrice = stall_seekbar?.getValue() ?: "0"
            ToastUtils.logDebug(this, TAG, "newGasPrice = $newGasPrice")
            // The watcher is detached while the seekbar value is written, so this programmatic
            // change does not run the input-1 validation and recomputation a second time.
            et_custom_fee_input_1.removeTextChangedListener(watcher)
            et_custom_fee_input_1.setText(newGasPrice)
            et_custom_fee_input_1.addTextChangedListener(watcher)
            val gasPriceWei = AmountUtils.gweiToWei(newGasPrice)
            updateTimeUI(gasInfo, gasPriceWei)
            val gasLimit = et_custom_fee_input_2.text.toString()
                .let { if (ToastUtils.isEmpty(it)) "0" else it }

            updateFeeUI(newGasPrice, gasLimit)
        }

        et_custom_fee_input_2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val inputGasLimit = s.toString()
                // An empty limit counts as too low; the bounds are limit_min, which is the
                // transaction's gas, and limit_max from the gas info.
                val error = if (ToastUtils.isEmpty(inputGasLimit) || AmountUtils.compare(inputGasLimit, minGasLimit) < 0) {
                    getString(R.string.gas_limit_to_low, minGasLimit)
                } else if (AmountUtils.compare(inputGasLimit, maxGasLimit) > 0) {
                    getString(R.string.gas_limit_to_high, maxGasLimit)
                } else {
                    ""
                }
                tx_custom_fee_input_2_error.text = error
                val gasLimitFinal = if (ToastUtils.isEmpty(inputGasLimit)) "0" else inputGasLimit
                val gasPrice = et_custom_fee_input_1.text.toString()
                    .let { if (ToastUtils.isEmpty(it)) "0" else it }
                val gasPriceWei = AmountUtils.gweiToWei(gasPrice)
                updateTimeUI(gasInfo, gasPriceWei)
                updateFeeUI(gasPrice, gasLimitFinal)
            }
        })

        // Switching on swaps the seekbar for the custom inputs; switching off moves the typed
        // price back onto the seekbar and recomputes everything from the seekbar's value.
        switch_custom_fee.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                if ("ETH" == coinU) {
                    stall_seekbar.visibility = View.GONE
                }
                cl_custom_fee_input_container.visibility = View.VISIBLE
            } else {
                if ("ETH" == coinU) {
                    stall_seekbar.visibility = View.VISIBLE
                }
                cl_custom_fee_input_container.visibility = View.GONE
                val gasWei = et_custom_fee_input_1.text.toString()
                    .let { if (ToastUtils.isEmpty(it)) "0" else it }
                    .let { AmountUtils.gweiToWei(it) }
                // The seekbar gets the typed price in wei; its value is then read back and shown
                // as the price, with any non-positive value shown as "0".
                stall_seekbar.setDefaultValue(gasWei)
                val newGasPrice = getSeekbarGasPrice(gasInfo)
                    .let { if (AmountUtils.compareToZero(it) > 0) it else "0" }
                ToastUtils.logDebug(this, TAG, "newGasPrice = $newGasPrice")
                et_custom_fee_input_1.removeTextChangedListener(watcher)
                et_custom_fee_input_1.setText(newGasPrice)
                et_custom_fee_input_1.addTextChangedListener(watcher)
                val newGasPriceWei = AmountUtils.gweiToWei(newGasPrice)
                updateTimeUI(gasInfo, newGasPriceWei)

                // Turning custom off always recomputes the fee with the transaction's gas limit,
                // which matches what currentGasInfo returns while the panel is hidden, although
                // input 2 keeps whatever text it had.
                val newGasLimit = tran.gas!!
                updateFeeUI(newGasPrice, newGasLimit)
            }
        }

        tx_confirm.setOnClickListener {
            if (!showFeeLimitDialog(minGasPrice, maxGasPrice, { confirm() })) {
                confirm()
            }
        }
    }

    /**
     * The feelist must be in ascending gasprice order. The first entry whose price is at least the
     * given one supplies the wait time. If the price is above every entry, the last entry's time
     * is used instead.
     */
    internal fun updateTimeUI(gasInfo: EthGasInfoV2, gasPriceWei: String) {
        // On other coins the estimated-time text is never updated.
        if ("ETH" != coinU) {
            return
        }
        gasInfo.feelist?.let { feeList ->
            if (feeList.isEmpty()) {
                return
            }
            var feeItem: EthGasPriceItem? = null
            for (item in feeList) {
                // Both sides are parsed with BigDecimal, so every gasprice must be a numeric
                // string in wei, like the argument, or parsing throws.
                if (BigDecimal(gasPriceWei) <= BigDecimal(item.gasprice)) {
                    feeItem = item
                    break
                }
            }
            val timeText = feeItem?.let { item ->
                getString(R.string.estimated_time, DateUtils.formatWaitTime(this, item.waitsecend))
            } ?: getString(R.string.estimated_time, DateUtils.formatWaitTime(this, feeList.last().waitsecend))
            tx_estimated_time.text = Html.fromHtml(timeText)
        }
    }

    /**
     * A retry after the error state sends both requests again.
     */
    override fun onRetryLoadData() {
        fetchData()
    }

    fun updateCustomInput1Error(error: String?) {
        // Null or empty hides the label and leaves its old text; the confirm check in updateFeeUI
        // relies only on visibility.
        if (error.isNullOrEmpty()) {
            tx_custom_fee_input_1_error?.visibility = View.GONE
        } else {
            tx_custom_fee_input_1_error?.visibility = View.VISIBLE
            tx_custom_fee_input_1_error?.text = error
        }
    }

    /**
     * A touch outside both input 1 and the confirm button clears input 1's focus and hides the
     * keyboard, unless input 2 has focus. Losing focus runs the price-bounds check; touches on
     * confirm are excluded because the confirm click runs that check itself.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val editRect = IntArray(2).run {
            et_custom_fee_input_1?.getLocationOnScreen(this)

            RectF(
                this[0].toFloat(),
                this[1].toFloat(),
                (this[0] + (et_custom_fee_input_1?.width ?: 0)).toFloat(),
                (this[1] + (et_custom_fee_input_1?.height ?: 0)).toFloat()
            )
        }

        val confirmRect = IntArray(2).run {
            tx_confirm?.getLocationOnScreen(this)

            RectF(
                this[0].toFloat(),
                this[1].toFloat(),
                (this[0] + (tx_confirm?.width ?: 0)).toFloat(),
                (this[1] + (tx_confirm?.height ?: 0)).toFloat()
            )
        }

        // rawX and rawY are screen coordinates, matching the rectangles from getLocationOnScreen.
        val touchPoint = Pair(ev.rawX, ev.rawY)
        if (!editRect.contains(touchPoint.first, touchPoint.second) &&
            !confirmRect.contains(touchPoint.first, touchPoint.second)
        ) {
            if (et_custom_fee_input_2 != null && !et_custom_fee_input_2.hasFocus()) {
                et_custom_fee_input_1?.clearFocus()
                KeyboardUtils.hideSoftInput(et_custom_fee_input_1, this)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Compares the transaction's wei gas price and gas limit with the current choice; if either
     * differs, back only proceeds when the dialog's positive button is pressed.
     */
    override fun onBackClick(view: View) {
        val tran = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction
        val gasInfo = currentGasInfo()
        if (AmountUtils.compare(tran.gasPrice, gasInfo.first) != 0 ||
            AmountUtils.compare(tran.gas, gasInfo.second) != 0) {
            MessageDialog(getString(R.string.wc_fee_and_data_back_tip), getString(R.string.to_modify))
                .setPositiveClickListener {
                    super.onBackClick(view)
                }
                .show(supportFragmentManager)
        } else {
            super.onBackClick(view)
        }
    }

    /**
     * Loading starts only after the base class has handled its own request.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }
}
