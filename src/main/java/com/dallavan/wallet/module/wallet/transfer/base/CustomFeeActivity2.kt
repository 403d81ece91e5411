/*
 * Lets the user pick a gas price and gas limit for the Ethereum transaction passed in the intent,
 * then hands the choice back to the caller as an activity result. handleIntent reads the coin and
 * the transaction, initializeView seeds gasPriceGwei and gasLimit from that transaction, and
 * requestData fetches the balance and gas info as one merged stream. populateFromGasInfo then
 * widens the suggested range, fills the views and sets up the slider. The price comes from the
 * slider or, when the toggle is checked, from a text field; both paths write gasPriceGwei, and the
 * watchers validate input, refresh the fee line and gate the confirm view.
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.content.Intent
import android.text.Editable
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityCustomFeeBinding
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import io.reactivex.Observable
import kotlin.Pair
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator

class CustomFeeActivity2 : BaseBindingActivity<ActivityCustomFeeBinding>() {
    /**
     * Assigned in handleIntent; its gasPrice (in wei) is the starting price and its gas is both
     * the starting and the minimum gas limit.
     */
    private lateinit var tran: WCEthereumTransaction
    /**
     * The coin extra as given, used for precision, unit and currency lookups; coinL holds its
     * lowercase form for the API calls.
     */
    private lateinit var coinU: String
    private lateinit var coinL: String
    /**
     * Null until the gas-info response arrives; while null, getMinGasPrice and getMaxGasPrice
     * return "0" and updateGasViews does nothing.
     */
    var mEthGasInfoV2: EthGasInfoV2? = null
    private var balance: String? = null
    private var limitEnabled  = false
    /**
     * Recommended fast price in Gwei, set by populateFromGasInfo and compared against typed prices
     * in gasPriceWatcher.
     */
    private var fastGasPrice ="0"
    /**
     * Current price in Gwei as a decimal string; "0" marks "not chosen yet", and
     * populateFromGasInfo and the toggle handler check for it.
     */
    private var gasPriceGwei = "0"
    private var gasLimit = "0"
    /**
     * Both bounds stay "-1" until populateFromGasInfo copies limit_min and limit_max from the gas
     * info.
     */
    private var minGasLimit ="-1"
    private var maxGasLimit ="-1"
    /**
     * Decides in populateFromGasInfo whether the seek bar is configured or hidden.
     */
    private var useSlider = true
    /**
     * Tracks whether the two advanced sections are shown; flipped by clicks on imageIcon.
     */
    private var advancedVisible = true

    companion object

    /**
     * Lets a half-typed number compare as a number, e.g. "12." becomes "12" and "12" stays
     * unchanged.
     */
    private fun trimTrailingDot(s: String): String =
        if (s.endsWith(".")) s.substring(0, s.length - 1) else s

    private fun getMinGasLimit(): String {
        return minGasLimit
    }

    private fun getMaxGasLimit(): String {
        return maxGasLimit
    }

    /**
     * Upper bound for a typed price: 1.5 times the fast price in Gwei, so a fast price of 20 gives
     * 30.
     */
    private fun getMaxGasPrice(): String {
        return if (mEthGasInfoV2 == null) "0" else {
            val precision = CoinUtil.getGweiPrecision(coinU)
            BigDecimalUtil.mul(mEthGasInfoV2?.fastGwei(precision), "1.5", precision)
        }
    }

    /**
     * Lower bound for a typed price: half the slow price in Gwei, so a slow price of 10 gives 5.
     */
    private fun getMinGasPrice(): String {
        if (mEthGasInfoV2 == null) return "0"
        else {
            val precision = CoinUtil.getGweiPrecision(coinU)
            return BigDecimalUtil.mul(mEthGasInfoV2?.slowGwei(precision), "0.5", precision)
        }
    }

    /**
     * Returns true only when a warning dialog was shown. An empty or null input returns false, as
     * does a price within [min, max]. block runs only from the dialog's confirm callback.
     */
    private fun showLimitDialogIfNeeded(block: () -> Unit = {}): Boolean {
        val input = binding.inputFirst.text?.toString() ?: return false
        if (input.isEmpty()) return false
        var msg: String? = null
        if (BigDecimalUtil.compare(trimTrailingDot(input), getMinGasPrice()) < 0) {
            msg = getString(R.string.gas_price_frist_brief)
        } else if (BigDecimalUtil.compare(trimTrailingDot(input), getMaxGasPrice()) > 0) {
            msg = getString(R.string.gas_price_second_brief)
        }
        if (msg.isNullOrEmpty()) return false

        val dialog = CustomFeeMoreThanLimitDialog.newInstance(msg)
        dialog.setListener(object : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                block()
            }
        })

        dialog.show(supportFragmentManager)
        return true
    }
    /**
     * Runs after every edit of inputFirst. On any error it returns before storing, so gasPriceGwei
     * keeps its last accepted value and the fee line stays as it was.
     */
    private val gasPriceWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (s == null) return
            val precision = CoinUtil.getGweiPrecision(coinU)
            TextUtil.formatDecimal(s, precision)
            // Empty or zero is invalid; a price below the recommended one only warns when limitEnabled is set
            val exceedsLimit = !TextUtil.isEmptyOrZero(s.toString())
            // Example: "0" gives amount_invalid. "3", with limitEnabled set and a fast price of 5,
            // gives the low-price warning. Any other non-zero value gives "", which counts as
            // valid.
            val msg: String = if (exceedsLimit){
                if (limitEnabled &&  BigDecimalUtil.compare(trimTrailingDot(s.toString()),fastGasPrice) < 0){
                    getString(R.string.gas_limit_frist_brief)
                }else{
                    ""
                }
            } else getString(R.string.amount_invalid)
            updateCustomInput1Error(msg)
            if (msg.isNotEmpty()) return
            gasPriceGwei = s.toString()
            updateFeeDisplay(getFeeText())
            updateConfirmEnabled()
        }
    }
    /**
     * Unlike the price watcher, this one stores gasLimit and refreshes the fee even when the value
     * is out of range. The error view it shows then keeps confirm disabled through
     * updateConfirmEnabled. Each message is formatted with the bound that was crossed.
     */
    private val gasLimitWatcher: SimpleTextWatcher = object :SimpleTextWatcher(){
        override fun afterTextChanged(s: Editable?) {
            val msg: String? = if (BigDecimalUtil.compare(s.toString(),getMinGasLimit()) < 0){
                getString(2131886660,getMinGasLimit())
            }else if (BigDecimalUtil.compare(s.toString(),getMaxGasLimit()) > 0){
                getString(2131886659,getMaxGasLimit())
            }else{
                null
            }
            showCustomInput2Error(msg)
            gasLimit = s.toString()
            updateFeeDisplay(getFeeText())
            updateConfirmEnabled()
        }
    }

    /**
     * Because the two requests are merged, each result reaches onSuccess on its own, in either
     * order, and is handled by the type of its data.
     */
    private fun fetchData() {
        if (!isProgressShowing) showProgress()
        val hh = ServiceLocator.createService(CardanoApi::class.java)
        val qm = Observable.merge(
            hh.getBalance(coinL),
            hh.getEthGasV2(coinL)
        )
        qm.compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    AppLogger.showToast(this, responseThrowable?.message)
                }

                // A null result, a non-zero code or a null data field each lead to showError for
                // that single response.
                override fun onSuccess(t: HttpResult<*>?) {
                    if (t == null) {
                        showError()
                    } else if (t.code != 0) {
                        AppLogger.showToast(this, t.message)
                        showError(t.message)
                    } else if (t.data != null) {
                        val data = t.data
                        if (data is CoinBalance) {
                            balance = data.balance
                            binding.fontTextFirst.text = balance

                        }
                        if (data is EthGasInfoV2) {
                            val v = data
                            // Widens the suggested wei range to include the transaction's own
                            // price. Example: slow 10, fast 30, transaction 5 makes slow 5; a
                            // transaction price of 40 makes fast 40 instead.
                            if (BigDecimalUtil.compare(tran.gasPrice,v.slow) < 0){
                                v.slow = tran.gasPrice!!
                            }else if (BigDecimalUtil.compare(tran.gasPrice,v.fast) > 0){
                                v.fast = tran.gasPrice!!
                            }

                            val gasLimit = tran.gas!!

                            // 以交易自带的gas作为最低gas limit
                            v.limit_min = gasLimit
                            mEthGasInfoV2 = v
                            populateFromGasInfo()
                        }
                        // Content appears only once both responses have arrived, so the first
                        // response alone never reveals the form.
                        if (!AppLogger.isEmpty(balance) && mEthGasInfoV2 != null) {
                            showContent()
                        }
                    } else {
                        showError()
                    }
                }
            })
    }

    /**
     * Overwrites gasPriceGwei only while it is still "0", so the price seeded from the transaction
     * in initializeView survives.
     */
    private fun populateFromGasInfo() {
        val info = mEthGasInfoV2 ?: return
        // 转成可读单位再保存
        val precision = CoinUtil.getGweiPrecision(coinU)
        if (gasPriceGwei == "0") gasPriceGwei = BigDecimalUtil.weiToGwei(info.fast, precision)
        minGasLimit = info.limit_min
        maxGasLimit = info.limit_max

        binding.fontTextThird.text = BigDecimalUtil.weiToGwei(info.fast,precision) // 推荐价格
        fastGasPrice = BigDecimalUtil.weiToGwei(info.fast,precision)
        binding.fontTextFourth.text = tran.gas    // 推荐上限

        // setText fires the text watchers, which validate these values and may refresh the fee and
        // confirm state again.
        binding.inputFirst.setText(gasPriceGwei)
        // This is the field gasLimit from initializeView, not the local of the same name in
        // fetchData.
        binding.inputSecond.setText(gasLimit)
        updateFeeDisplay(getFeeText())
        if (useSlider) {
            binding.seekBar.setCustomDataFixedMax(info.fast, info.slow, BigDecimalUtil.GweiToWei(gasPriceGwei), "Gwei")
            // Slider moves store the price and refresh the fee without the text-field validation.
            binding.seekBar.setOnProgressChangedListener {
                gasPriceGwei = binding.seekBar.value ?: "0"
                // Enables confirm directly, without going through updateConfirmEnabled.
                if (gasPriceGwei != "0") binding.textTwelfth.isEnabled = true
                updateFeeDisplay(getFeeText())
            }
            updateGasViews()
            binding.constraintThird.visibility = View.VISIBLE
        } else {
            binding.seekBar.visibility = View.GONE
            binding.constraintThird.visibility = View.GONE
        }
    }

    /**
     * Multiplies limit by price in Gwei, then rescales with 9 decimals, the Gwei-per-coin
     * exponent. For example 21000 × 20 = 420000 Gwei, which becomes 0.00042 before formatting.
     */
    fun getFeeText(): String{
        val result = BigDecimalUtil.mulNoScale(gasLimit,gasPriceGwei)
        val fee = BigDecimalUtil.parseCoin2Decimal(result,9)
        val feeFormat = BigDecimalUtil.formatCoinAmount(fee)
        LogUtil.d("CustomFeeActivity2","fee = $feeFormat")
        return feeFormat
    }

    /**
     * The two visibility flags are true when the error views are GONE. Confirm is enabled only
     * with both inputs non-empty and neither error showing.
     */
    fun updateConfirmEnabled() {
        val feeAvailable = !binding.inputFirst.text.isNullOrEmpty() && !binding.inputSecond.text.isNullOrEmpty()
        val textFirstVisible = binding.textFourteenth.visibility == View.GONE
        val textSecondVisible = binding.textFifteenth.visibility == View.GONE
        val enabled = feeAvailable && textFirstVisible && textSecondVisible
        binding.textTwelfth.isEnabled = enabled
    }

    fun updateCustomInput1Error(error: String?) {
        if (!error.isNullOrEmpty()) {
            binding.textFourteenth.visibility = View.VISIBLE
            binding.textFourteenth.text = error
        } else {
            binding.textFourteenth.visibility = View.GONE
        }
    }

    fun showCustomInput2Error(error: String?) {
        if (!error.isNullOrEmpty()) {
            binding.textFifteenth.visibility = View.VISIBLE
            binding.textFifteenth.text = error
        } else {
            binding.textFifteenth.visibility = View.GONE
        }
    }

    /**
     * Refreshes the coin fee with its unit, the legal-currency value and the hint that repeats the
     * current price and limit.
     */
    fun updateFeeDisplay(fee: String) {
        val unit = FeeUtil.getFeeUnit(coinU)
        binding.textEighth.text = fee + "  " + unit
        binding.textEleventh.text = UnitUtil.legalUnit()
        updateLegalFee(fee)
        val feeDesc = getString(R.string.miner_custom_transfer_fee_hint,gasPriceGwei,gasLimit,"9")
        binding.textNinth.text = feeDesc
    }

    /**
     * When the toggle is checked, the price is read from the text field; otherwise it comes from
     * gasPriceGwei, which follows the slider. The limit comes from the transaction while
     * linearContent is hidden, otherwise from inputSecond. Empty values become "0", and only the
     * price is converted to wei. Example: checked with input "20" returns GweiToWei("20") and the
     * typed limit.
     */
    fun currentGasInfo(): Pair<String, String> {
        val gasPriceTmp = binding.inputFirst.text
        val firstGasPrice = if (!binding.switchToggle.isChecked) gasPriceGwei else gasPriceTmp.toString()

        val gasPrice = if (AppLogger.isEmpty(firstGasPrice)) "0" else firstGasPrice
        val gasUsed = if (binding.linearContent.visibility == View.GONE) {
            tran.gas!!
        } else {
            val gasUsedTmp = binding.inputSecond.text.toString()
            if (AppLogger.isEmpty(gasUsedTmp)) "0" else gasUsedTmp
        }
        return Pair(BigDecimalUtil.GweiToWei(gasPrice), gasUsed)
    }

    /**
     * Multiplies the coin fee by the current currency's display_close rate and shows it to 2
     * decimals, prefixed with "≈".
     */
    private fun updateLegalFee(fee: String) {
        val coinItem = AppModule.provideCurrentCurrency(coinU)
        val amountLegal = BigDecimalUtil.mulNoScale(fee, coinItem?.display_close)
        val feeLegal = BigDecimalUtil.formatLegal(amountLegal, 2)
        LogUtil.d("BaseTransferActivity", "feeLegal = $feeLegal")
        binding.textTenth.text = "≈$feeLegal"
    }

    /**
     * Shows the recommended-price row with the fast price in Gwei only in slider mode; text mode
     * hides it.
     */
    fun updateGasViews() {
        if (mEthGasInfoV2 == null) {
            return
        }

        if (binding.switchToggle.isChecked) {
            binding.textSixteenth.visibility = View.GONE
            binding.fontTextSecond.visibility = View.GONE
            binding.viewSecond.visibility = View.GONE
        } else {
            binding.textSixteenth.visibility = View.VISIBLE
            binding.fontTextSecond.visibility = View.VISIBLE
            binding.viewSecond.visibility = View.VISIBLE
            binding.textSixteenth.text = getString(R.string.recommended_price_and_quota)
            val precision = CoinUtil.getGweiPrecision(coinU)
            binding.fontTextSecond.text = mEthGasInfoV2?.fastGwei(precision) + "Gwei"
        }
    }

    /**
     * An empty coin extra closes the activity and returns false, so tran and coinL are never set
     * in that case.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        coinU = intent?.getStringExtra("coin") ?: ""
        if (TextUtil.isEmpty(coinU)) {
            finish()
            return false
        }else{
            coinL = coinU.lowercase()
            tran = intent?.getSerializableExtra("tran") as WCEthereumTransaction
            return true
        }
    }

    override fun initializeView() {
        super.initializeView()
        mTxTitle.text = getString(R.string.gas_setting)
        val unit = FeeUtil.getFeeUnit(coinU)
        binding.textThirteenth.text = getString(R.string.miner_mining_fee, unit)
        val precision = CoinUtil.getGweiPrecision(coinU)
        // Stored in Gwei so that populateFromGasInfo keeps it instead of falling back to the fast
        // price.
        gasPriceGwei = BigDecimalUtil.weiToGwei(tran.gasPrice, precision)
        gasLimit = tran.gas!!
        updateConfirmEnabled()
    }

    // Ignores a repeated click on the same view within the interval
    private inline fun View.onDebouncedClick(interval: Long = 500L, crossinline action: (View) -> Unit) {
        setOnClickListener { view ->
            val now = System.currentTimeMillis()
            val accepted = !(ClickUtil.lastClickTime != 0L && now - ClickUtil.lastClickTime < interval && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = now
            ClickUtil.lastClickViewId = view.id
            if (accepted) action(view)
        }
    }

    override fun registerListener() {
        super.registerListener()
        binding.imageIcon.onDebouncedClick {
            advancedVisible = !advancedVisible
            if (advancedVisible) {
                binding.constraintFourth.visibility = View.VISIBLE
                binding.constraintSixth.visibility = View.VISIBLE
                binding.imageIcon.setImageDrawable(getDrawable(R.drawable.sl_up_arrow))
            } else {
                binding.constraintFourth.visibility = View.GONE
                binding.constraintSixth.visibility = View.GONE
                binding.imageIcon.setImageDrawable(getDrawable(R.drawable.sl_down_arrow))
            }
        }
        binding.inputFirst.addTextChangedListener(gasPriceWatcher)
        binding.inputSecond.addTextChangedListener(gasLimitWatcher)
        // Leaving the price field checks the range with the default empty block, so confirming the
        // warning runs no further action.
        binding.inputFirst.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) showLimitDialogIfNeeded()
        }
        binding.fontTextSecond.setOnClickListener(this)
        // Switching to text mode copies the current price into inputFirst, which runs the watcher,
        // and then reads it back. Switching to slider mode moves the slider to the price in wei
        // and then takes the slider's value.
        binding.switchToggle.setOnCheckedChangeListener { view, isChecked ->
            if (isChecked) {
                binding.seekBar.visibility = View.GONE
                binding.linearContent.visibility = View.VISIBLE
                if (gasPriceGwei != "0") binding.inputFirst.setText(gasPriceGwei)
                gasPriceGwei = binding.inputFirst.text.toString()
            } else {
                binding.seekBar.visibility = View.VISIBLE
                binding.linearContent.visibility = View.GONE
                if (gasPriceGwei != "0") {
                    //Gwei to Wei
                    val weiValue = BigDecimalUtil.GweiToWei(gasPriceGwei)
                    binding.seekBar.setDefaultValue(weiValue)
                }
                gasPriceGwei = binding.seekBar.value ?: "0"
            }
            updateGasViews()
            updateFeeDisplay(getFeeText())
        }
        // Copies the recommended value into the input and puts the cursor at its end; the watcher
        // then validates it.
        binding.fontTextThird.onDebouncedClick {
            binding.inputFirst.setText(binding.fontTextThird.text)
            binding.inputFirst.setSelection(binding.fontTextThird.text.length)
        }
        binding.fontTextFourth.onDebouncedClick {
            binding.inputSecond.setText(binding.fontTextFourth.text)
            binding.inputSecond.setSelection(binding.fontTextFourth.text.length)
        }
        // The result carries the limit as "gas", the price in wei as "gasPrice", and the displayed
        // fee and legal-fee texts. The legal-fee text is the amount joined with its unit.
        binding.textTwelfth.onDebouncedClick {
            val intent = Intent()
            val pair = currentGasInfo()
            val gasPrice = pair.first
            val gasUsed = pair.second
            intent.putExtra("gas", gasUsed)
            intent.putExtra("gasPrice", gasPrice)
            val feeText = binding.textEighth.text.toString()
            val legalFeeText = (binding.textTenth.text.toString() + binding.textEleventh.text.toString())
            intent.putExtra("feeText", feeText)
            intent.putExtra("legalFeeText", legalFeeText)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Loading starts here; the form stays hidden until fetchData has both responses.
     */
    override fun requestData() {
        super.requestData()
        fetchData()
    }
}
