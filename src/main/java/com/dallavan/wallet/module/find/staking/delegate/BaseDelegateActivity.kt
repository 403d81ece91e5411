/*
 * Runs a staking form for delegating, undelegating, withdrawing rewards and redelegating, and
 * leaves building the signed transaction to subclasses through the abstract sendTransaction.
 * requestData reads the coin, business type, validator and staking from the intent, sets labels
 * and the fixed amount where there is one, then loadBalanceAndGas fetches balance and gas
 * together; once both have arrived the fee and validity can be computed. Typing in the amount
 * field runs calculateForAmount, and the all button runs calculateMaxTransfer; both store their
 * result in calcResult, which the confirm path reads and updates. Confirm re-estimates gas, may
 * recompute the fee, shows DelegateDialog, asks for the password, fetches account data and calls
 * the subclass, and broadcastTransaction then sends the JSON and opens the detail page.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDelegateBinding
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.model.response.transfer.GasPriceData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.module.find.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.main.find.staking.delegate.cet.CetDelegateActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.BalanceUpdateEvent
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.CalculateResult
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses implement sendTransaction and may override getCoinDecimals; broadcastTransaction is
 * protected so the JSON a subclass builds can be sent from here. The companion start picks the
 * subclass by coin symbol and fills the intent extras that requestData reads.
 */
abstract class BaseDelegateActivity : BaseBindingActivity<ActivityDelegateBinding>() {
    /**
     * Set only when the gas response arrives in loadBalanceAndGas. Its gas_min is the price per
     * gas unit in gasPriceOrDefault, and isDataReady needs it non-null.
     */
    protected var gasInfo: GasInfo? = null //gas费，实时更新，很重要

    /**
     * Copied from the balance response's available value for every business type, unlike
     * maxAmount, which takes that value only for the delegate types.
     */
    protected var availableAmount: String? = null

    private var currency: CurrencyItem? = null
    /**
     * Last fee and validity result, written by the typing path, the all button and the gas load.
     * fetchGasAndProceed changes it in place; showDelegateDialog and openDelegateDetail read its
     * fee, so the shown fee and the recorded fee come from the same object.
     */
    private var calcResult: CalculateResult? = null

    //是否是全部
    private var transferAll = false

    //币种信息
    private var coinConfig: CoinConfigInfo? = null

    //coin
    private var coin: String? = null

    //业务类型
    private var delegateBusiness: String? = null

    //validator
    private var validator: Validator? = null

    //staking
    private var staking: Staking? = null


    //设置 gas
    private var gasLimit: String? = null

    //最大数量
    private var maxAmount: String? = null

    //可用余额
    private var balance: Balance? = null

    //最大的gas费
    private var gasMax: String? = "0"

    //最低的gas费
    private var gasMin: String? = "0"

    //最小提示语
    private var minAmountHint: String? = ""

    /**
     * 设置 gas limit
     */
    private fun setGasLimit(gasLimit: String?) {
        // Called with gas_limit from the gas response; formatFee reads this value through
        // calculateForAmount, calculateMaxTransfer and the withdraw/redelegate branch of
        // loadBalanceAndGas.
        this.gasLimit = gasLimit
    }


    /**
     * 获取最小gas
     */
    private val gasPriceOrDefault: String
        get() {
            // Returns gas_min as the price per gas unit once gas data has arrived; before that, or
            // when gas_min is null, the fixed fallback string is used, so fees can be shown before
            // the network answers.
            if (gasInfo != null && gasInfo!!.gas_min != null) {
                return gasInfo!!.gas_min!!
            }
            return "0.3"
        }

    /**
     * 注册监听
     */
    override fun registerListener() {
        // EventBus registration lets updateCurrencies receive currency map updates on the main
        // thread; onDestroy undoes it.
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.fifthTextView.setOnClickListener(this)
        binding.tenthTextView.setOnClickListener(this)
        // The same textWatcher instance is removed by lockAmountInput and applyTransferAll, so it
        // must stay a single field rather than a new object per call.
        binding.editTextWithCustomFont.addTextChangedListener(textWatcher)
    }

