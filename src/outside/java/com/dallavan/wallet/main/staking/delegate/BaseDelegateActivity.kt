/*
 * Drives a staking screen for one coin. The intent picks one of five operation kinds
 * (add/delegate, MsgDelegate, MsgWithdrawDelegationReward, MsgUndelegate, MsgRedelegate), and that
 * kind sets the labels, the amount ceiling and whether the amount field is locked. Balance and gas
 * info load together and fill amountLimit, the gas price bounds and a gas limit. Every later check
 * is rebuilt into transferInfo, which the labels and the next button read. Submitting re-estimates
 * gas and revalidates if the limit grew, then passes a confirm dialog, a password check and an
 * account fetch before reaching the abstract sendTransaction. Subclasses can call
 * broadcastTransaction, which records the result and opens the detail screen.
 */
package com.dallavan.wallet.main.staking.delegate

import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.seekbar.SignSeekBar
import com.dallavan.wallet.base.widget.seekbar.StallSeekBar
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.wallet.transfer.cet.CetCalculateDataImpl
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.GasPriceData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.SpUtil
import com.dallavan.wallet.util.StringUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.locale.LocaleUtil
import com.dallavan.wallet.util.log.Logger
import com.dallavan.wallet.util.wallet.WalletUtil
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_delegate.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Subclasses supply sendTransaction and may override calculateFee and parseAmountToLong.
 * Everything else, from loading to recording, runs here and reads the shared fields below.
 */
abstract class BaseDelegateActivity : BaseActionbarActivity() {
    companion object {
        private const val TAG = "BaseDelegateActivity"
    }

    /**
     * Set only from the intent. It is lower-cased for every API call and appended to each amount
     * label.
     */
    protected var coin: String? = null
        private set

    /**
     * Selects the branch in every when block. A value outside the five handled strings leaves the
     * labels unset, and buildTransferInfo then marks the amount invalid.
     */
    protected var delegateBusiness: String? = null
        private set

    /**
     * Supplies validator_address as the counterparty in gas estimation, signing and the recorded
     * item, and validator_name for the confirm dialog.
     */
    private var validator: Validator? = null

    /**
     * Read in initData for the ceiling of the non-delegate kinds (not_recovered or share), and
     * passed to DelegateDialog.
     */
    private var staking: Staking? = null

    /**
     * Holds gas_limit from GasInfo, not an account address. calculateFee multiplies it by the gas
     * price, and estimateGasAndSubmit compares it with the fresh estimate.
     */
    protected var address: String? = null

    /**
     * 可操作的额度上限
     */
    private var amountLimit: String? = null

    /**
     * Loaded from GasInfo.gas_max and reset to "0" on each load. Together with maxGasPrice it
     * bounds the interpolation in computeGasPrice, which reaches this value at progress 100.
     */
    private var minGasPrice: String = "0"

    /**
     * Loaded from GasInfo.gas_min. computeGasPrice returns this value at seek-bar progress 0.
     */
    private var maxGasPrice: String = "0"

    /**
     * 余额
     */
    private var balance: Balance? = null

    /**
     * Copy of balance.available, used only for the available-amount label.
     */
    private var availableAmount: String? = null

    /**
     * Exchange rate item for the coin. When it is null, the legal-currency labels keep their
     * previous text. updateCurrencies events replace it.
     */
    private var currencyItem: CurrencyItem? = null

    // 转账信息
    private var transferInfo: CetCalculateDataImpl? = null

    // 是否全部转账
    private var transferAll = false

    /**
     * 币种相关配置
     */
    private var coinConfig: CoinConfigInfo? = null

