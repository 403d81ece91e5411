/*
 * Lets the user choose a gas price in Gwei and a gas limit for an Ethereum-style transfer, typed
 * into two inputs or picked on a seek bar, and returns the pair to the caller as "gasPrice" and
 * "gasLimit" extras with RESULT_OK. handleIntent reads the starting values and gas info from the
 * intent, initializeView seeds the inputs and limits from that info, and registerListener wires
 * the watchers and click handlers. Both watchers write into the shared gasPrice and gasLimit
 * fields, recompute the fee and refresh the confirm button, which is enabled only while both
 * inputs are filled and no error line is visible. The fiat value of the fee is refreshed whenever
 * a currency map arrives on the event bus. The balance is fetched from the network only while it
 * is still "0".
 */
package com.dallavan.wallet.module.wallet.transfer.base

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.View
import androidx.core.view.isGone
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityCustomFeeBinding
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.FeeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.AppLogger
import com.walletconnect.CardanoApi
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import org.greenrobot.eventbus.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class CustomFeeActivity : BaseBindingActivity<ActivityCustomFeeBinding>() {

    companion object

    private var needBar = false
    private var balance = "0"
    /**
     * Fast price in Gwei, set in initializeView; a typed price below it is rejected only when
     * isFromAcc is true.
     */
    private var fastGasPrice = "0"
    private var gasPrice = "0"
    private var gasLimit = "0"
    /**
     * Both limits stay "-1" until initializeView copies limit_min and limit_max from the gas info;
     * the gas limit watcher compares input against them.
     */
    private var minGasLimit = "-1"
    private var maxGasLimit = "-1"
    private var tokenItem: TokenItem? = null
    private var ethGasInfo: EthGasInfoV2? = null
    /**
     * Starts true, and each accepted click on imageIcon flips it to show or hide the two advanced
     * sections.
     */
    private var isAdvancedVisible = true
    private var isFromAcc = false
    private var currencyItem: CurrencyItem? = null

    /**
     * Only a price that passes validation is stored in gasPrice, so while an error is shown the
     * fee keeps the last valid price.
     */
    private val gasPriceWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            TextUtil.formatDecimal(s, CoinUtil.getGweiPrecision(getTokenItem()))
            // Validate gas price and show error if needed
            val errorString = when {
                TextUtil.isEmptyOrZero(s.toString()) -> getString(R.string.tx_error_zero_input)
                // The trailing dot is trimmed so a half-typed "15." compares as "15"; with
                // fastGasPrice "20" that input gives the lower-activate warning.
                isFromAcc && BigDecimalUtil.compare(
                    trimTrailingDot(s.toString()),
                    fastGasPrice
                ) < 0 -> getString(R.string.custom_fee_warning_lower_activate)
                else -> ""
            }
            updateCustomInput1Error(errorString)
            if (errorString.isEmpty()) {
                gasPrice = s.toString()
                updateFeeDisplay(calculateFee())
                updateConfirmButton()
            }
        }
    }
    /**
     * Unlike the price watcher, this one stores the text and recalculates the fee even when the
     * limit is out of range; the error only blocks confirmation through updateConfirmButton.
     */
    private val gasLimitWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable?) {
            val limitText = s.toString()
            val errorString = when {
                // The lower bound is checked first; with a minimum of "21000", input "20000" shows
                // the not-between message naming 21000.
                BigDecimalUtil.compare(limitText, getMinLimit()) < 0 -> getString(R.string.tx_error_gas_limit_not_between, getMinLimit())
                BigDecimalUtil.compare(limitText, getMaxLimit()) > 0 -> getString(R.string.tx_error_gas_limit_high, getMaxLimit())
                else -> null
            }
            showInput2Error(errorString)
            gasLimit = s.toString()
            updateFeeDisplay(calculateFee())
            updateConfirmButton()
        }
    }

    /**
     * Only one final dot is removed: "3." becomes "3", while "3" is returned unchanged.
     */
    private fun trimTrailingDot(text: String): String {
        return if (text.endsWith(".")) text.substring(0, text.length - 1) else text
    }

    private fun getMinLimit(): String = minGasLimit

    private fun getMaxLimit(): String = maxGasLimit

    /**
     * Upper bound for the out-of-limit dialog is 1.5 times the fast price at Gwei precision, so a
     * fast price of 20 gives 30; without gas info it is "0".
     */
    private fun getMaxGasPrice(): String {
        if (ethGasInfo == null) {
            return "0"
        }
        val precision = CoinUtil.getGweiPrecision(tokenItem)
        val max = ethGasInfo?.fastGwei(precision)
        return BigDecimalUtil.mul(max, "1.5", precision)
    }

    /**
     * Lower bound is half the slow price, so a slow price of 10 gives 5; without gas info it is
     * "0".
     */
    private fun getMinGasPrice(): String {
        if (ethGasInfo == null) {
            return "0"
        }
        val precision = CoinUtil.getGweiPrecision(tokenItem)
        val min = ethGasInfo?.slowGwei(precision)
        return BigDecimalUtil.mul(min, "0.5", precision)
    }

    /**
     * An error line counts as shown whenever it is not GONE, so both error lines must be hidden
     * for the confirm button to enable.
     */
    private fun updateConfirmButton() {
        val hasInputValue = binding.inputFirst.text?.let { it.isNotEmpty() } == true
        val hasGasLimitValue = binding.inputSecond.text?.let { it.isNotEmpty() } == true
        val hasNoInput1Error = binding.textFourteenth.visibility == View.GONE
        val hasNoInput2Error = binding.textFifteenth.visibility == View.GONE

        binding.textTwelfth.isEnabled = hasInputValue && hasGasLimitValue && hasNoInput1Error && hasNoInput2Error
    }

    /**
     * Returns true when a warning dialog was shown; block runs only when the user confirms in it.
     * The focus-loss caller passes the default empty block.
     */
    private fun confirmIfOutOfLimit(block: () -> Unit = {}): Boolean {
        val inputGasPrice = binding.inputFirst.text?.toString()
        if (inputGasPrice.isNullOrEmpty()) {
            return false
        }
        val message = when {
            // With slow 10 and fast 20 the accepted range is 5 to 30: "4" gets the lower warning,
            // "31" the higher one, and "12" no dialog.
            BigDecimalUtil.compare(trimTrailingDot(inputGasPrice), getMinGasPrice()) < 0 -> getString(R.string.custom_fee_warning_lower_price_confirm)
            BigDecimalUtil.compare(trimTrailingDot(inputGasPrice), getMaxGasPrice()) > 0 -> getString(R.string.custom_fee_warning_higher_price_confirm)
            else -> null
        }
        if (!message.isNullOrEmpty()) {
            val fragment = CustomFeeMoreThanLimitDialog.newInstance(message)
            fragment.setListener(object : CustomFeeMoreThanLimitDialog.OnConfirmClickListener {
                override fun onConfirmClick() {
                    block()
                }
            })
            fragment.show(supportFragmentManager)
            return true
        }
        return false
    }

    /**
     * Multiplies the fee by the currency's display_close and formats to two decimals with a "≈"
     * prefix; does nothing until a currency is known.
     */
    private fun updateFeeLegal(feeString: String) {
        val item = currencyItem ?: return
        val legalValue = BigDecimalUtil.formatLegal(BigDecimalUtil.mulNoScale(feeString, item.display_close), 2)
        LogUtil.d("BaseTransferActivity", "feeLegal = $legalValue")
        binding.textTenth.text = "≈$legalValue"
    }

    /**
     * Advanced views show only when the switch is unchecked, i.e. in seek bar mode, and then
     * display the fast price followed by "Gwei".
     */
    fun updateAdvancedViews() {
        val showAdvanced = !binding.switchToggle.isChecked
        binding.textSixteenth.isGone = !showAdvanced
        binding.fontTextSecond.isGone = !showAdvanced
        binding.viewSecond.isGone = !showAdvanced
        if (showAdvanced) {
            binding.textSixteenth.text = getString(R.string.gas_option_custom)
            val sgp = ethGasInfo?.fastGwei(CoinUtil.getGweiPrecision(tokenItem))
            binding.fontTextSecond.text = "$sgp" + "Gwei"
        }
    }

    /**
     * Requests the balance for the lowercased token type; on code 0 it stores and shows the
     * balance with trailing zeros trimmed, and any other code or failure only shows an error
     * message.
     */
    fun loadTokenBalance(tokenItem: TokenItem) {
        ServiceLocator.createService(CardanoApi::class.java)
            .getBalance(tokenItem.type.lowercase(Locale.ROOT))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<CoinBalance>>(AppModule.provideApplication()) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showError(this, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<CoinBalance>) {
                    if (result.code != 0) {
                        AppLogger.showError(this, result.message)
                        return
                    }
                    balance = result.data.balance
                    binding.fontTextFirst.text = BigDecimalUtil.subZeroAndDot(balance)
                }
            })
    }

    /**
     * Multiplies gasLimit by gasPrice and reads the product as an amount with 9 decimals before
     * formatting; both fields are the raw strings last stored by the watchers, seek bar or intent.
     */
    fun calculateFee(): String {
        return BigDecimalUtil.formatCoinAmount(BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasLimit, gasPrice), 9))
            .also { LogUtil.d("EthereumTokenTransferActivity", "fee = $it") }
    }

    fun getTokenItem(): TokenItem? = tokenItem

    /**
     * Absent strings default to "0"; returns false when the token or gas info is missing, which
     * initializeView relies on when it dereferences ethGasInfo with !!.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        this.needBar = intent != null && intent.getBooleanExtra("needBar", false)
        this.tokenItem = intent?.getSerializableExtra("tokenItem") as TokenItem?
        this.ethGasInfo = intent?.getParcelableExtra("ethGasInfoV2")
        this.balance = intent?.getStringExtra("balance") ?: "0"
        this.gasPrice = intent?.getStringExtra("gasPrice") ?: "0"
        this.gasLimit = intent?.getStringExtra("gasLimit") ?: "0"
        this.isFromAcc = intent != null && intent.getBooleanExtra("isFromAcc", false)

        if (tokenItem == null || ethGasInfo == null) return false
        return true
    }

    override fun initializeView() {
        super.initializeView()
        // A gasPrice of "0" means the intent carried no price, so the fast price converted from
        // wei to Gwei is used instead.
        val precision = CoinUtil.getGweiPrecision(tokenItem)
        mTxTitle.text = getString(R.string.custom_fee_setting_title)
        ethGasInfo?.let { info ->
            if (gasPrice == "0") {
                gasPrice = BigDecimalUtil.weiToGwei(info.fast, precision)
            }
            minGasLimit = info.limit_min
            maxGasLimit = info.limit_max
        }

        binding.textThirteenth.text = getString(R.string.tx_eth_fee_unit, FeeUtil.getFeeUnit(tokenItem))
        binding.fontTextFirst.text = BigDecimalUtil.subZeroAndDot(balance)
        currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(tokenItem))
        // The fast price is shown as a shortcut; tapping it copies the value into the price input.
        binding.fontTextThird.text = BigDecimalUtil.weiToGwei(ethGasInfo!!.fast, precision)
        fastGasPrice = BigDecimalUtil.weiToGwei(ethGasInfo!!.fast, precision)
        // The suggested limit is token_limit for tokens and limit_min otherwise; tapping it copies
        // the value into the limit input.
        binding.fontTextFourth.text = if (CoinUtil.isToken(tokenItem)) ethGasInfo!!.token_limit else ethGasInfo!!.limit_min
        binding.inputFirst.setText(gasPrice)
        binding.inputSecond.setText(gasLimit)
        // The fee is recalculated after both inputs are set so the first display reflects the
        // seeded price and limit.
        updateFeeDisplay(calculateFee())

        // The seek bar spans the fast and slow prices in wei and starts at the current price
        // converted to wei; its listener writes the bar value straight into gasPrice without the
        // input validation.
        if (needBar) {
            binding.seekBar.setCustomDataFixedMax(
                ethGasInfo?.fast, ethGasInfo?.slow, BigDecimalUtil.GweiToWei(gasPrice), "Gwei"
            )
            binding.seekBar.setOnProgressChangedListener {
                gasPrice = binding.seekBar.value ?: "0"
                if (gasPrice != "0") {
                    binding.textTwelfth.isEnabled = true
                }
                updateFeeDisplay(calculateFee())
            }
            updateAdvancedViews()
            binding.constraintThird?.visibility = View.VISIBLE
        } else {
            binding.seekBar?.visibility = View.GONE
            binding.constraintThird?.visibility = View.GONE
        }
        updateConfirmButton()
    }

    /**
     * All four click handlers share ClickUtil's last time and view id, so a tap on a different
     * view within 500 ms is not ignored.
     */
    override fun registerListener() {
        super.registerListener()

        binding.imageIcon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Ignore a repeated click on the same view within 500 ms
                val now = System.currentTimeMillis()
                val isRepeatedClick = ClickUtil.lastClickTime != 0L &&
                    now - ClickUtil.lastClickTime < 500L &&
                    ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = view.id
                if (isRepeatedClick) return
                isAdvancedVisible = !isAdvancedVisible
                if (isAdvancedVisible) {
                    binding.constraintFourth?.visibility = View.VISIBLE
                    binding.constraintSixth?.visibility = View.VISIBLE
                    binding.imageIcon.setImageDrawable(getDrawable(R.drawable.ic_arrow_up))
                } else {
                    binding.constraintFourth?.visibility = View.GONE
                    binding.constraintSixth?.visibility = View.GONE
                    binding.imageIcon.setImageDrawable(getDrawable(R.drawable.ic_arrow_down))
                }
            }
        })

        binding.inputFirst.addTextChangedListener(gasPriceWatcher)
        binding.inputSecond.addTextChangedListener(gasLimitWatcher)
        // Leaving the price field runs the range check and shows a warning dialog if the price is
        // outside the computed bounds.
        binding.inputFirst.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                confirmIfOutOfLimit()
            }
        }
        binding.fontTextSecond.setOnClickListener(this)
        // Checked switches to typed input and unchecked to the seek bar; each branch first pushes
        // the current price into the newly shown control, then rereads gasPrice from it so the fee
        // matches what is displayed.
        binding.switchToggle.setOnCheckedChangeListener { view, checked ->
            if (checked) {
                binding.seekBar?.visibility = View.GONE
                binding.linearContent?.visibility = View.VISIBLE
                if (gasPrice != "0") {
                    // Setting the text also runs gasPriceWatcher, registered above, so the pushed
                    // price is validated and formatted.
                    binding.inputFirst.setText(gasPrice)
                }
                gasPrice = binding.inputFirst.text.toString()
            } else {
                binding.seekBar?.visibility = View.VISIBLE
                binding.linearContent?.visibility = View.GONE
                if (gasPrice != "0") {
                    // The seek bar works in wei, so the Gwei price is converted before being set
                    // as its default.
                    binding.seekBar.setDefaultValue(BigDecimalUtil.GweiToWei(gasPrice))
                }
                gasPrice = binding.seekBar.value ?: "0"
            }
            updateAdvancedViews()
            updateFeeDisplay(calculateFee())
        }
        binding.fontTextThird.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                val isRepeatedClick = ClickUtil.lastClickTime != 0L &&
                    now - ClickUtil.lastClickTime < 500L &&
                    ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = view.id
                if (isRepeatedClick) return
                // The copied fast price runs through gasPriceWatcher, and the cursor is placed at
                // its end.
                binding.inputFirst.setText(binding.fontTextThird.text)
                binding.inputFirst.setSelection(binding.fontTextThird.text.length)
            }
        })
        binding.fontTextFourth.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                val isRepeatedClick = ClickUtil.lastClickTime != 0L &&
                    now - ClickUtil.lastClickTime < 500L &&
                    ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = view.id
                if (isRepeatedClick) return
                // The copied limit runs through gasLimitWatcher and is checked against the min and
                // max limits.
                binding.inputSecond.setText(binding.fontTextFourth.text)
                binding.inputSecond.setSelection(binding.fontTextFourth.text.length)
            }
        })
        binding.textTwelfth.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val now = System.currentTimeMillis()
                val isRepeatedClick = ClickUtil.lastClickTime != 0L &&
                    now - ClickUtil.lastClickTime < 500L &&
                    ClickUtil.lastClickViewId == view.id
                ClickUtil.lastClickTime = now
                ClickUtil.lastClickViewId = view.id
                if (isRepeatedClick) return
                // Returns the current gasPrice and gasLimit field values to the caller, not the
                // raw input text.
                val intent = Intent().apply {
                    val bundle = Bundle().apply {
                        putString("gasPrice", gasPrice)
                        putString("gasLimit", gasLimit)
                    }
                    putExtras(bundle)
                }
                setResult(RESULT_OK, intent)
                finish()
            }
        })
    }

    /**
     * The currency is looked up before the balance request, and the balance is fetched only when
     * it is still "0".
     */
    override fun requestData() {
        super.requestData()
        val currentTokenItem = getTokenItem() ?: return
        currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(currentTokenItem))
        if (balance == "0" && tokenItem != null) {
            loadTokenBalance(tokenItem!!)
        }
    }

    /**
     * Runs on the main thread via EventBus; an empty map is ignored, otherwise the token's
     * currency is looked up by coin identity and the fiat fee redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            val item = getTokenItem() ?: return
            currencyItem = currencyItemsMap[CoinUtil.createCoinIdentify(item)]
            updateFeeLegal(calculateFee())
        }
    }

    /**
     * A null or empty message hides the price error line, which is what re-enables confirmation in
     * updateConfirmButton.
     */
    fun updateCustomInput1Error(message: String?) {
        if (message.isNullOrEmpty()) {
            binding.textFourteenth?.visibility = View.GONE
        } else {
            binding.textFourteenth?.visibility = View.VISIBLE
            binding.textFourteenth.text = message
        }
    }

    /**
     * A null or empty message hides the limit error line, matching how gasLimitWatcher passes null
     * when the limit is in range.
     */
    fun showInput2Error(message: String?) {
        if (message.isNullOrEmpty()) {
            binding.textFifteenth?.visibility = View.GONE
        } else {
            binding.textFifteenth?.visibility = View.VISIBLE
            binding.textFifteenth.text = message
        }
    }

    /**
     * Shows the fee with its unit, the fiat value, and a detail line built from the current price,
     * limit and the fixed "9".
     */
    fun updateFeeDisplay(fee: String) {
        val unit = FeeUtil.getFeeUnit(tokenItem)
        binding.textEighth.text = fee + "  " + unit
        binding.textEleventh.text = UnitUtil.legalUnit()
        updateFeeLegal(fee)
        binding.textNinth.text = getString(R.string.tx_fee_detail, gasPrice, gasLimit, "9")
    }
}
