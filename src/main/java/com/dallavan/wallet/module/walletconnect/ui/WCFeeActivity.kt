/*
 * Lets the user review and change the gas price and gas limit of a WalletConnect transaction
 * received in the intent, then returns the chosen values as the activity result. handleIntent
 * stores the coin symbol and the transaction. requestData runs fetchData, which loads the balance
 * and the gas info together and shows the content only after both have arrived. updateGasRelatedUI
 * fills the screen from the transaction and wires the seek bar, both inputs, the custom switch and
 * the confirm label; each change recomputes the fee through updateFeeUI and the wait time through
 * updateTimeUI. confirm and onBackClick both read the current values through currentGasInfo, which
 * gives the gas price in wei.
 */
package com.dallavan.wallet.module.walletconnect.ui

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.text.Editable
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import com.suke.widget.SwitchButton
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityWcFeeBinding
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.ServiceLocator
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import java.math.BigDecimal

class WCFeeActivity : BaseBindingActivity<ActivityWcFeeBinding>() {
    companion object {
        private const val TAG = "WCFeeActivity"
        private const val PARAM_TRAN = "tran"
    }

    /**
     * Coin symbol as received in the intent; it is compared with the exact string "ETH" to choose
     * the ETH-only widgets, and coinL is its lowercase form used in the API calls.
     */
    private lateinit var coinU: String
    private lateinit var coinL: String
    /**
     * Transaction from the intent; its gasPrice (wei) and gas (limit) fill the UI, and the gas
     * value also becomes the minimum allowed gas limit.
     */
    private lateinit var tran: WCEthereumTransaction
    /**
     * Stays null until the balance response arrives; updateFeeUI compares it with the fee.
     */
    private var balance: String? = null
    private var gasInfo: EthGasInfoV2? = null
    /**
     * Kept so that a later updateGasRelatedUI call can detach the previous price watcher before
     * writing new text.
     */
    private var gasPriceWatcher: TextWatcher? = null

    override fun getTitleId(): Int {
        return R.string.wc_fee
    }

    /**
     * tran and coinL are set only on the success branch, so they are initialised only when this
     * returns true; a missing transaction or an empty coin gives false.
     */
    override fun handleIntent(intent: Intent): Boolean {
        coinU = intent.getStringExtra("coin") ?: ""
        val serializableExtra = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction?
        return when {
            null == serializableExtra -> false
            TextUtil.isEmpty(coinU) -> false
            else -> {
                tran = serializableExtra
                coinL = coinU.lowercase()
                true
            }
        }
    }

    override fun initializeView() {
        super.initializeView()
        if ("ETH" != coinU) {
            binding.feeSeekBar.visibility = View.GONE
        }
        binding.feeSeekBar.setDividerBottomVisible(false)
        // The gas price input accepts unsigned decimals because it is entered in Gwei; the gas
        // limit input accepts whole digits only.
        binding.gasPriceInput.keyListener = DigitsKeyListener.getInstance(false, true)
        binding.gasLimitInput.keyListener = DigitsKeyListener.getInstance("0123456789")
    }

    override fun onBackClick(v: View?) {
        // The transaction is read again from the intent and compared with the current values. The
        // price is compared in wei, as currentGasInfo converts the input, and the limit is
        // compared directly. If either differs, a dialog asks before leaving.
        val oldTran = intent.getSerializableExtra(PARAM_TRAN) as WCEthereumTransaction
        val pair = currentGasInfo()
        if (
            BigDecimalUtil.compare(oldTran.gasPrice, pair.first) == 0 &&
            BigDecimalUtil.compare(oldTran.gas, pair.second) == 0
        ) {
            super.onBackClick(v)
        } else {
            MessageDialog(
                getString(R.string.cancel),
                getString(R.string.wc_abandon_modification)
            ).setClickListener(View.OnClickListener {
                super@WCFeeActivity.onBackClick(v)
            }).show(supportFragmentManager)
        }
    }

    override fun onRetryLoadData() {
        fetchData()
    }

    override fun requestData() {
        super.requestData()
        fetchData()
    }