    // 质押最小数量的提示信息
    private var minAmountHint: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_delegate
    }

    /**
     * Reads the intent extras first, since every later step branches on delegateBusiness and
     * coinConfig. The ceiling is set here only for withdraw, undelegate and redelegate; the two
     * delegate kinds get theirs from the balance response.
     */
    override fun initData() {
        super.initData()

        val intent = intent
        coin = intent.getStringExtra("coin")
        delegateBusiness = intent.getStringExtra("delegateBusiness")
        validator = intent.getSerializableExtra("validator") as Validator?
        staking = intent.getSerializableExtra("staking") as Staking?
        coinConfig = AppContext.getCoinConfig(coin)
        currencyItem = AppContext.getCurrencyItem(coin)

        // 资产单元
        updateLegalAmount()

        // The minimum amount, shown in the hint and later compared by calculateTransferInfo and
        // estimateGasAndSubmit.
        val mini = coinConfig?.min

        when (delegateBusiness) {
            "add/delegate" -> {
                // 新增质押
                mTxTitle.text = getString(R.string.add_delegate)
                tx_delegate_amount_title.text = getString(R.string.delegate_amount)
                tx_available_title.text = getString(R.string.delegate_available)
                minAmountHint = String.format(getString(R.string.delegate_min_amount), mini, coin)
                // The delegate kinds hide the available row. Their limit label is filled once the
                // balance arrives.
                rl_available_container.visibility = View.GONE
                tx_available_error_msg.visibility = View.GONE
            }
            "cosmos-sdk/MsgDelegate" -> {
                // 质押
                mTxTitle.text = getString(R.string.delegate)
                tx_delegate_amount_title.text = getString(R.string.delegate_amount)
                tx_available_title.text = getString(R.string.delegate_available)
                minAmountHint = String.format(getString(R.string.delegate_min_amount), mini, coin)
                rl_available_container.visibility = View.GONE
                tx_available_error_msg.visibility = View.GONE
            }
            "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                // 提取收益
                mTxTitle.text = getString(R.string.extract_profit)
                tx_delegate_amount_title.text = getString(R.string.extract_amount)
                // Withdraw uses the unclaimed rewards as the fixed amount and sets no
                // minAmountHint, so the hint stays empty for this kind.
                amountLimit = staking?.not_recovered
                lockAmountInput() // 锁定输入，按全部提取处理
                rl_available_container.visibility = View.VISIBLE
                tx_available_error_msg.visibility = View.VISIBLE
            }
            "cosmos-sdk/MsgUndelegate" -> {
                // 解锁质押
                mTxTitle.text = getString(R.string.release_delegate)
                tx_delegate_amount_title.text = getString(R.string.release_amount)
                tx_available_title.text = getString(R.string.release_available)
                // Only undelegate shows the release reminder and keeps the amount field editable,
                // with share as its ceiling.
                tx_release_delegate_remind.visibility = View.VISIBLE
                // 释放质押，最大值是总的质押数量share
                amountLimit = staking?.share
                minAmountHint = String.format(getString(R.string.delegate_min_amount), mini, coin)
                rl_available_container.visibility = View.VISIBLE
                tx_available_error_msg.visibility = View.VISIBLE
            }
            "cosmos-sdk/MsgRedelegate" -> {
                // 重新质押
                mTxTitle.text = getString(R.string.repeat_profit)
                tx_delegate_amount_title.text = getString(R.string.repeat_amount)
                // lockAmountInput touches only views, the watcher and transferAll, so its order
                // relative to the amountLimit assignment does not matter.
                lockAmountInput()
                amountLimit = staking?.not_recovered
                minAmountHint = String.format(getString(R.string.delegate_min_amount), mini, coin)
                rl_available_container.visibility = View.VISIBLE
                tx_available_error_msg.visibility = View.VISIBLE
            }
        }

        // For the two delegate kinds amountLimit is still unset here. The balance response
        // rewrites this label.
        tx_balance_amount.text = (amountLimit + " " + this.coin)

        // Loading starts only after the kind is known, because the response handler branches on
        // it.
        loadBalanceAndFees()
    }

    /**
     * Both requests are merged into one stream, so onSuccess runs once per response, in arrival
     * order, and each response updates only its own fields. Resetting the gas prices to "0" keeps
     * isGasPriceValid false until a GasInfo response arrives, and with it the content view hidden.
     */
    private fun loadBalanceAndFees() {
        minGasPrice = "0"
        maxGasPrice = "0"
        showLoadingView()
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val walletId: String = ApiUtil.getWalletId()
        val balanceObservable = walletApi.getBalance(walletId, this.coin?.toLowerCase())
        val coinEstimateFees = walletApi.getGasInfo(this.coin?.toLowerCase())
        Observable.merge<HttpResult<*>>(balanceObservable, coinEstimateFees)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    // A non-zero code from either request switches to the error view, even if the
                    // other request succeeded.
                    if (result.code == 0) {
                        try {
                            val data = result.data
                            if (data is Balance) {
                                Logger.d(TAG, "onSuccess->balance")
                                balance = data
                                // Only the two delegate kinds take their ceiling from the
                                // available balance. The other kinds keep the staking value set in
                                // initData.
                                when (delegateBusiness) {
                                    "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                                        amountLimit = data.available
                                        tx_balance_amount.text = (amountLimit + " " + coin)
                                    }
                                }
                                availableAmount = data.available
                                updateAvailableText()
                            }
                            // A GasInfo response stores the price bounds and the gas limit, then
                            // refreshes the fee row with a null amount. That marks the amount
                            // invalid without showing an error message.
                            if (data is GasInfo) {
                                Logger.d(TAG, "onSuccess->FeesData")
                                // gas price 的范围
                                minGasPrice = data.gas_max
                                maxGasPrice = data.gas_min
                                address = data.gas_limit
                                updateGasSeekBar()
                                updateFeeLabels(null)
                            }
                            // gas数据和余额数据都拿到了才能质押
                            if (canDelegate()) {
                                // Withdraw and redelegate have a locked field, so the fixed-amount
                                // info built here replaces the null-amount result of
                                // updateFeeLabels. Example: available 0.01 with fee 0.02 gives
                                // feeValid false and the can-not-pay message, while a ceiling of 5
                                // keeps the amount valid.
                                if (("cosmos-sdk/MsgWithdrawDelegationReward" == delegateBusiness || "cosmos-sdk/MsgRedelegate" == delegateBusiness)
                                    && !TextUtils.isEmpty(amountLimit) && isGasPriceValid()
                                ) {
                                    // 提取/重新质押的金额固定为额度上限，需校验余额能否支付手续费
                                    val transferInfo = CetCalculateDataImpl()
                                    val fee = calculateFee(address)
                                    var enough = BigDecimalUtil.compare(balance?.available, fee) >= 0
                                    transferInfo.setFeeValid(enough)
                                    val feeMsg = if (enough) null else getString(R.string.can_not_pay_4_delegate)
                                    transferInfo.setFeeError(feeMsg)
                                    transferInfo.setFee(fee)
                                    // The variable is reused; from here it means the ceiling is
                                    // positive.
                                    enough = BigDecimalUtil.signum(amountLimit) > 0
                                    transferInfo.setAmount(amountLimit)
                                    val amountMsg = if (enough) null else getString(R.string.insufficient_balance);
                                    transferInfo.setAmountError(amountMsg)
                                    transferInfo.setAmountValid(enough)
                                    this@BaseDelegateActivity.transferInfo = transferInfo
                                    updateTransferViews(transferInfo)
                                }
                                showContentView()
                            }
                        } catch (e: Exception) {
                            // An exception while handling either response shows the error view
                            // with the exception message.
                            showErrorView()
                            ToastUtil.show(e.message)
                        }
                    } else {
                        showErrorView()
                        ToastUtil.show(result.message)
                    }
                }
                // In a merged stream an error ends the subscription, so the other response is no
                // longer handled.
                override fun onError(responseThrowable: ApiException) {
                    showErrorView()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * 请求接口的数据是否足够进行下一步操作
     */
    private fun canDelegate(): Boolean {

        // Needs a non-empty ceiling and a usable gas range. A ceiling of "0" still passes; the
        // next button and the all button reject it later.
        if (TextUtils.isEmpty(amountLimit) || !isGasPriceValid()) {
            return false
        }

        return true
    }


    /**
     * gas price是可用的
     */
    private fun isGasPriceValid(): Boolean {
        // This is true only when the upper bound is positive and not below the lower one.
        // A price of zero keeps the content view hidden.
        return BigDecimalUtil.signum(minGasPrice) > 0 && BigDecimalUtil.compare(minGasPrice, maxGasPrice) >= 0
    }

    /**
     * 更新gas滑动条
     */
    private fun updateGasSeekBar() {
        // The range is reset only when the loaded bounds are in this order. Progress runs from 0
        // to 100, and computeGasPrice divides it by 100.
        if (BigDecimalUtil.compare(minGasPrice, maxGasPrice) >= 0) {
            stall_seek_bar.setProgressRange(0f, 100f)
        }
    }

    private fun updateAvailableText() {
        val available = availableAmount
        tx_available_amount.text = (BigDecimalUtil.format(available) + " " + coin)
    }

    /**
     * 构建全部金额的转账信息
     */
    private fun buildTransferInfo(): CetCalculateDataImpl {
        // Builds a fresh info object on every call, so validity flags from earlier calls never
        // carry over. The fee uses the current gas limit and seek-bar price.
        val transferInfo = CetCalculateDataImpl()
        val fee = calculateFee(address)
        val minAmount = coinConfig?.min // 最小质押数量
        var amountMsg: String? = null
        var feeMsg: String? = null
        var amount: String?
        when (delegateBusiness) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                // cosmos 预留币种
                val disableCoin = coinConfig?.retain
                // 计算转账最大值
                amount = BigDecimalUtil.sub(
                    BigDecimalUtil.sub(amountLimit, disableCoin),
                    fee
                )
                // Example: ceiling 10, retain 0.1 and fee 0.02 give 9.88. If the result is 0 or
                // less, the amount becomes "0" with the insufficient-balance message.
                var amountEnough = BigDecimalUtil.signum(amount) > 0
                if (!amountEnough) {
                    amount = "0"
                    amountMsg = getString(R.string.insufficient_balance)
                }
                transferInfo.setAmount(amount)
                transferInfo.setAmountError(amountMsg)
                transferInfo.setAmountValid(amountEnough)
            }
            "cosmos-sdk/MsgWithdrawDelegationReward", "cosmos-sdk/MsgRedelegate",
            "cosmos-sdk/MsgUndelegate" -> {
                // 先判断余额能不能支付手续费
                var feeEnough = BigDecimalUtil.compare(balance?.available, fee) >= 0
                // For these kinds the amount is fixed at the ceiling, so the fee is checked
                // against the spendable balance instead of being subtracted.
                feeMsg = if (feeEnough) null else getString(R.string.can_not_pay_4_delegate)
                // 额度上限需大于0
                var amountEnough = BigDecimalUtil.signum(amountLimit) > 0
                amountMsg = if (amountEnough) null else getString(R.string.insufficient_balance);
                transferInfo.setAmount(amountLimit)
                transferInfo.setAmountError(amountMsg)
                transferInfo.setFeeValid(feeEnough)
                transferInfo.setFeeError(feeMsg)
                transferInfo.setAmountValid(amountEnough)
            }
            else -> {
                // An unknown kind gets only an invalid amount, plus the fee set below.
                transferInfo.setAmountValid(false)
            }
        }
        transferInfo.setFee(fee)
        return transferInfo
    }

    /**
     * Registers for EventBus currency updates and attaches the amount watcher. The watcher is the
     * only path that clears transferAll.
     */
    override fun bindListeners() {
        super.bindListeners()
        EventBus.getDefault().register(this)
        tx_delegate_all.setOnClickListener(this)
        tx_next.setOnClickListener(this)
        et_amount.addTextChangedListener(amountWatcher)
        stall_seek_bar.setOnProgressChangedListener(object : StallSeekBar.OnFeeChangedListener {
            // 滑杆变动时按新的gas price重新计算手续费与提示
            override fun onProgressChanged(signSeekBar: SignSeekBar, progress: Int, progressFloat: Float) {
                // A locked kind has transferAll set, so moving the bar rebuilds the fixed amount
                // and fee instead of validating the field text.
                if (transferAll) { // 如果是全部金额，要重置所有金额
                    transferAllAmount()
                } else {
                    val amount = et_amount.text.toString()
                    updateFeeLabels(amount)
                }
            }
        })
    }

    /**
     * 使用全部可用金额，同时更新手续费、提示信息与按钮状态
     */
    private fun transferAllAmount() {
        // Rebuilds transferInfo at the current gas price and pushes it into the amount field and
        // the labels.
        Logger.d(TAG, "transferAll")
        // The legal unit comes from the stored preference. Without one it falls back to CNY in
        // Chinese locales and USD otherwise.
        val legalUnit = SpUtil.getInstance(AppContext.getContext()).getSharedPreferences().getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")
        transferInfo = buildTransferInfo()
        val transferInfo = this.transferInfo ?: return
        val fee = transferInfo.getFee()
        var amount = BigDecimalUtil.format(transferInfo.getAmount())
        // A result of zero or less is shown as "0".
        amount = if (BigDecimalUtil.signum(amount) <= 0) "0" else amount

        // The watcher is detached before setText. Otherwise its callback would clear transferAll
        // and revalidate the amount as typed input.
        et_amount.removeTextChangedListener(amountWatcher)
        et_amount.setText(amount)

        when (delegateBusiness) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                // 质押与新增质押
                tx_next.isEnabled = transferInfo.isAmountValid()
                tx_amount_error_msg.text = transferInfo.getAmountError()
            }
            "cosmos-sdk/MsgWithdrawDelegationReward", "cosmos-sdk/MsgRedelegate",
            "cosmos-sdk/MsgUndelegate" -> {
                // The staking kinds need both a positive ceiling and a spendable balance that
                // covers the fee.
                tx_next.isEnabled = transferInfo.isAmountValid() && transferInfo.isFeeValid()
                tx_amount_error_msg.text = transferInfo.getAmountError()
                tx_available_error_msg.text = transferInfo.getFeeError()
            }
        }
        val _fee = BigDecimalUtil.format(fee)
        tx_fee_amount.text = (_fee + " " + coin)
        // Without an exchange rate, the legal fee label keeps its previous text.
        if (currencyItem != null) {
            val _legal = BigDecimalUtil.multiplyRate(_fee, currencyItem?.display_close)
            val legalFee = BigDecimalUtil.round(_legal, 2)
            tx_fee_legal_amount.text = ("≈$legalFee $legalUnit")
        }
        // 光标移到最后一位
        val toSets = et_amount.text.toString()
        // The cursor is placed after the trimmed text so further typing appends.
        val trimSets = toSets.trim()
        if (!StringUtil.isEmpty(trimSets)) {
            et_amount.setSelection(trimSets.length)
        }
        updateLegalAmount()
        // The watcher is only reattached after all labels are set. Kinds that lock the input have
        // already removed it in lockAmountInput, and for them it stays removed.
        if (et_amount.isEnabled) {
            et_amount.addTextChangedListener(amountWatcher)
        }
    }

    /**
     * Any text change, including an edit after the all button, means a specific amount, so
     * transferAll is cleared. Changing s inside this callback makes Android call it again with the
     * shortened text. That is how leading dots and extra decimals are removed, one character per
     * pass.
     */
    private val amountWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            transferAll = false
            Logger.d(TAG, "mMyTextWatcher=$s", "IsTransferAll=$transferAll")
            if (s.toString().startsWith(".")) {
                s.delete(0, 1)
            }
            limitDecimals(s)
            updateLegalAmount()
            val amount = s.toString()
            updateFeeLabels(amount)
        }
    }

    /**
     * Multiplies the field text, or "0" when it is empty, by display_close and rounds to 2 places.
     * Example: 1.5 at a rate of 6.4 gives 9.6 before rounding. The unit is appended without a
     * space.
     */
    private fun updateLegalAmount() {
        if (currencyItem == null) {
            return
        }
        val close = currencyItem?.display_close
        val toSets = et_amount.text.toString()
        val normalTransfer = if (StringUtil.isEmpty(toSets)) "0" else toSets

        var transferLegal = BigDecimalUtil.multiplyRate(normalTransfer, close)
        transferLegal = BigDecimalUtil.round(transferLegal, 2)

        Logger.d(TAG, "transferLegal=$transferLegal")

        val legalUnit = SpUtil.getInstance(AppContext.getContext()).getSharedPreferences().getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")
        tx_legal_amount.text = ("≈" + transferLegal + legalUnit)
    }

    /**
     * 锁定金额输入，按全部金额处理，并把文字改为不可编辑的颜色
     */
    private fun lockAmountInput() {
        // Used by withdraw and redelegate, whose amount is always the ceiling. With the watcher
        // removed, later setText calls from updateTransferViews neither clear transferAll nor
        // trigger updateFeeLabels.
        et_amount.isEnabled = false
        tx_delegate_all.visibility = View.GONE
        tx_balance_amount.visibility = View.GONE
        tx_available_title.visibility = View.GONE
        transferAll = true
        et_amount.removeTextChangedListener(amountWatcher)
        et_amount.setTextColor(Color.parseColor("#8589a0"))
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_delegate_all -> {
                // 全部金额
                if (ClickUtils.isFastClick()) {
                    return
                }
                // The all button does nothing while the ceiling is missing or not positive. This
                // covers the time before the balance loads for the delegate kinds.
                if (TextUtils.isEmpty(amountLimit)) {
                    return
                } else {
                    val amount = BigDecimalUtil.signum(amountLimit)
                    if (amount <= 0) { // 可用额度非法
                        return
                    }
                }
                // The delegate kinds warn that the retain amount is held back, which matches the
                // subtraction in buildTransferInfo.
                if ("cosmos-sdk/MsgDelegate" == delegateBusiness || "add/delegate" == delegateBusiness) {
                    ToastUtil.showLong(getString(R.string.delegate_reserved_remind, coinConfig?.retain, coin))
                }
                transferAll = true
                transferAllAmount()
            }
            R.id.tx_next -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                val amount = et_amount.text.toString()
                // A loaded ceiling of zero or less blocks submission. Otherwise any non-empty text
                // goes to gas estimation, where the final checks run, and an empty field gets a
                // prompt.
                val msg = if (!TextUtils.isEmpty(amountLimit) && BigDecimalUtil.signum(amountLimit) <= 0) {
                    getString(R.string.can_not_pay)
                } else if (!TextUtils.isEmpty(amount)) {
                    estimateGasAndSubmit(amount)
                    return
                } else  {
                    getString(R.string.please_input_transfer_amount)
                }
                ToastUtil.show(msg)
            }
        }
    }

    /**
     * 根据输入金额更新手续费、提示信息与按钮状态
     */
    private fun updateFeeLabels(inputAmount: String?) {
        val legalUnit = SpUtil.getInstance(AppContext.getContext()).getSharedPreferences().getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")
        // Replaces transferInfo on each call, so the fee and validity shown match the latest text
        // and seek-bar position.
        transferInfo = calculateTransferInfo(inputAmount)
        val transferInfo = this.transferInfo ?: return
        val fee = transferInfo.getFee()
        // A zero fee, as when the gas range is not loaded, shows 0 in both the coin label and the
        // legal label.
        if (BigDecimalUtil.signum(fee) <= 0) {
            tx_fee_amount.text = ("0 $coin")
            tx_fee_legal_amount.text = ("≈" + BigDecimalUtil.setScale("0", 2) + legalUnit)
        } else {
            var feeStr = BigDecimalUtil.format(fee)
            tx_fee_amount.text = (feeStr + " " + coin)
            if (currencyItem != null) {
                feeStr = BigDecimalUtil.multiplyRate(feeStr, currencyItem?.display_close)
                feeStr = BigDecimalUtil.round(feeStr, 2) // 手续费的法币值
                tx_fee_legal_amount.text = ("≈$feeStr $legalUnit")
            }
        }

        // This also runs for the locked kinds from the GasInfo response. For them,
        // loadBalanceAndFees rebuilds transferInfo once its data is ready.
        when (delegateBusiness) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                tx_next.isEnabled = transferInfo.isAmountValid()
                tx_amount_error_msg.text = transferInfo.getAmountError()
            }
            "cosmos-sdk/MsgWithdrawDelegationReward", "cosmos-sdk/MsgRedelegate",
            "cosmos-sdk/MsgUndelegate" -> {
                tx_next.isEnabled = transferInfo.isAmountValid() && transferInfo.isFeeValid()
                tx_amount_error_msg.text = transferInfo.getAmountError()
                tx_available_error_msg.text = transferInfo.getFeeError()
            }
        }
    }

    /**
     * 计算转账信息
     *
     * @param amount 转账金额
     * @return 转账信息，包含手续费、金额与校验结果
     */
    private fun calculateTransferInfo(amount: String?): CetCalculateDataImpl {

        // Checks run in a fixed order and stop at the first failure: empty or non-positive amount,
        // below the coin minimum, non-positive ceiling, then the kind's own rule.
        val transferInfo = CetCalculateDataImpl()
        val fee = calculateFee(address)

        // 金额为0，不充足，但是不展示错误信息
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.signum(amount) <= 0) {
            transferInfo.setFee(fee)
            transferInfo.setAmountError(null)
            transferInfo.setAmountValid(false)
            return transferInfo
        }

        val minAmount = coinConfig?.min // 最小质押数量
        // 如果小于最小值，就是不通过，直接返回
        if (BigDecimalUtil.compare(amount, minAmount) < 0) {
            transferInfo.setFee(fee)
            transferInfo.setAmountError(minAmountHint)
            transferInfo.setAmountValid(false)
            return transferInfo
        }

        // Stays false for withdraw and redelegate, which have no branch below, so a typed amount
        // never validates for them.
        var enough = false
        // 额度上限不大于0时不通过
        if (BigDecimalUtil.signum(amountLimit) <= 0) {
            transferInfo.setFee(fee)
            transferInfo.setAmountError(getString(R.string.insufficient_balance))
            transferInfo.setAmountValid(false)
            return transferInfo
        } else {
            var amountMsg:String?
            var feeMsg: String?
            when (delegateBusiness) {
                "cosmos-sdk/MsgDelegate", "add/delegate" -> {
                    // 质押金额加手续费不能超过额度上限
                    val sum = BigDecimalUtil.add(amount, fee)
                    // Example: ceiling 10, amount 9.99 and fee 0.02 sum to 10.01. That exceeds the
                    // ceiling and fails.
                    enough = BigDecimalUtil.compare(amountLimit, sum) >= 0
                    amountMsg = if (enough) null else getString(R.string.insufficient_balance)
                    transferInfo.setAmountError(amountMsg)
                }
                "cosmos-sdk/MsgUndelegate" -> { // 解除质押
                    // 判断余额够不够支付手续费
                    enough = BigDecimalUtil.compare(balance?.available, fee) >= 0
                    // Undelegate moves staked funds, so the fee must come from the spendable
                    // balance.
                    transferInfo.setFeeValid(enough)
                    feeMsg = if (enough) null else getString(R.string.can_not_pay_4_delegate)
                    transferInfo.setFeeError(feeMsg)

                    // 输入的数量不能超过上限
                    enough = BigDecimalUtil.compare(amountLimit, amount) >= 0
                    // enough was overwritten by the ceiling check. amountValid therefore reflects
                    // only that check, while feeValid carries the fee result.
                    amountMsg = if (enough) null else getString(R.string.insufficient_balance)
                    transferInfo.setAmountError(amountMsg)
                }
            }
            transferInfo.setFee(fee)
            transferInfo.setAmountValid(enough)
            transferInfo.setAmount(amount)
            return transferInfo
        }
    }

    /**
     * EventBus calls this on the main thread for each posted currency map. An empty map changes
     * nothing. A map without this coin sets currencyItem to null, and the legal labels then stay
     * unchanged. Only the amount's legal label is refreshed here, not the fee's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
            currencyItem = currencyItemsMap[coin]
            updateLegalAmount()
        }
    }

    /**
     * 计算手续费
     */
    open fun calculateFee(gasLimit: String?): String {
        // Multiplies the gas limit by computeGasPrice and converts the product with
        // BigDecimalUtil.parseSatoshi. Subclasses may override the formula.
        return BigDecimalUtil.parseSatoshi(BigDecimalUtil.mul(gasLimit, computeGasPrice()))
    }

    /**
     * Interpolates linearly between the loaded bounds by seek-bar progress: maxGasPrice +
     * progress/100 × (minGasPrice − maxGasPrice). Example: maxGasPrice 0.01, minGasPrice 0.03 and
     * progress 50 give 0.02. It returns "0" only when both bounds are zero or less, which makes
     * every fee zero.
     */
    protected fun computeGasPrice(): String {
        if (BigDecimalUtil.signum(minGasPrice) <= 0 && BigDecimalUtil.signum(maxGasPrice) <= 0) {
            return "0"
        }
        val percent = stall_seek_bar.progressFloat
        Logger.d(TAG, "mStallSeekBar.getProgressFloat()=$percent")
        val gasPrice = BigDecimalUtil.add(maxGasPrice,
            BigDecimalUtil.mul(BigDecimalUtil.div("$percent", "100"),
            BigDecimalUtil.sub(minGasPrice, maxGasPrice)))
        return gasPrice
    }

    /**
     * 获取账户信息后签名
     */
    private fun fetchAccountAndSign(password: String, amount: String, gasLimit: String) {
        // Called after a successful password check, with the progress dialog still showing. The
        // response's account_number, chain_id and sequence feed signTransaction. On success the
        // dialog stays open, and broadcastTransaction dismisses it when the send returns.
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val low = coin?.toLowerCase()
        val walletId = ApiUtil.getWalletId()
        val coinAccounts = walletApi.getAccountData(low, walletId)
        coinAccounts
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
            override fun onSuccess(t: HttpResult<AccountData>) {
                if (t.code == 0) {
                    val accountData = t.data
                    signTransaction(password, amount, gasLimit, accountData)
                } else {
                    ToastUtil.show(t.message)
                    dismissProgressDialog()
                }
            }

            override fun onError(e: ApiException?) {
                dismissProgressDialog()
                ToastUtil.show(e?.message)
            }
        })
    }

    /**
     * Withdraw and undelegate swap the addresses so that the validator is the sender. The delegate
     * kinds and redelegate send from the wallet to the validator.
     */
    private fun signTransaction(
        password: String,
        amount: String,
        gasLimit: String,
        data: AccountData
    ) {
        var fromAddress = WalletUtil.getAddress(coin)
        var toAddress = validator?.validator_address
        when (delegateBusiness) {
            "cosmos-sdk/MsgWithdrawDelegationReward", "cosmos-sdk/MsgUndelegate" -> {
                // 提取收益与解除质押时两个地址互换
                fromAddress = validator?.validator_address
                toAddress = WalletUtil.getAddress(coin)
            }
        }

        val accountNumber = data.account_number
        val chainId = data.chain_id
        val sequence = data.sequence
        // The fee comes from the current transferInfo, which estimateGasAndSubmit updated if the
        // estimate grew. gasLimit.toLong() throws NumberFormatException unless gasLimit is an
        // integer string. The memo is always empty.
        sendTransaction(
            password,
            amount,
            fromAddress,
            toAddress,
            parseAmountToLong(transferInfo?.getFee()),
            gasLimit.toLong(),
            accountNumber,
            chainId,
            "",
            sequence
        )
    }

    /**
     * Left to subclasses, which receive the signing inputs, with fee already converted by
     * parseAmountToLong and gasLimit as a Long.
     */
    abstract fun sendTransaction(
        password: String,
        amount: String,
        fromAddress: String?,
        toAddress: String?,
        fee: Long,
        gasLimit: Long,
        accountNumber: Long,
        chainId: String,
        memo: String,
        sequence: Long)

    /**
     * The default conversion goes through BigDecimalUtil.toLong. Subclasses can override it for
     * their fee units.
     */
    open fun parseAmountToLong(amount: String?): Long {
        return BigDecimalUtil.toLong(amount)
    }

    /**
     * Asks the server for a gas limit under the real transaction conditions. add/delegate is sent
     * as MsgDelegate.
     */
    private fun estimateGasAndSubmit(amount: String) {
        val validatorAddress = validator?.validator_address
        var kind = delegateBusiness
        if (delegateBusiness == "add/delegate") {
            kind = "cosmos-sdk/MsgDelegate"
        }
        var transferAmount: String? = amount
        if (delegateBusiness == "cosmos-sdk/MsgWithdrawDelegationReward") {
            transferAmount = null // 提取收益不带金额
        }
        // The progress dialog is shown here and dismissed on any response.
        showProgressDialog(false)
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val low = coin?.toLowerCase()
        val walletId = ApiUtil.getWalletId()
        val gasPriceData = walletApi.estimateGas(
            low,
            walletId,
            kind,
            validatorAddress,
            null,
            transferAmount)
        gasPriceData.compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
            override fun onSuccess(t: HttpResult<GasPriceData>?) {
                dismissProgressDialog()
                if (t == null) {
                    return
                }
                if (t.code == 0) {
                    val gas = t.data
                    // address 是预先拿到的 gas limit，gas 是按实际交易条件估算的结果
                    val different = BigDecimalUtil.compare(address, gas.gas_limit)
                    // 如果预估的gas limit小于实时返回的gas limit，就按新的手续费校验各种金额
                    if (different < 0) {
                        // A larger estimate means a higher fee, so the amount and fee checks are
                        // redone with it before the dialog opens. Example: a prior limit of 100000
                        // and an estimate of 120000 raise the fee by a fifth.
                        val fee = calculateFee(gas.gas_limit)
                        val minAmount = coinConfig?.min // 最小质押数量
                        if (transferAll) { // 全部金额走另外一条逻辑
                            var amount: String // 可用金额 = 额度上限 - 手续费
                            var amountEnough: Boolean
                            when (delegateBusiness) {
                                "cosmos-sdk/MsgRedelegate", "cosmos-sdk/MsgUndelegate",
                                "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                                }
                                "cosmos-sdk/MsgDelegate", "add/delegate" -> {
                                    // Uses the ceiling minus the new fee. Example: ceiling 10 and
                                    // fee 0.05 give 9.95, which must be positive and at least the
                                    // coin minimum.
                                    amount = BigDecimalUtil.sub(amountLimit, fee)

                                    amountEnough = BigDecimalUtil.compare(amount, minAmount) >= 0
                                    val amountOk = BigDecimalUtil.signum(amount) > 0
                                    val isOk = amountEnough && amountOk
                                    amount = if (amountOk) amount else "0"
                                    var amountMsg: String? = ""
                                    if (!isOk) {
                                        if (amountOk && !amountEnough) { // 小于最小质押数量
                                            amountMsg = minAmountHint
                                        } else if (!amountOk) { // 可用余额不足
                                            amountMsg = getString(R.string.insufficient_balance)
                                        }
                                    } else {
                                        amountMsg = null
                                    }
                                    // 覆盖更新
                                    transferInfo?.setAmount(amount)
                                    transferInfo?.setAmountError(amountMsg)
                                    transferInfo?.setAmountValid(isOk)
                                    transferInfo?.setFee(fee)
                                    // Only a valid amount opens the dialog, with the new gas
                                    // limit. Otherwise the labels show the new fee and the error.
                                    if (transferInfo?.isAmountValid() == true) {
                                        showDelegateDialog(transferInfo?.getAmount(), gas.gas_limit)
                                    } else {
                                        updateTransferViews(transferInfo)
                                    }
                                    return
                                }
                                else -> return
                            }

                            // 先判断余额能不能支付手续费
                            amountEnough = BigDecimalUtil.compare(balance?.available, fee) >= 0

                            // 覆盖更新
                            transferInfo?.setFeeValid(amountEnough)
                            // The staking kinds fall through to here. Their amount validity stays
                            // as built earlier, and only the fee is rechecked against the
                            // spendable balance.
                            val feeMsg = if (amountEnough) null else getString(R.string.can_not_pay_4_delegate)
                            transferInfo?.setFeeError(feeMsg)
                            transferInfo?.setFee(fee)

                            if (transferInfo?.isAmountValid() == true && transferInfo?.isFeeValid() == true) {
                                showDelegateDialog(transferInfo?.getAmount(), gas.gas_limit)
                            } else {
                                updateTransferViews(transferInfo)
                            }
                            return
                        }
                        // A typed amount gets the same two checks as the all path, but the fee is
                        // added to the amount instead of subtracted from the ceiling.
                        var amountEnough: Boolean
                        var amountOk: Boolean
                        var isOk: Boolean
                        // 指定金额时，额度上限需不小于金额＋手续费
                        when (delegateBusiness) {
                            "cosmos-sdk/MsgRedelegate" -> {
                            }
                            "cosmos-sdk/MsgUndelegate" -> {
                            }
                            "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                            }
                            "cosmos-sdk/MsgDelegate", "add/delegate" -> {
                                // Example: ceiling 10, amount 9.96 and a new fee of 0.05 sum to
                                // 10.01, which fails with the insufficient-balance text.
                                amountEnough =
                                    BigDecimalUtil.compare(amountLimit, BigDecimalUtil.add(amount, fee)) >= 0
                                amountOk = BigDecimalUtil.compare(amount, minAmount) >= 0 // 不小于最小质押数量
                                isOk = amountEnough && amountOk
                                // 覆盖更新
                                if (!isOk) {
                                    if (amountEnough && !amountOk) { // 小于最小质押数量
                                        transferInfo?.setAmountError(minAmountHint)
                                    } else if (!amountEnough) { // 可用余额不足
                                        transferInfo?.setAmountError(getString(R.string.insufficient_balance))
                                    }
                                } else {
                                    transferInfo?.setAmountError(null)
                                }
                                transferInfo?.setAmountValid(isOk)
                                transferInfo?.setFee(fee)
                                if (transferInfo?.isAmountValid() == true) {
                                    showDelegateDialog(transferInfo?.getAmount(), gas.gas_limit)
                                } else {
                                    updateTransferViews(transferInfo)
                                }
                                return
                            }
                            else -> return
                        }

                        // 先判断余额能不能支付手续费
                        amountEnough = BigDecimalUtil.compare(balance?.available, fee) >= 0
                        // Typed amounts for the staking kinds reach here. Amount validity comes
                        // from the last calculateTransferInfo.
                        transferInfo?.setFeeValid(amountEnough)
                        val feeMsg = if (amountEnough) null else getString(R.string.can_not_pay_4_delegate)
                        transferInfo?.setFeeError(feeMsg)
                        transferInfo?.setFee(fee)
                        if (transferInfo?.isAmountValid() == true && transferInfo?.isFeeValid() == true) {
                            showDelegateDialog(transferInfo?.getAmount(), gas.gas_limit)
                        } else {
                            updateTransferViews(transferInfo)
                        }
                    } else {
                        // 预估的gas limit足够，直接提交
                        showDelegateDialog(transferInfo?.getAmount(), address)
                    }
                } else {
                    // A non-zero code only shows the message; the dialog was already dismissed
                    // above.
                    ToastUtil.show(t.message)
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                ToastUtil.show(e.message)
            }
        })
    }

    /**
     * 更新手续费等提示 以及提取全部／重新质押／解除质押 联动的数字更改
     */
    private fun updateTransferViews(transferInfo: CetCalculateDataImpl?) {
        // Shows the given info's fee and errors and sets the next button per kind. For withdraw
        // and redelegate it also writes the amount into the locked field, whose watcher was
        // removed, so no revalidation follows.
        val legalUnit = SpUtil.getInstance(AppContext.getContext()).getSharedPreferences().getString("key4LegalUnit", if (LocaleUtil.isChinese()) "CNY" else "USD")
        if (transferInfo == null) {
            return
        }
        val oldFee = transferInfo.getFee()
        if (BigDecimalUtil.signum(oldFee) <= 0) {
            tx_fee_amount.text = ("0 $coin")
            tx_fee_legal_amount.text = ("≈" + BigDecimalUtil.setScale("0", 2) + legalUnit)
        } else {
            val _fee = BigDecimalUtil.format(oldFee)
            tx_fee_amount.text = (_fee + " " + coin)
            if (currencyItem != null) {
                val legalFee =  BigDecimalUtil.round(BigDecimalUtil.multiplyRate(_fee, currencyItem?.display_close), 2)
                tx_fee_legal_amount.text = ("≈" + legalFee + " " + legalUnit)
            }
        }

        val amountEnough = transferInfo.isAmountValid()
        val feeEnough = transferInfo.isFeeValid()
        when (delegateBusiness) {
            "cosmos-sdk/MsgDelegate", "add/delegate" -> {
                // 质押与新增质押
                tx_next.isEnabled = amountEnough
                tx_amount_error_msg.text = transferInfo.getAmountError()
            }
            "cosmos-sdk/MsgUndelegate" -> { // 解除质押
                tx_next.isEnabled = amountEnough && feeEnough
                tx_amount_error_msg.text = transferInfo.getAmountError()
                tx_available_error_msg.text = transferInfo.getFeeError()
            }
            "cosmos-sdk/MsgWithdrawDelegationReward", "cosmos-sdk/MsgRedelegate" -> {
                tx_next.isEnabled = amountEnough && feeEnough
                tx_amount_error_msg.text = transferInfo.getAmountError()
                tx_available_error_msg.text = transferInfo.getFeeError()
                // 统一更新金额
                et_amount.setText(transferInfo.getAmount())
                updateLegalAmount()
            }
        }
    }

    /**
     * 展示质押确认弹窗，确认后输入密码
     */
    private fun showDelegateDialog(amount: String?, gasLimit: String?) {
        // amount and gasLimit are captured for the password callback, which asserts both non-null,
        // so callers must pass both. The fee shown is taken from transferInfo at this moment.
        val delegateDialog = DelegateDialog(coin, BigDecimalUtil.format(amount), BigDecimalUtil.format(transferInfo?.getFee()),
            delegateBusiness, validator?.validator_name, staking)
        delegateDialog.setOnConfirmClickListener(object : DelegateDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val dialog = InputPwdDialog()
                dialog.setOnPasswordListener(object : InputPwdDialog.OnPasswordListener {
                    override fun onPasswordInput(pwd: String) {
                        verifyPasswordAndSend(pwd, amount!!, gasLimit!!)
                    }
                })
                dialog.show(supportFragmentManager)
            }
        })
        delegateDialog.show(supportFragmentManager)
    }

    private fun verifyPasswordAndSend(password: String, amount: String, gasLimit: String) {
        // The first subscribeOn runs PasswordVerifier on the io scheduler. The later mainThread
        // subscribeOn only moves the subscription, so doOnSubscribe shows the progress dialog on
        // the main thread. Results arrive on the main thread, and the chain is dropped on DESTROY.
        val apply = Observable.create(PasswordVerifier(password))
        apply.subscribeOn(Schedulers.io())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .doOnSubscribe {
                showProgressDialog(false)
            }
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<Boolean>() {
                override fun onNext(ver: Boolean) {
                    // A correct password keeps the progress dialog up for fetchAccountAndSign. A
                    // wrong one dismisses it and shows the error.
                    if (ver) {
                        fetchAccountAndSign(password, amount, gasLimit)
                    } else {
                        dismissProgressDialog()
                        ToastUtil.show(getString(R.string.pwd_error))
                    }
                }
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Takes the signed transaction hex. On code 0 it posts WalletRefreshEvent for other
     * subscribers, then records the transaction.
     */
    protected fun broadcastTransaction(encodedHex: String, amount: String?, memo: String) {
        val walletId = ApiUtil.getWalletId()
        val walletApi = ServiceLocator.createService(WalletApi::class.java)
        val low = coin?.toLowerCase()
        val txBody = SignedTxBody(encodedHex)
        val sendTx = walletApi.sendTx(walletId, low, txBody)
        sendTx.compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
            override fun onSuccess(t: HttpResult<SendTxResponse>?) {
                if (t == null) {
                    return
                }
                dismissProgressDialog()
                if (t.code == 0) {
                    EventBus.getDefault().post(WalletRefreshEvent())
                    val txId = t.data.tx_id
                    val explorer_url = t.data.explorer_url
                    recordTransaction(txId, explorer_url, amount, memo)
                } else {
                    ToastUtil.showLong(t.message)
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                ToastUtil.show(e.message)
            }
        })
    }

    private fun recordTransaction(txId: String, url: String, value: String?, memo: String) {
        // Builds a pending item: success and check start false, the fee comes from transferInfo,
        // and type is the raw kind, so add/delegate is stored as is.
        val transactionItem = TransactionItem()
        transactionItem.check = false
        transactionItem.coin = coin
        transactionItem.tx_id = txId
        transactionItem.value = value
        transactionItem.validator_address = validator?.validator_address
        transactionItem.type = delegateBusiness
        transactionItem.explorer_url = url
        transactionItem.fee = transferInfo?.getFee()
        transactionItem.success = false
        // 记录时间戳（秒）
        val timeStamp = System.currentTimeMillis() / 1000
        // Example: 1234567 ms becomes 1234 s, because integer division drops the remainder.
        transactionItem.time = timeStamp
        DelegateDetailActivity.start(this, coin, transactionItem)
        // finish only schedules the close, so clearAmountInput still reaches the views after it.
        finish()
        clearAmountInput()
    }

    /**
     * 清空金额输入
     */
    private fun clearAmountInput() {
        // With the watcher attached, clearing the text runs updateFeeLabels with an empty amount,
        // which disables the next button.
        et_amount.setText(null)
    }

    private fun limitDecimals(s: Editable) {
        // Without a coin config nothing is trimmed. A config with null decimals allows 8 places.
        if (coinConfig == null) {
            return
        }
        val decimalPlaces = coinConfig?.decimals ?: 8
        var temp: String
        try {
            // temp is read once, so later checks in this call use the text from before any
            // deletion.
            temp = s.toString()
            if (temp.startsWith(".")) {
                s.delete(0, 1)
            }
            // Example: "0123" keeps only "0", so a leading zero must be followed by a dot.
            if (temp.length > 1 && temp.startsWith("0") && "." != temp[1].toString()) {
                s.delete(1, temp.length)
            }
            val position = temp.indexOf(".")
            // Example with 2 decimals: "1.234" loses its last character and becomes "1.23". Each
            // call removes one character, and the re-entered watcher removes any more.
            if (position != -1 && position + 1 < temp.length) {
                val decimals = temp.substring(position + 1)
                if (decimals.length > decimalPlaces) {
                    val len = temp.length
                    s.delete(len - 1, len)
                }
            }
        } catch (e: Exception) {
            // Any exception, such as a delete past the end, is printed and the text is left as it
            // is.
            e.printStackTrace()
        }
    }
}