    override fun onDestroy() {
        // Unregistering before super.onDestroy stops currency events from reaching a screen that
        // is being torn down.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 获取数据
     */
    override fun requestData() {
        super.requestData()
        val intent = intent
        // These extra keys must match those written by start in the companion object.
        coin = intent.getStringExtra("coin")

        delegateBusiness = intent.getStringExtra("delegateBusiness")
        validator = intent.getSerializableExtra("validator") as Validator?

        staking = intent.getSerializableExtra("staking") as Staking?

        coinConfig = AppModule.provideCoinConfigInfo(coin)
        // Takes the current price for this coin up front; updateCurrencies replaces it later. With
        // the field still empty, updateLegalValue shows zero.
        currency = AppModule.provideCurrentCurrency(coin)
        updateLegalValue()

        // The coin's minimum amount, formatted into minAmountHint together with the coin symbol;
        // calculateForAmount compares against it.
        val min = coinConfig?.min
        if (delegateBusiness != null) {
            // Each business type sets its title and labels. Undelegate takes the staked share as
            // the limit, withdraw takes the unclaimed reward, redelegate takes the share; withdraw
            // and redelegate also lock the input because the amount is fixed. The delegate types
            // get maxAmount from the balance later.
            when (delegateBusiness) {
                "add/delegate" -> {
                    mTxTitle.text = getString(R.string.Stake)
                    binding.sixthTextView.text = getString(R.string.delegate_amount_to_stake)
                    binding.thirdTextView.text = getString(R.string.Available)
                    val amount = getString(R.string.delegate_min_amount) //内容
                    minAmountHint = String.format(amount, min, coin)
                    binding.secondTextView.visibility = View.GONE
                }

                "cosmos-sdk/MsgUndelegate" -> {
                    mTxTitle.text = getString(R.string.Undelegate)
                    binding.sixthTextView.text = getString(R.string.desc_amount_to_undelegate)
                    binding.thirdTextView.text = getString(R.string.delegate_staked_amount)
                    binding.eleventhTextView.visibility = View.VISIBLE
                    binding.eleventhTextView.text = getString(R.string.delegate_undelegate_desc)

                    //全部
                    maxAmount = staking?.share
                    val amount = getString(R.string.delegate_min_amount) //内容
                    minAmountHint = String.format(amount, min, coin)

                    binding.secondTextView.visibility = View.VISIBLE
                }

                "cosmos-sdk/MsgWithdrawDelegationReward" ->//提现
                {
                    mTxTitle.text = getString(R.string.withdraw_reward)
                    binding.sixthTextView.text = getString(2131886608)
                    // For reward withdrawal the staking's not_recovered value is the only amount,
                    // so no minimum hint is set in this branch.
                    maxAmount = staking?.not_recovered
                    //锁定
                    lockAmountInput()
                    binding.secondTextView.visibility = View.VISIBLE
                }

                "cosmos-sdk/MsgRedelegate" ->//转移抵押
                {
                    mTxTitle.text = getString(R.string.redelegate)
                    binding.sixthTextView.text = getString(R.string.desc_redelegate_amount)

                    //锁定
                    lockAmountInput()
                    //金额
                    maxAmount = staking?.share
                    val amount = getString(R.string.delegate_min_amount) //内容
                    minAmountHint = String.format(amount, min, coin)
                    binding.secondTextView.visibility = View.VISIBLE
                }

                "cosmos-sdk/MsgDelegate" -> {
                    mTxTitle.text = getString(R.string.title_delegate) //抵押
                    binding.sixthTextView.text = getString(R.string.delegate_amount_to_stake)
                    binding.thirdTextView.text = getString(R.string.Available)
                    val amount = getString(R.string.delegate_min_amount) //内容
                    minAmountHint = String.format(amount, min, coin)
                    binding.secondTextView.visibility = View.GONE
                }
            }
        }
        // For the delegate types maxAmount is still null at this point, so the template prints
        // null; the balance response rewrites this text with the available amount.
        binding.fourthTextView.text =
            "$maxAmount $coin"

        // Starts the balance and gas requests whose combined arrival enables fee calculation and
        // shows the content.
        loadBalanceAndGas()
    }

    /**
     * 更新币价
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        // A map without this coin's key makes currency null, and updateLegalValue then leaves the
        // legal text as it was.
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            currency = currencyItemsMap[coin]
            updateLegalValue()
        }
    }

    /**
     * 锁定
     */
    private fun lockAmountInput() {
        // Used by withdraw and redelegate. The field is disabled and the max controls are hidden.
        // transferAll is set because the whole fixed amount is sent. Removing the watcher means
        // the later setText in updateFromCalculation does not trigger a recalculation through
        // calculateForAmount.
        binding.editTextWithCustomFont.isEnabled = false
        binding.fifthTextView.visibility = View.GONE
        binding.fourthTextView.visibility = View.GONE
        binding.thirdTextView.visibility = View.GONE
        transferAll = true
        binding.editTextWithCustomFont.removeTextChangedListener(textWatcher)
        binding.editTextWithCustomFont.setTextColor(resources.getColor(R.color.warmGray))
    }

    /**
     * 获取法币
     */
    private fun updateLegalValue() {
        // Multiplies the typed amount by display_close; an empty field counts as 0. For example,
        // 1.5 typed with a display_close of 10 gives 15 before formatLegal rounds it to two
        // places.
        if (currency != null) {
            val display_close = currency!!.display_close
            val amountText = binding.editTextWithCustomFont.text.toString()
            var transferLegal = BigDecimalUtil.mulNoScale(
                if (TextUtil.isEmpty(amountText)) "0" else amountText,
                display_close
            )
            transferLegal = BigDecimalUtil.formatLegal(transferLegal, 2)

            LogUtil.e("BaseDelegateActivity", "transferLegal=$transferLegal")
            // The legal unit comes from MMKV; without a stored value it defaults to CNY for a
            // Chinese locale and USD otherwise. The same lookup is repeated in the other display
            // methods.
            val key4LegalUnit =
                MMKVUtil.getString2(
                    "key4LegalUnit",
                    if (LanguageUtil.isChinese()) "CNY" else "USD"
                )
            binding.ninthTextView.text = "≈$transferLegal$key4LegalUnit"
        }
    }


    /**
     * 限定小数
     */
    private fun limitDecimals(s: Editable?) {
        // Nothing is trimmed until requestData has loaded coinConfig.
        if (coinConfig == null) {
            return
        }
        // getCoinDecimals is open, so a subclass can set the allowed precision; the default is
        // coinConfig.decimals, or 8 when that is missing.
        val decimals = getCoinDecimals()
        try {
            // 获取输入框中的值（包含所有输入的字符）
            val content = s.toString()
            if (content.startsWith(".")) {
                s?.delete(0, 1)
            }

            // 以0开头且第二位不是小数点时只保留0
            if (content.isNotEmpty() && content.length > 1) {
                // For example, typing 05 gives content "05"; the second character is not a dot, so
                // everything after the 0 is deleted and the field shows 0.
                if (content.startsWith("0") && "." != content[1].toString()) {
                    s?.delete(1, content.length)
                }
            }
            // 判断是否包含小数点
            val dotIndex = content.indexOf(".")
            // Each keystroke adds one character, so deleting only the last character is enough.
            // For example, with 8 decimals, "0.123456789" has 9 digits after the dot and becomes
            // "0.12345678".
            if (dotIndex != -1) {
                val decimalPart = content.substring(dotIndex + 1)
                // 判断小数点后的小数位数是否超过最大小数位数
                if (decimalPart.length > decimals) {
                    // 如果超过允许的小数位数，删除最后一个字符
                    s!!.delete(content.length - 1, content.length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any edit by the user cancels the all mode. The leading-dot strip, the decimal limit, the
     * legal value update and then the fee and validity update run in that order, so
     * calculateForAmount sees the trimmed text. Edits made to s inside afterTextChanged run the
     * watcher again, and the pass that sees the final text does the last update.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            transferAll = false

            LogUtil.e("BaseDelegateActivity", "mMyTextWatcher=$s, IsTransferAll=$transferAll")
            if (s.toString().startsWith(".")) {
                s.delete(0, 1)
            }
            // 输入小数位控制
            limitDecimals(s)
            updateLegalValue()

            updateAmountDisplay(s.toString())
        }
    }

    /**
     * 更新数据
     */
    private fun updateAmountDisplay(sendAmount: String?) {
        //法币
        val key4LegalUnit = MMKVUtil.getString2(
            "key4LegalUnit",
            if (LanguageUtil.isChinese()) "CNY" else "USD"
        )

        // calculateForAmount always builds a result, including for an empty or zero amount, where
        // only the fee is filled and the amount is marked invalid.
        val result = calculateForAmount(sendAmount)
        calcResult = result

        if (calcResult == null) {
            return
        }
        val fee = result.fee
        // A fee of zero or below is shown as 0 coin and 0 in legal currency at two decimals,
        // without multiplying by the price.
        if (BigDecimalUtil.compareWithZero(fee) <= 0) {
            binding.seventhTextView.text = "0 $coin"
            binding.eighthTextView.text =
                (
                    "≈" + BigDecimalUtil.setScale(
                        "0",
                        2
                    ) + key4LegalUnit
                    )
        } else {
            // For example, a fee of 0.002 with a display_close of 5 shows 0.002 coin and about
            // 0.01 in legal currency.
            var viewFee = BigDecimalUtil.formatCoinAmount(fee)
            //设置手续费
            binding.seventhTextView.text = "$viewFee $coin"
            if (currency != null) {
                //法币
                val display_close =
                    currency!!.display_close
                viewFee =
                    BigDecimalUtil.mulNoScale(viewFee, display_close)
                viewFee = BigDecimalUtil.formatLegal(viewFee, 2)
                val feeLegal =
                    "≈$viewFee $key4LegalUnit"
                binding.eighthTextView.text = feeLegal
            }
        }

        //按业务类型更新
        when (delegateBusiness) {
            "cosmos-sdk/MsgUndelegate",
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            -> {
                // Undelegate, withdraw and redelegate pay the fee from the available balance
                // rather than from the amount, so the button also needs isFeeEnough, and
                // secondTextView shows the balance error.
                binding.tenthTextView.isEnabled = result.isAmountValid && result.isFeeEnough
                binding.textView.text = result.message
                binding.secondTextView.text = result.feeError
            }

            "add/delegate",
            "cosmos-sdk/MsgDelegate",
            -> {
                // For the delegate types the fee is already counted inside the amount check in
                // calculateForAmount, so amount validity alone enables the button.
                binding.tenthTextView.isEnabled = result.isAmountValid
                binding.textView.text = result.message
            }
        }
    }

    /**
     * 全部
     */
    private fun applyTransferAll() {
        LogUtil.e("BaseDelegateActivity", "transferAll")
        // 法币
        val key4LegalUnit =
            MMKVUtil.getString2(
                "key4LegalUnit",
                if (LanguageUtil.isChinese()) "CNY" else "USD"
            )
        // calculateMaxTransfer works from maxAmount rather than from the typed text.
        val result = calculateMaxTransfer()
        calcResult = result
        if (calcResult == null) {
            return
        }
        var fee = result.fee
        // 设置金额
        var viewFee = BigDecimalUtil.formatCoinAmount(result.amount)
        // A negative or zero maximum, such as a retain amount larger than the balance, is shown as
        // 0.
        if (BigDecimalUtil.compareWithZero(viewFee) <= 0) {
            viewFee = "0"
        }
        // Writing the amount with the watcher detached keeps transferAll true and avoids replacing
        // calcResult with a calculateForAmount result; the watcher is added back at the end.
        binding.editTextWithCustomFont.removeTextChangedListener(textWatcher)
        binding.editTextWithCustomFont.setText(viewFee)

        //按业务类型更新
        when (delegateBusiness) {
            "cosmos-sdk/MsgUndelegate",
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            -> {
                binding.tenthTextView.isEnabled = result.isAmountValid && result.isFeeEnough
                binding.textView.text = result.message
                binding.secondTextView.text = result.feeError
            }

            "add/delegate",
            "cosmos-sdk/MsgDelegate",
            -> {
                binding.tenthTextView.isEnabled = result.isAmountValid
                binding.textView.text = result.message
            }
        }

        // The fee shown here is the one in calcResult, which fetchGasAndProceed may raise later if
        // the gas estimate grows.
        fee = BigDecimalUtil.formatCoinAmount(fee)
        //设置手续费
        binding.seventhTextView.text = "$fee $coin"
        // 法币
        if (currency != null) {
            val display_close = currency!!.display_close
            val feeLegal = BigDecimalUtil.formatLegal(
                BigDecimalUtil.mulNoScale(fee, display_close),
                2
            )
            binding.eighthTextView.text =
                "≈$feeLegal $key4LegalUnit"
        }
        // 将光标移动到文本末尾
        val amount = binding.editTextWithCustomFont.text.toString().trim()
        if (!TextUtil.isEmpty(amount)) {
            // setText puts the cursor at the start, so it is moved to the end of the new amount.
            binding.editTextWithCustomFont.setSelection(amount.length)
        }
        // The watcher was detached during setText, so the legal value has to be refreshed by hand.
        updateLegalValue()
        binding.editTextWithCustomFont.addTextChangedListener(textWatcher)
    }


    /**
     * 发送申请
     */
    private fun onPasswordConfirmed(pass: Boolean, pwd: String?, sendAmount: String?, gasLimit: String?) {
        // The request chain starts only when the password dialog reports success; otherwise
        // nothing happens.
        if (pass) {
            fetchAccountData(pwd, sendAmount, gasLimit)
        }
    }

    /**
     * 确定按钮
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        // tenthTextView is the confirm button, whose enabled state the display methods set from
        // the calculation result.
        when (v?.id) {
            R.id.tenthTextView -> {
                //检测
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                val amountText = binding.editTextWithCustomFont.text.toString()
                //可用数量不足
                if (!TextUtils.isEmpty(maxAmount) && BigDecimalUtil.compareWithZero(maxAmount) <= 0) {
                    ToastUtil.show(getString(R.string.transaction_insufficient_fee_amount))
                    return
                }
                if (TextUtils.isEmpty(amountText)) {
                    ToastUtil.show(getString(R.string.enter_amount))
                } else {
                    fetchGasAndProceed(amountText)
                }
            }

            // The all action needs a positive maxAmount, so before the balance or staking value is
            // known it does nothing.
            R.id.delegate_text05 -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                //可用余额
                if (TextUtils.isEmpty(maxAmount) || BigDecimalUtil.compareWithZero(maxAmount) <= 0) {
                    return
                }

                //检测
                if (delegateBusiness == "cosmos-sdk/MsgDelegate" || delegateBusiness == "add/delegate") {
                    val feesRetain = coinConfig?.retain
                    val amountToast =
                        getString(R.string.transaction_max_amount_tips, feesRetain, coin)
                    ToastUtil.showInCenter(amountToast)
                }

                transferAll = true
                applyTransferAll()
            }
        }
    }


    /***************************************公共方法**********************************************/

    /**
     * 计算
     */
    protected fun formatFee(gasLimit: String?): String {
        // Multiplies the gas limit by the gas price at the coin's decimal scale, then passes it
        // through parseCoin2Decimal with the same decimals. For example, 200000 gas at a price of
        // 0.3 multiplies to 60000 before that call. Without coinConfig the fee is 0.
        if (coinConfig == null) return "0"
        val decimal = coinConfig!!.decimals

        return BigDecimalUtil.parseCoin2Decimal(
            BigDecimalUtil.mul(
                gasLimit,
                gasPriceOrDefault,
                decimal
            ), decimal
        )
    }

    /**
     * 根据输入金额计算手续费并校验
     * @param amount 输入金额
     */
    protected fun calculateForAmount(amount: String?): CalculateResult {
        // Checks run in order and the first failure returns: an empty or non-positive amount is
        // invalid with no message; an amount below coinConfig.min gets minAmountHint; a maxAmount
        // of zero or below gets the exceed message. Only then does the business type decide.
        val result = CalculateResult()
        val fee = formatFee(gasLimit)
        //没有输入 有手续费
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0) {
            result.fee = fee
            result.message = null
            result.isAmountValid = false
            return result
        }

        //低于最小金额
        if (BigDecimalUtil.compare(amount, coinConfig?.min) < 0) {
            result.fee = fee
            result.message = minAmountHint
            result.isAmountValid = false
            return result
        }

        //可用数量不足
        if (BigDecimalUtil.compareWithZero(maxAmount) <= 0) {
            result.fee = fee
            result.message = getString(R.string.delegate_amount_exceed)
            result.isAmountValid = false
            return result
        }

        // Business types not listed in the when below, withdraw and redelegate, keep valid false;
        // their screens take results from the load path instead.
        var valid = false
        //抵押分类
        when (delegateBusiness) {
            //解除抵押
            "cosmos-sdk/MsgUndelegate" -> {
                //可用余额足够手续费
                val sufficient =
                    BigDecimalUtil.compare(balance?.available, fee) >= 0
                // For undelegate the fee is paid from the available balance, so it is checked on
                // its own; the amount only has to stay within the staked share in maxAmount.
                result.isFeeEnough = sufficient
                result.feeError = (
                    if (sufficient) null else getString(R.string.tran_data_operation_money_not)
                )
                //最大值
                valid = BigDecimalUtil.compare(maxAmount, amount) >= 0
                //超限
                if (valid) {
                    result.message = null
                } else {
                    result.message = getString(R.string.delegate_amount_exceed)
                }
            }
            //抵押
            "cosmos-sdk/MsgDelegate",
            "add/delegate",
            -> {
                //服务器提供的最大值 >= 抵押金额 + 手续费
                valid =
                    BigDecimalUtil.compare(maxAmount, BigDecimalUtil.add(amount, fee)) >= 0
                //超限
                if (valid) {
                    result.message = null
                } else {
                    result.message = getString(R.string.delegate_amount_exceed)
                }
            }
        }
        result.fee = fee
        result.isAmountValid = valid
        result.amount = amount
        return result
    }

    /**
     * Builds the result for the all button from maxAmount instead of the typed text. Any business
     * type outside the two groups gets an invalid result with only the fee set.
     */
    private fun calculateMaxTransfer(): CalculateResult {
        val result = CalculateResult()
        val fee = formatFee(gasLimit)
        val getMinAmount = coinConfig?.min
        when (delegateBusiness) {
            //抵押
            "cosmos-sdk/MsgDelegate",
            "add/delegate",
            -> {
                //余额需要额外保存一部分
                val feesRetain = coinConfig?.retain
                //金额 - 保留金额 - 费用
                val maxTransferAmount =
                    BigDecimalUtil.sub(BigDecimalUtil.sub(maxAmount, feesRetain), fee)

                //是否有效
                val isValid = BigDecimalUtil.compareWithZero(maxTransferAmount) > 0
                result.amount = if (isValid) maxTransferAmount else "0"
                if (!isValid) {
                    result.message = getString(R.string.delegate_amount_exceed)
                    result.fee = fee
                    result.isAmountValid = isValid
                    return result
                }
            }

            //解除抵押
            "cosmos-sdk/MsgUndelegate",
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            -> {
                //可用余额足够手续费
                val hasEnoughBalance =
                    BigDecimalUtil.compare(balance?.available, fee) >= 0
                // The whole staked or reward amount is used as it is, and the fee check against
                // the available balance only sets isFeeEnough and feeError; isAmountValid here
                // depends on maxAmount alone.
                result.isFeeEnough = hasEnoughBalance
                result.feeError = (
                    if (hasEnoughBalance) null else getString(R.string.tran_data_operation_money_not)
                )

                //是否有效
                val isValid = BigDecimalUtil.compareWithZero(maxAmount) > 0
                result.amount = maxAmount
                if (!isValid) {
                    result.message = getString(R.string.delegate_amount_exceed)
                    result.fee = fee
                    result.isAmountValid = isValid
                    return result
                }
            }

            else -> {
                result.fee = fee
                result.isAmountValid = false
                return result
            }
        }
        // Reached only by the two groups above after their positive checks, so the result is valid
        // with no message.
        result.message = null
        result.fee = fee
        result.isAmountValid = true
        return result
    }

    /**
     * 设置信息详情
     */
    private fun updateFromCalculation(calculateData: CalculateResult?) {
        //法币
        val key4LegalUnit = MMKVUtil.getString2(
            "key4LegalUnit",
            if (LanguageUtil.isChinese()) "CNY" else "USD"
        )
        // Renders a finished result without recalculating it; it is called from the load path for
        // withdraw and redelegate and from fetchGasAndProceed when a raised fee leaves the form
        // invalid. A null result shows nothing.
        if (calculateData == null) {
            return
        }
        val fee = calculateData.fee
        if (BigDecimalUtil.compareWithZero(fee) <= 0) {
            binding.seventhTextView.text =
                "0 $coin"
            binding.eighthTextView.text =
                ("≈" + BigDecimalUtil.setScale("0", 2) + key4LegalUnit)
        } else {
            var viewFee = BigDecimalUtil.formatCoinAmount(fee)
            //设置手续费
            binding.seventhTextView.text = "$viewFee $coin"
            if (currency != null) {
                //法币
                val display_close = currency!!.display_close
                viewFee = BigDecimalUtil.mulNoScale(viewFee, display_close)
                viewFee = BigDecimalUtil.formatLegal(viewFee, 2)
                val feeLegal = "≈$viewFee $key4LegalUnit"
                binding.eighthTextView.text = feeLegal
            }
        }

        //判断是否有效
        val isValid = calculateData.isAmountValid
        //判断余额是否足够
        val hasEnoughBalance = calculateData.isFeeEnough

        when (delegateBusiness) {
            //提现、转移抵押
            "cosmos-sdk/MsgWithdrawDelegationReward",
            "cosmos-sdk/MsgRedelegate",
            -> {
                // Withdraw and redelegate need both a valid amount and enough balance for the fee.
                binding.tenthTextView.isEnabled = isValid && hasEnoughBalance
                binding.textView.text = calculateData.message
                binding.secondTextView.text = calculateData.feeError
                // Writes the fixed amount into the locked field; lockAmountInput already removed
                // the watcher, so this does not trigger a recalculation, and the legal value is
                // refreshed by hand.
                binding.editTextWithCustomFont.setText(calculateData.amount)
                // 更新法币金额显示
                updateLegalValue()
            }

            "add/delegate" -> {
                binding.tenthTextView.isEnabled = isValid
                binding.textView.text = calculateData.message
            }

            //解除抵押
            "cosmos-sdk/MsgUndelegate" -> {
                // Undelegate keeps the amount the user typed, so only the button, the message and
                // the fee error change.
                binding.tenthTextView.isEnabled = isValid && hasEnoughBalance
                binding.textView.text = calculateData.message
                binding.secondTextView.text = calculateData.feeError
            }

            "cosmos-sdk/MsgDelegate" -> {
                binding.tenthTextView.isEnabled = isValid
                binding.textView.text = calculateData.message
            }
        }
    }


    /**
     * 广播交易
     */
    protected fun broadcastTransaction(
        jsonObject: JsonObject,
        sendAmount: String?,
        memo: String
    ) {
        // The progress dialog opened by fetchAccountData is still showing, so a missing coin must
        // close it before returning.
        val coin = coin ?: run {
            dismissProgressDialog()
            return
        }
        val coinLower =
            coin.lowercase()

        // The lowercased coin symbol selects the chain on the service, as in the other requests in
        // this class.
        ServiceLocator.createService(CardanoApi::class.java)
            .sendTransaction(coinLower, jsonObject)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<SendTxResponse>?) {
                    result ?: return

                    dismissProgressDialog()
                    // Code 0 is success: BalanceUpdateEvent tells listeners to reload balances,
                    // then the detail page opens with the server's tx id and explorer link.
                    if (result.code == 0) {
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        // 传递费用 跳转详情
                        openDelegateDetail(
                            result.data.tx_id,
                            result.data.explorer_url,
                            sendAmount,
                            memo
                        )
                    } else if (result.code == 227) {
                        // Result code 227 gets its own hint string; any other nonzero code shows
                        // the server's message.
                        ToastUtil.showInCenter(getString(R.string.transaction_badsequence_hint))
                    } else {
                        ToastUtil.showInCenter(result.message)
                    }
                }
            })
    }