    /**
     * Both requests are merged, so their responses can arrive in either order; onSuccess tells
     * them apart by the type of data. A failed or non-zero-code response from either one shows the
     * error state.
     */
    private fun fetchData() {
        if (!isProgressShowing) {
            showProgress()
        }
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        val balanceObservable: Observable<HttpResult<CoinBalance>> = walletApi.getBalance(coinL)
        val coinObservable: Observable<HttpResult<EthGasInfoV2>> =
            walletApi.getEthGasV2(coinL)
        Observable.merge(balanceObservable, coinObservable)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.logError(this, responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) {
                        showError()
                        return
                    }
                    if (t.code != 0) {
                        AppLogger.logError(this, t.message)
                        showError(t.message)
                        return
                    }
                    if (t.data == null) {
                        showError()
                        return
                    }

                    if (t.data is CoinBalance) {
                        balance = (t.data as CoinBalance).balance
                        updateBalanceUI()
                    }

                    if (t.data is EthGasInfoV2) {
                        val gas = t.data as EthGasInfoV2
                        val currentGasPrice = tran.gasPrice
                        // Widens the slow/fast range so that it contains the transaction's own
                        // price. For example, with slow 10, fast 30 and a transaction price of 40,
                        // fast becomes 40; with a price of 5, slow becomes 5.
                        if (BigDecimalUtil.compare(currentGasPrice, gas.slow) < 0) {
                            gas.slow = tran.gasPrice!!
                        } else if (BigDecimalUtil.compare(tran.gasPrice, gas.fast) > 0) {
                            gas.fast = tran.gasPrice!!
                        }

                        // Replaces the server minimum with the transaction's gas, so a gas limit
                        // below the requested one is flagged as too low in the limit watcher.
                        gas.limit_min = tran.gas!!
                        gasInfo = gas
                        updateGasRelatedUI(gasInfo!!)
                    }

                    // Content appears only when both responses have been handled, whichever came
                    // last.
                    if (!AppLogger.isEmpty(balance) && null != gasInfo) {
                        showContent()
                    }
                }
            })
    }

    /**
     * Reads the seek bar's current value, or "0" when it has none.
     */
    private fun getSeekbarGasPrice(gasInfo: EthGasInfoV2): String {
        return binding.feeSeekBar.value ?: "0"
    }

    private fun updateBalanceUI() {
        binding.feeTextNine.text = "$coinU ${getString(R.string.available)} $balance"
    }

    /**
     * The limit comes from tran.gas while the custom layout is hidden, so seek-bar mode always
     * keeps the original limit. An empty input counts as "0".
     */
    private fun currentGasInfo(): Pair<String, String> {
        val gasPrice = binding
            .gasPriceInput
            .text
            .toString()
            .let { if (AppLogger.isEmpty(it)) "0" else it }
        val gasLimit = if (binding.layoutCustom.visibility == View.GONE) {
            tran.gas!!
        } else {
            binding
                .gasLimitInput
                .text
                .toString()
                .let { if (AppLogger.isEmpty(it)) "0" else it }
        }
        return Pair(BigDecimalUtil.GweiToWei(gasPrice), gasLimit)
    }

    /**
     * Returns true only when a warning dialog was shown; an empty price or a price inside [min,
     * max] returns false. block runs only when the dialog is confirmed, which lets the confirm
     * label defer confirm() until the user accepts.
     */
    private fun showFeeLimitDialog(
        min: String,
        max: String,
        block: () -> Unit = {},
    ): Boolean {
        val gasPrice = binding.gasPriceInput.text?.toString()
        if (gasPrice.isNullOrEmpty()) {
            return false
        }

        val msg = when {
            BigDecimalUtil.compare(gasPrice, min) < 0 -> getString(R.string.wc_fee_too_low)

            BigDecimalUtil.compare(gasPrice, max) > 0 -> getString(R.string.wc_high_fee_warning)

            else -> ""
        }
        return if (msg.isEmpty()) {
            false
        } else {
            CustomFeeMoreThanLimitDialog.newInstance(msg).apply {
                setListener(object : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
                    override fun onConfirmClick() {
                        block()
                    }
                })
            }.show(supportFragmentManager)
            true
        }
    }

    /**
     * The initial values come from the transaction and not from gasInfo; gasInfo supplies only the
     * range, the congestion state, the limits and the wait times.
     */
    private fun updateGasRelatedUI(gasInfo: EthGasInfoV2) {
        val gasPriceWei = tran.gasPrice!!
        val gasLimitWei = tran.gas!!
        val precision = CoinUtil.getGweiPrecision(coinU)
        val gasPriceGwei = BigDecimalUtil.weiToGwei(gasPriceWei, precision)
        updateFeeUI(gasPriceGwei, gasLimitWei)

        if ("ETH" == coinU) {
            binding.layoutBottom.visibility = View.VISIBLE
            binding.feeTextThirteen.text = getString(R.string.gas_five)

            binding.feeTextTwelve.visibility = View.VISIBLE
            binding.feeTextTwelve.text = "$gasPriceGwei Gwei"

            // Congestion shows the wc_low text in red; otherwise the unblocked text shows in
            // orange.
            val congestionStringId = if (gasInfo.congestion) R.string.wc_low else R.string.unblocked
            val congestionColor = if (gasInfo.congestion) R.color.red_2 else R.color.orange_2
            val congestionString = getString(congestionStringId)
            binding.feeTextEleven.setText(congestionString)
            binding.feeTextEleven.setTextColor(getColor(congestionColor))
            updateTimeUI(gasInfo, gasPriceWei)
            // Tapping the shown price moves the seek bar back to the transaction's gas price.
            binding.feeTextTwelve.setOnClickListener {
                binding.feeSeekBar.setDefaultValue(gasPriceWei)
            }
        } else {
            binding.layoutBottom.visibility = View.GONE
            binding.feeTextThirteen.text = ""

            binding.feeTextTwelve.visibility = View.GONE
            binding.feeTextTwelve.setOnClickListener(null)
        }

        binding.feeSeekBar.setCustomDataFixedMax(gasInfo.fast, gasInfo.slow, gasPriceWei, "Gwei")
        // The old watcher is removed and the new one is attached only after both setText calls, so
        // filling the inputs here does not run the price watcher.
        gasPriceWatcher?.let { binding.gasPriceInput.removeTextChangedListener(it) }
        binding.gasPriceInput.setText(gasPriceGwei)
        binding.gasLimitInput.setText(gasLimitWei)

        // Warning bounds in Gwei: max is 1.5 × fast and min is 0.5 × slow. For example, slow 10
        // and fast 40 give min 5 and max 60. The closures below capture these values until the
        // next call.
        val max = BigDecimalUtil.mul(gasInfo.fastGwei(precision), "1.5", precision)
        val min = BigDecimalUtil.mul(gasInfo.slowGwei(precision), "0.5", precision)
        val maxLimit = gasInfo.limit_max
        val minLimit = gasInfo.limit_min
        val gasPriceTextWatcher: TextWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // The input is trimmed to the coin's Gwei precision first. An empty or zero value
            // shows the error line, which must be set before updateFeeUI because that method reads
            // its visibility to enable the confirm label.
            override fun afterTextChanged(editable: Editable?) {
                TextUtil.formatDecimal(editable, CoinUtil.getGweiPrecision(coinU))
                updateCustomInput1Error(if (TextUtil.isEmptyOrZero(editable.toString())) {
                    getString(R.string.input_valid_num)
                } else {
                    ""
                })

                val gasPrice = (if (AppLogger.isEmpty(editable.toString())) {
                    "0"
                } else {
                    editable.toString()
                })
                val gasPriceWei = BigDecimalUtil.GweiToWei(gasPrice)
                updateTimeUI(gasInfo, gasPriceWei)
                val gasLimit = binding.gasLimitInput.text.toString()
                updateFeeUI(gasPrice, if (AppLogger.isEmpty(gasLimit)) "0" else gasLimit)
            }
        }
        gasPriceWatcher = gasPriceTextWatcher
        binding.gasPriceInput.addTextChangedListener(gasPriceTextWatcher)
        binding.gasPriceInput.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                showFeeLimitDialog(min, max)
            }
        }

        // The watcher is detached around setText, so a seek-bar move does not rerun the price
        // validation; the time and fee are recomputed here instead.
        binding.feeSeekBar.setOnProgressChangedListener {
            val newGasPrice = binding.feeSeekBar.value ?: "0"
            AppLogger.logDebug(this, TAG, "newGasPrice = $newGasPrice")
            binding.gasPriceInput.removeTextChangedListener(gasPriceTextWatcher)
            binding.gasPriceInput.setText(newGasPrice)
            binding.gasPriceInput.addTextChangedListener(gasPriceTextWatcher)

            val newGasPriceWei = BigDecimalUtil.GweiToWei(newGasPrice)
            updateTimeUI(gasInfo, newGasPriceWei)
            val gasLimitStr = binding.gasLimitInput.text.toString()
            updateFeeUI(newGasPrice, if (AppLogger.isEmpty(gasLimitStr)) "0" else gasLimitStr)
        }

        binding.gasLimitInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // An empty limit or one below minLimit shows gas_too_low, and one above maxLimit shows
            // gas_too_large. For example, with minLimit 21000 an input of 20000 is flagged. A
            // non-empty valueText disables the confirm label in updateFeeUI.
            override fun afterTextChanged(editable: Editable?) {
                val gasLimit = editable.toString()
                val text = if (AppLogger.isEmpty(gasLimit)
                    || BigDecimalUtil.compare(gasLimit, minLimit) < 0
                ) {
                    getString(R.string.gas_too_low, minLimit)
                } else if (BigDecimalUtil.compare(gasLimit, maxLimit) > 0) {
                    getString(R.string.gas_too_large, maxLimit)
                } else {
                    ""
                }
                binding.valueText.text = text

                val gasLimit2 = if (AppLogger.isEmpty(gasLimit)) { "0" } else { gasLimit }

                val gasPriceStr = binding.gasPriceInput.text.toString()
                val gasPrice = if (AppLogger.isEmpty(gasPriceStr)) "0" else gasPriceStr
                val gasPriceWei = BigDecimalUtil.GweiToWei(gasPrice)

                updateTimeUI(gasInfo, gasPriceWei)
                updateFeeUI(gasPrice, gasLimit2)
            }
        })

        binding.switchButton.setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            // On: the custom inputs are shown, and for ETH the seek bar is hidden. Off: the typed
            // price is pushed into the seek bar in wei and read back, a non-positive value becomes
            // "0", and it is written to the input without the watcher. The fee then uses tran.gas,
            // matching what currentGasInfo returns in this mode.
            override fun onCheckedChanged(view: SwitchButton?, isChecked: Boolean) {
                if (isChecked) {
                    if ("ETH" == coinU) {
                        binding.feeSeekBar.visibility = View.GONE
                    }
                    binding.layoutCustom.visibility = View.VISIBLE
                } else {
                    if ("ETH" == coinU) {
                        binding.feeSeekBar.visibility = View.VISIBLE
                    }
                    binding.layoutCustom.visibility = View.GONE

                    val gasPriceStr = binding.gasPriceInput.text.toString()
                    val gasPriceGwei = if (AppLogger.isEmpty(gasPriceStr)) "0" else gasPriceStr
                    val gasPriceWeiTmp = BigDecimalUtil.GweiToWei(gasPriceGwei)
                    binding.feeSeekBar.setDefaultValue(gasPriceWeiTmp)
                    var seekbarGasPrice = getSeekbarGasPrice(gasInfo)
                    if (BigDecimalUtil.compareWithZero(seekbarGasPrice) <= 0) {
                        seekbarGasPrice = "0"
                    }
                    AppLogger.logDebug(this@WCFeeActivity, TAG, "newGasPrice = $seekbarGasPrice")
                    binding.gasPriceInput.removeTextChangedListener(gasPriceTextWatcher)
                    binding.gasPriceInput.setText(seekbarGasPrice)
                    binding.gasPriceInput.addTextChangedListener(gasPriceTextWatcher)

                    val newGasPriceWei = BigDecimalUtil.GweiToWei(seekbarGasPrice)
                    updateTimeUI(gasInfo, newGasPriceWei)
                    val gasLimitWei = tran.gas!!
                    updateFeeUI(seekbarGasPrice, gasLimitWei)
                }
            }
        })

        // If the price is out of range, confirm() waits for the dialog's confirmation; otherwise
        // it runs at once.
        binding.labelText.setOnClickListener {
            if (!showFeeLimitDialog(min, max) { confirm() }) {
                confirm()
            }
        }
    }

    /**
     * Result extras are the gas limit as "gas", the price in wei as "gasPrice", and the displayed
     * fee string as "feeText".
     */
    internal fun confirm() {
        val intent = Intent()
        val info = currentGasInfo()
        val gasPrice = info.first
        val gasLimit = info.second
        intent.putExtra("gas", gasLimit)
        intent.putExtra("gasPrice", gasPrice)
        LogUtil.d(TAG, "tx_fee_spread.text = ${binding.feeTextEight.text}")
        intent.putExtra("feeText", binding.feeTextEight.text)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * titleText doubles as the gas price error line; while it is visible, updateFeeUI keeps the
     * confirm label disabled.
     */
    fun updateCustomInput1Error(error: String?) {
        if (error.isNullOrEmpty()) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
            binding.titleText.text = error
        }
    }

    /**
     * Multiplies the limit by the Gwei price. For example, limit 21000 and price 20 give 420000,
     * which parseCoin2Decimal turns into a coin amount with 9 as its decimal argument.
     */
    internal fun updateFeeUI(gasPriceGwei: String, gasLimit: String) {
        val gwei = BigDecimalUtil.mulNoScale(gasLimit, gasPriceGwei)
        val feeETH = BigDecimalUtil.parseCoin2Decimal(gwei, 9)
        val formatFee = BigDecimalUtil.formatCoinAmount(feeETH)

        AppLogger.logDebug(
            this,
            TAG,
            "gasLimit: $gasLimit, " +
                    "gasPrice: $gasPriceGwei, " +
                    "gwei: $gwei, " +
                    "feeETH: $feeETH, " +
                    "formatFee: $formatFee"
        )
        // The fiat value is the formatted fee times the currency's display_close rate, formatted
        // to 2 places.
        val currentCurrency = AppModule.provideCurrentCurrency(coinU)
        val rate = currentCurrency?.display_close
        val legalFee = BigDecimalUtil.mulNoScale(formatFee, rate)
        val formatLegalFee = BigDecimalUtil.formatLegal(legalFee, 2)
        val legalUnit = UnitUtil.legalUnit()
        AppLogger.logDebug(
            this,
            TAG,
            "rate: $rate, " +
                    "legalFee: $legalFee, " +
                    "formatLegalFee: $formatLegalFee, " +
                    "legalUnit: $legalUnit"
        )
        val legalFeeStr = "$formatFee ${FeeUtil.getFeeUnit(coinU)} ≈ $formatLegalFee $legalUnit"
        binding.feeTextEight.text = legalFeeStr

        binding.feeTextSeven.text = getString(
            R.string.fee_desc,
            gasPriceGwei,
            gasLimit,
            "9"
        )

        // The balance is compared with the formatted fee. The label is enabled only when the
        // balance covers the fee, no gas limit warning is shown and the price error line is
        // hidden.
        val isBalanceEnough = BigDecimalUtil.compare(balance, formatFee) >= 0
        val isAmountEmpty = AppLogger.isEmpty(binding.valueText.text.toString())
        val isTitleTxtShow = binding.titleText.visibility == View.VISIBLE
        binding.feeTextFour.visibility = if (isBalanceEnough) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.labelText.isEnabled = isBalanceEnough && isAmountEmpty && !isTitleTxtShow
    }

    /**
     * Does nothing for coins other than ETH or for an empty fee list. Matching goes in list order.
     * For example, with fee list prices [10, 20, 30], an entered 25 uses the wait of the 30 entry.
     */
    internal fun updateTimeUI(gasInfo: EthGasInfoV2, gasPrice: String) {
        if ("ETH" != coinU) {
            return
        }

        val feelist = gasInfo.feelist
        if (feelist.isNullOrEmpty()) {
            return
        }

        // first fee level whose gas price is at least the entered one
        val more = feelist.firstOrNull {
            BigDecimal(gasPrice) <= BigDecimal(it.gasprice)
        }
        if (more != null) {
            val time = TimeUtil.formatLong2TimeMaxUnit(this, more.waitsecend)
            binding.feeTextSix.text = time
        } else {
            // No entry is high enough, as with an entered 35 in that example, so the last entry's
            // wait time is shown.
            val last = feelist.lastOrNull()
            binding.feeTextSix.text = last?.waitsecend?.let {
                TimeUtil.formatLong2TimeMaxUnit(this, it)
            }
        }
    }

    /**
     * A touch outside the price input and the confirm label, while the gas limit input is not
     * focused, clears the price focus and closes the keyboard. Clearing the focus fires the focus
     * listener, which may show the fee warning dialog; excluding the label keeps a confirm tap
     * from also raising that dialog.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val location = IntArray(2)
        binding.gasPriceInput.getLocationOnScreen(location)
        val gasPriceRectF = RectF(
            location[0].toFloat(),
            location[1].toFloat(),
            (location[0] + binding.gasPriceInput.width).toFloat(),
            (location[1] + binding.gasPriceInput.height).toFloat(),
        )

        val location2 = IntArray(2)
        binding.labelText.getLocationOnScreen(location2)
        val bntWCOkRectF = RectF(
            location2[0].toFloat(),
            location2[1].toFloat(),
            (location2[0] + binding.labelText.width).toFloat(),
            (location2[1] + binding.labelText.height).toFloat(),
        )
        val x = ev.rawX
        val y = ev.rawY
        if (
            !gasPriceRectF.contains(x, y) &&
            !bntWCOkRectF.contains(x, y) &&
            !binding.gasLimitInput.hasFocus()
        ) {
            binding.gasPriceInput.clearFocus()
            KeyBoardUtils.closeKeyboard(binding.gasPriceInput, this)
        }
        return super.dispatchTouchEvent(ev)
    }
}