    private fun openDelegateDetail(
        txId: String?,
        explorerUrl: String?,
        sendAmount: String?,
        memo: String?
    ) {
        // Builds the pending record for the detail page. success and check start false, time is in
        // Unix seconds, and the fee is the decimal fee from calcResult, not the converted value
        // that was signed.
        val transactionItem = TransactionItem().apply {
            check = false
            coin = this@BaseDelegateActivity.coin
            tx_id = txId
            value = sendAmount
            validator_address = validator?.validator_address
            type = delegateBusiness
            explorer_url = explorerUrl
            fee = calcResult?.fee
            success = false
            time = System.currentTimeMillis() / 1000
        }

        DelegateDetailActivity.start2Pages(this, coin, transactionItem)
        // finish closes this form once the detail page has been opened.
        finish()
    }

    /**
     * 获取账户信息
     */
    private fun fetchAccountData(pwd: String?, sendAmount: String?, gasLimit: String?) {
        // The progress dialog shown here stays open through signing and broadcasting; it is
        // dismissed by the error and failure handlers here or in broadcastTransaction.
        val coin = coin ?: return

        val coinLower = coin.lowercase()
        showProgressDialog(false)
        ServiceLocator.createService(NodeApi::class.java)
            .account(coinLower)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<AccountData>) {
                    if (result.code == 0) {
                        val data = result.data
                        // account_number, chain_id and sequence from this response are passed to
                        // the subclass for signing, so a fresh sequence is fetched for each
                        // submission.
                        signTransaction(pwd, sendAmount, gasLimit, data)
                    } else {
                        ToastUtil.show(result.message)
                        dismissProgressDialog()
                    }
                }
            })
    }

    private fun signTransaction(
        pwd: String?,
        sendAmount: String?,
        gasLimit: String?,
        accountData: AccountData
    ) {
        // By default funds move from the wallet's own address to the validator. For withdraw and
        // undelegate the two are swapped, so the validator address is sent as fromAddress and the
        // wallet address as toAddress.
        var fromAddress: String? = StoredKeyUtil.getReceiptAddressByCoin(coin)
        var toAddress = validator?.validator_address
        if (delegateBusiness == "cosmos-sdk/MsgWithdrawDelegationReward" //提现
            || delegateBusiness == "cosmos-sdk/MsgUndelegate" //解除抵押
        ) {
            fromAddress = validator?.validator_address
            toAddress = StoredKeyUtil.getReceiptAddressByCoin(coin)
        }

        val accountNumber = accountData.account_number
        val chainId = accountData.chain_id
        val sequence = accountData.sequence

        // An empty string is passed as the memo argument of sendTransaction.
        val json = ""

        val fee = calcResult?.fee

        sendTransaction(
            pwd,
            sendAmount,
            fromAddress,
            toAddress,
            convertFeeToCoin(fee),
            gasLimit!!.toLong(),
            accountNumber,
            chainId,
            json,
            sequence,
            accountData
        )
    }


    /**
     * Open so a subclass can set its own input precision; falls back to defaultDecimals when
     * coinConfig is missing.
     */
    protected open fun getCoinDecimals(): Int {
        return coinConfig?.decimals ?: defaultDecimals
    }

    /****************************各个差异分步处理**********************************/
    abstract fun sendTransaction(
        pwd: String?,
        sendAmount: String?,
        fromAddress: String?,
        toAddress: String?,
        fee: String?,
        gasLimitLong: Long,
        accountNumber: Long,
        chainId: String,
        memo: String,
        sequence: Long,
        accountData: AccountData
    )


    /**
     * 加载余额和 gas 信息
     */
    private fun loadBalanceAndGas() {
        // gasMin is reset to 0 so hasGasMin stays false until a new gas response arrives.
        // Observable.merge delivers the two responses separately and in whichever order they
        // arrive, and the single observer tells them apart by the type of data.
        val coin = coin ?: return

        val coinLower = coin.lowercase()
        gasMax = "0"
        gasMin = "0"
        showProgress()
        Observable.merge(
            ServiceLocator.createService(NodeApi::class.java).balance(coinLower),
            ServiceLocator.createService(NodeApi::class.java).gas(coinLower)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<*>) {
                    if (httpResult.code == 0) {
                        try {
                            val data = httpResult.data
                            if (data is Balance) {
                                LogUtil.e("BaseDelegateActivity", "onSuccess->balance")
                                balance = data
                                val business = getDelegateBusiness()
                                // Only the delegate types spend from the available balance, so
                                // only they take it as maxAmount; the other types keep the staking
                                // values set in requestData.
                                if (business == "add/delegate" || business == "cosmos-sdk/MsgDelegate") {
                                    maxAmount = data.available
                                    binding.fourthTextView.text = "$maxAmount ${getMCoin()}"
                                }
                                availableAmount = data.available
                            }
                            if (data is GasInfo) {
                                gasInfo = data
                                LogUtil.e("BaseDelegateActivity", "onSuccess->FeesData")
                                gasMax = data.gas_max
                                gasMin = data.gas_min
                                setGasLimit(data.gas_limit)
                                // Passing null makes calculateForAmount return only the fee, so
                                // the fee line is shown as soon as gas is known while the button
                                // stays disabled.
                                updateAmountDisplay(null)
                            }
                            // True only once both the balance and the gas responses have arrived,
                            // so the content appears after the second of them; an error from
                            // either request calls showError instead.
                            if (isDataReady()) {
                                //提现、转移抵押：数量固定，直接计算
                                if (("cosmos-sdk/MsgWithdrawDelegationReward" == getDelegateBusiness()
                                            || "cosmos-sdk/MsgRedelegate" == getDelegateBusiness())
                                    && !TextUtils.isEmpty(maxAmount)
                                    && hasGasMin()
                                ) {
                                    // Withdraw and redelegate have a fixed amount, so the result
                                    // is built here instead of waiting for input. It follows the
                                    // second branch of calculateMaxTransfer, but sets the message
                                    // to null on success explicitly.
                                    val result = CalculateResult()
                                    val fee = formatFee(getGasLimit())
                                    //可用余额足够手续费
                                    val sufficient =
                                        BigDecimalUtil.compare(balance?.available, fee) >= 0
                                    result.isFeeEnough = sufficient
                                    result.feeError = (
                                        if (sufficient) null else getString(R.string.tran_data_operation_money_not)
                                    )
                                    result.fee = fee
                                    val isValid = BigDecimalUtil.compareWithZero(maxAmount) > 0
                                    result.amount = maxAmount
                                    if (!isValid) {
                                        result.message = getString(R.string.delegate_amount_exceed)
                                    } else {
                                        result.message = null
                                    }
                                    result.isAmountValid = isValid
                                    calcResult = result
                                    updateFromCalculation(result)
                                }
                                showContent()
                            }
                        } catch (e: Exception) {
                            showError(e.message)
                            ToastUtil.show(e.message)
                        }
                    } else {
                        showError(httpResult.message)
                        ToastUtil.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * 获取 gas 后继续
     */
    private fun fetchGasAndProceed(amount: String?) {
        // Needs a validator address and a coin, and silently returns without either. add/delegate
        // is sent to the service as cosmos-sdk/MsgDelegate, and withdraw sends no amount.
        val validatorAddress = validator?.validator_address ?: return
        val business =
            (if (delegateBusiness == "add/delegate") "cosmos-sdk/MsgDelegate" else delegateBusiness)
                ?: return
        //提现不传金额
        val requestAmount =
            if (delegateBusiness == "cosmos-sdk/MsgWithdrawDelegationReward") null else amount
        val coinLower = coin?.lowercase() ?: return

        showProgressDialog(false)
        ServiceLocator.createService(NodeApi::class.java)
            .gasEstimateForValidator(coinLower, business, validatorAddress, null, requestAmount)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<GasPriceData>?) {
                    dismissProgressDialog()
                    result ?: return

                    if (result.code == 0) {
                        val newGasLimit = result.data.gas_limit
                        //gas limit 变大，重新计算
                        if (BigDecimalUtil.compare(getGasLimit(), newGasLimit) < 0) {
                            val newFee = formatFee(newGasLimit)
                            val minAmount = getCoinConfig()?.min
                            when (getDelegateBusiness()) {
                                //抵押
                                "add/delegate",
                                "cosmos-sdk/MsgDelegate",
                                -> {
                                    if (transferAll) {
                                        //全部：最大值 - 新手续费
                                        val remaining = BigDecimalUtil.sub(
                                            BigDecimalUtil.sub(maxAmount, getCoinConfig()?.retain),
                                            newFee
                                        )
                                        // For example, a balance of 10, retain 0.1 and a new fee
                                        // of 0.08 leave 9.82; with a minimum of 0.1 this is valid
                                        // and becomes the dialog amount.
                                        val hasEnoughMin =
                                            BigDecimalUtil.compare(remaining, minAmount) >= 0
                                        val isPositive =
                                            BigDecimalUtil.compareWithZero(remaining) > 0
                                        val valid = isPositive && hasEnoughMin
                                        // When calcResult is null these safe calls do nothing and
                                        // the check below fails, so updateFromCalculation receives
                                        // null and shows nothing.
                                        calcResult?.amount = if (isPositive) remaining else "0"
                                        calcResult?.fee = newFee
                                        calcResult?.isAmountValid = valid
                                        if (valid) {
                                            calcResult?.message = null
                                        } else if (isPositive && !hasEnoughMin) {
                                            calcResult?.message = minAmountHint
                                        } else if (!isPositive) {
                                            calcResult?.message = getString(R.string.delegate_amount_exceed)
                                        }
                                    } else {
                                        // The typed amount is checked again with the larger fee,
                                        // for example 9.94 plus a new fee of 0.08 against a
                                        // balance of 10 now fails with the exceed message.
                                        val enough = BigDecimalUtil.compare(
                                            maxAmount,
                                            BigDecimalUtil.add(amount, newFee)
                                        ) >= 0
                                        val hasEnoughMin =
                                            BigDecimalUtil.compare(amount, minAmount) >= 0
                                        if (enough && hasEnoughMin) {
                                            calcResult?.message = null
                                        } else if (enough && !hasEnoughMin) {
                                            calcResult?.message = minAmountHint
                                        } else if (!enough) {
                                            calcResult?.message = getString(R.string.delegate_amount_exceed)
                                        }
                                        calcResult?.fee = newFee
                                        calcResult?.isAmountValid = enough && hasEnoughMin
                                    }
                                    if (calcResult?.isAmountValid == true) {
                                        showDelegateDialog(calcResult?.amount, newGasLimit)
                                        return
                                    }
                                }

                                //提现、转移抵押、解除抵押
                                "cosmos-sdk/MsgWithdrawDelegationReward",
                                "cosmos-sdk/MsgRedelegate",
                                "cosmos-sdk/MsgUndelegate",
                                -> {
                                    //可用余额足够手续费
                                    val sufficient =
                                        BigDecimalUtil.compare(balance?.available, newFee) >= 0
                                    // For these types only the fee check is redone; the amount
                                    // validity from the earlier calculation is kept.
                                    calcResult?.isFeeEnough = sufficient
                                    calcResult?.feeError = (
                                        if (sufficient) null else getString(R.string.tran_data_operation_money_not)
                                    )
                                    calcResult?.fee = newFee
                                    if (calcResult?.isAmountValid == true && calcResult?.isFeeEnough == true) {
                                        showDelegateDialog(calcResult?.amount, newGasLimit)
                                        return
                                    }
                                }

                                else -> return
                            }
                            // Reached when the larger fee makes the form invalid: the new fee,
                            // message and button state are shown and no dialog opens.
                            updateFromCalculation(calcResult)
                        } else {
                            showDelegateDialog(calcResult?.amount, getGasLimit())
                        }
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * 确认弹窗
     */
    private fun showDelegateDialog(amount: String?, gasLimit: String?) {
        // The dialog shows the amount and calcResult's fee through formatCoinAmount; the gas limit
        // given here is the one later passed to signing, so the fee shown and the gas actually
        // used come from the same estimate.
        val dialog = DelegateDialog(
            coin,
            BigDecimalUtil.formatCoinAmount(amount),
            BigDecimalUtil.formatCoinAmount(calcResult?.fee),
            delegateBusiness,
            validator?.validator_name,
            staking
        )
        dialog.setConfirmListener(object : DelegateDialog.ConfirmClickListener {
            override fun onConfirmClick() {
                // Confirming opens the password dialog, and onPasswordConfirmed starts the account
                // lookup only when the password passes.
                PasswordUtil.showDialog(this@BaseDelegateActivity) { pass, pwd ->
                    onPasswordConfirmed(pass, pwd, amount!!, gasLimit!!)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    protected fun getGasLimit(): String? {
        return gasLimit
    }

    protected fun isDataReady(): Boolean {
        // Both the gas and the balance responses must have arrived; the load path checks this
        // after each response.
        return gasInfo != null && balance != null
    }

    protected fun hasGasMin(): Boolean {
        // gasMin is reset to 0 at the start of each load, so this stays false until a gas response
        // with a positive gas_min arrives.
        return BigDecimalUtil.compareWithZero(gasMin) > 0
    }

    /**
     * Pairs with formatFee: the decimal fee is passed through parseDecimal2Coin at the same
     * decimals before signing, and is 0 without coinConfig.
     */
    private fun convertFeeToCoin(fee: String?): String {
        if (coinConfig == null) return "0"
        val decimal = coinConfig!!.decimals
        return BigDecimalUtil.parseDecimal2Coin(fee, decimal)
    }

    protected fun getCoinConfig(): CoinConfigInfo? {
        return coinConfig
    }

    protected fun getDelegateBusiness(): String? {
        return delegateBusiness
    }

    /**
     * Public accessor for the coin symbol, also used for the max amount label in the balance
     * handler.
     */
    fun getMCoin(): String? {
        return coin
    }


    companion object {
        /**
         * Decimal places used by getCoinDecimals when coinConfig has none.
         */
        const val defaultDecimals: Int = 8

        /**
         * 打开对应币种的抵押页面
         */
        fun start(
            context: Context,
            coin: String,
            delegateBusiness: String,
            validator: Validator?,
            staking: Staking?,
        ) {
            // Coins without a delegate screen are ignored, and no activity is started.
            val navigatorClass = getActivityClass(coin)
            if (navigatorClass != null) {
                val intent = Intent(context, navigatorClass)
                intent.putExtra("coin", coin)
                intent.putExtra("delegateBusiness", delegateBusiness)
                // Validator and Staking go in as extras that requestData reads back with
                // getSerializableExtra.
                intent.putExtra("validator", validator)
                intent.putExtra("staking", staking)
                context.startActivity(intent)
            }
        }

        private fun getActivityClass(coin: String): Class<*>? {
            // Seven symbols share the Atom screen, CET has its own, and any other symbol returns
            // null.
            return when (coin) {
                "ATOM",
                "IRIS",
                "LUNA",
                "LUNC",
                "KAVA",
                "FET",
                "SEI",
                -> AtomDelegateActivity::class.java

                "CET" -> CetDelegateActivity::class.java

                else -> null
            }
        }
    }
}
