/*
 * Lets the user move part or all of an existing stake from one validator to another. The caller's
 * intent supplies the coin, the source validator and the staking record. Balance, gas info and the
 * recommended node list are loaded in parallel, and the content is revealed only once enough of
 * them have arrived. Every amount edit recomputes a CalculateResult that drives the fee labels,
 * the error texts and the confirm button. Confirming runs in this order: gas estimate,
 * confirmation dialog, password check, account fetch, then the subclass's sendTransaction; a
 * successful broadcast opens the detail page.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.view.View
import androidx.annotation.StringRes
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityTransferDelegateBinding
import com.dallavan.wallet.model.response.Balance
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.model.response.transfer.GasPriceData
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.module.find.staking.delegate.atom.AtomTransferDelegateActivity
import com.dallavan.wallet.main.find.staking.delegate.cet.CetTransferDelegateActivity
import com.dallavan.wallet.module.find.staking.node.NodeChooseActivity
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
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.CalculateResult
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.ImageLoader
import com.walletconnect.NodeChangeEvent
import io.reactivex.Observable
import com.walletconnect.PlaceholderFactory
import com.walletconnect.NodeApi
import org.greenrobot.eventbus.Subscribe
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

/**
 * Subclasses supply the chain-specific signing in sendTransaction and may override coinDecimals;
 * the rest of the flow lives here.
 */
abstract class BaseTransferDelegateActivity : BaseBindingActivity<ActivityTransferDelegateBinding>() {
    /**
     * Coin symbol from the intent extra. It is lower-cased for every API call and used as-is in
     * labels and the transaction record.
     */
    private var coin: String? = null
    private var srcValidator: Validator? = null
    private var dstValidator: Validator? = null
    private var staking: Staking? = null
    /**
     * Amount currently staked with the source validator, taken from the Staking extra. It is the
     * upper bound for any amount entered.
     */
    private var stakingShare: String? = null
    private var balance: Balance? = null
    /**
     * Spendable wallet balance from the balance call. Only the fee is checked against it, never
     * the redelegated amount.
     */
    private var available: String? = null
    private var gasInfo: GasInfo? = null
    /**
     * Gas limit reported by the gas endpoint. estimateGas replaces it for a send only when the
     * live estimate is larger.
     */
    private var gasLimit: String? = null
    private var coinConfig: CoinConfigInfo? = null
    private var minAmountHint = ""
    private var currency: CurrencyItem? = null
    /**
     * Most recent computed result. The confirmation dialog and buildTransfer read its fee, and
     * estimateGas patches that fee in place.
     */
    private var calculateData: CalculateResult? = null
    /**
     * Set by the "all" button; every keystroke in the amount field clears it again.
     */
    private var isTransferAll = false
    /**
     * True once the recommended node request has answered with code 0, even if it returned no
     * usable node.
     */
    private var authNodesLoaded = false
    private var gasMin = "0"
    private var gasMax = "0"

    /**
     * Shows the chosen target validator's name and logo, using a generated placeholder drawable
     * until the logo loads. The button is enabled from the last calculation alone, without the
     * null check on dstValidator that the other UI updaters apply.
     */
    fun updateValidatorView(node: Validator?) {
        binding.delegateText04.setText(node?.validator_name)
        val enabled = calculateData?.isAmountValid == true && calculateData?.isFeeEnough == true
        binding.delegateText10.setEnabled(enabled)
        val source: Drawable = PlaceholderFactory.createDrawable(
            this@BaseTransferDelegateActivity,
            node?.validator_name,
            node?.validator_address,
            28,
            28,
            14
        )
        ImageLoader.load(this@BaseTransferDelegateActivity, node?.logo_url, binding.rightImage, source)
    }

    /**
     * Runs on each edit of the amount field: it trims the input, refreshes the fiat value, then
     * recalculates fee and validity for the new text.
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(numStr: Editable) {
            isTransferAll = false
            val hasFocus = isTransferAll
            LogUtil.d("BaseTransferDelegateActivity", "mMyTextWatcher=$numStr, IsTransferAll=$hasFocus")
            // A leading dot is dropped first so the amount never starts with a bare fraction.
            if (numStr.toString().startsWith(".")) {
                numStr.delete(0, 1)
            }
            // The order matters: formatting may shorten the text, and both later calls read the
            // edited value.
            formatAmountInput(numStr)
            updateLegalAmount()
            calculateAndShow(numStr.toString())
        }
    }

    override fun getTitleId(): Int {
        return R.string.stake_sei_delegate
    }

    /**
     * Clicks on the "all" button, the target-node row and the confirm button are each guarded
     * against rapid repeats by ClickUtil.
     */
    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.amount_all -> {
                if (ClickUtil.isFastClick(v)) return
                // "All" only acts when some stake exists. Otherwise the input is left untouched.
                if (!TextUtils.isEmpty(stakingShare) && BigDecimalUtil.compareWithZero(stakingShare) > 0) {
                    isTransferAll = true
                    transferAll()
                }
            }
            R.id.delegate_text05 -> {
                if (ClickUtil.isFastClick(v)) return
                // Opens node selection with both validators. The pick comes back through
                // onUpdateNode over EventBus, not as an activity result.
                NodeChooseActivity.start(this@BaseTransferDelegateActivity, coin, srcValidator, dstValidator)
            }
            R.id.delegate_text10 -> {
                if (ClickUtil.isFastClick(v)) return
                val amount = binding.amountInput.text.toString()

                @StringRes val err: Int
                // The checks run in priority order: no stake, then empty amount, then no target.
                // Only when all pass does the flow go to estimateGas and skip the toast below.
                if (!TextUtils.isEmpty(stakingShare) && BigDecimalUtil.compareWithZero(stakingShare) <= 0) {
                    err = R.string.staking_transfer_enough
                } else if (TextUtils.isEmpty(amount)) {
                    err = R.string.input_staking_amount
                } else if (dstValidator == null) {
                    err = R.string.pls_choose_target_validator
                } else {
                    // 先动态计算好精确的fee
                    estimateGas(amount)
                    return
                }
                ToastUtil.show(getString(err))
            }
            else -> {}
        }
    }

    /**
     * Registers with EventBus here, paired with the unregister in onDestroy, so NodeChangeEvent
     * reaches onUpdateNode while the screen is alive.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        binding.delegateText10.setOnClickListener(this)
        binding.root.findViewById<View>(R.id.amount_all).setOnClickListener(this)
        binding.delegateText05.setOnClickListener(this)
        binding.contentLayout.setOnClickListener(this)
        binding.amountInput.addTextChangedListener(textWatcher)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Reads the intent extras, fills the source validator card, resolves the coin config and
     * currency, and then starts both network loads.
     */
    override fun requestData() {
        super.requestData()
        val intent = intent
        coin = intent.getStringExtra("coin")
        // A missing extra gives null here, and the source card then shows empty values.
        srcValidator = intent.getSerializableExtra("validator") as Validator?
        staking = intent.getSerializableExtra("staking") as Staking?
        binding.delegateText09.setVisibility(View.VISIBLE)
        // The staked share is shown as "<share> <coin>"; a null share would print as "null".
        stakingShare = staking?.share
        binding.delegateText03.setText("$stakingShare $coin")
        val address = srcValidator?.validator_address
        val source: Drawable = PlaceholderFactory.createDrawable(
            this@BaseTransferDelegateActivity,
            srcValidator?.validator_name,
            address,
            40,
            40,
            20
        )
        ImageLoader.load(this@BaseTransferDelegateActivity, srcValidator?.logo_url, binding.leftImage, source)
        binding.customFontText.setText(srcValidator?.validator_name)
        binding.delegateText11.setText(address)
        // coinConfig must be set before any fee or decimal work: calculateFee, toCoinUnit and
        // formatAmountInput all bail out or return "0" without it.
        coinConfig = AppModule.provideCoinConfigInfo(coin)
        currency = AppModule.provideCurrentCurrency(coin)
        updateLegalAmount()
        // The minimum-amount hint is built once from the config's min and the coin, and reused
        // whenever an amount falls below it.
        minAmountHint = String.format(getString(R.string.delegate_min_amount), coinConfig?.min, coin)
        loadBalanceAndGasInfo()
        loadAuthNodes()
    }

    val mCoin: String?
        get() = coin
    /**
     * Input is capped at this many fraction digits. When no config is loaded it falls back to
     * DEFAULT_DECIMALS (8).
     */
    open val coinDecimals: Int
        get() = coinConfig?.decimals ?: DEFAULT_DECIMALS

    fun getCoinConfig(): CoinConfigInfo? {
        return coinConfig
    }

    /**
     * Fetches the recommended validators and preselects a target that differs from the source
     * validator.
     */
    fun loadAuthNodes() {
        ServiceLocator.createService(NodeApi::class.java)
            .validators(coin!!.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>?>(this) {
                override fun onSuccess(result: HttpResult<List<AuthNodeItem>>?) {
                    if (result == null) return
                    if (result.code == 0) {
                        val data = result.data
                        if (CheckDataUtil.hasData(data)) {
                            // The first node is taken unless it is the source itself. For example,
                            // if data[0] has the source's address and a second entry exists,
                            // data[1] becomes the target.
                            val listNode = data[0]
                            val dstAddress = listNode.validator?.validator_address
                            val srcAddress = srcValidator?.validator_address
                            if (TextUtils.isEmpty(srcAddress) || srcAddress != dstAddress) {
                                dstValidator = listNode.validator
                                updateValidatorView(dstValidator)
                            } else if (data.size > 1) {
                                dstValidator = data[1].validator
                                updateValidatorView(dstValidator)
                            }
                        }
                        // Either this callback or the balance/gas one may complete last, so both
                        // check readiness before showing content.
                        authNodesLoaded = true
                        if (isReadyToTransfer) showContent()
                    } else {
                        ToastUtil.show(result.message)
                        showError(result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    ToastUtil.show(responseThrowable?.message)
                    showError(responseThrowable?.message)
                }
            })
    }

    /**
     * Receives the validator chosen in NodeChooseActivity on the main thread. Events without a
     * validator are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNode(updateNodeEvent: NodeChangeEvent?) {
        if (updateNodeEvent?.validator != null) {
            dstValidator = updateNodeEvent.validator
            updateValidatorView(dstValidator)
        }
    }

    /**
     * Broadcasts an already signed transaction body for the coin. On code 0 it announces a balance
     * change and moves on to the detail page with the returned tx id and explorer link.
     */
    fun sendSignedTx(jsonObject: JsonObject, sendAmount: String?, memo: String) {
        if (coin == null) {
            dismissProgressDialog()
            return
        }
        val coin = coin!!.lowercase(Locale.ROOT)
        ServiceLocator.createService(CardanoApi::class.java).sendTransaction(
            coin, jsonObject
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>?>(this) {
                override fun onSuccess(r: HttpResult<SendTxResponse>?) {
                    // 本页面需要更新tx_id fee time 等
                    if (r == null) return
                    // The progress dialog opened in estimateGas or fetchAccountData is closed here
                    // on every non-null response.
                    dismissProgressDialog()
                    if (r.code == 0) {
                        // BalanceUpdateEvent lets other screens subscribed on EventBus refresh
                        // their balances after the broadcast.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val txId = r.data.tx_id
                        val explorerUrl = r.data.explorer_url
                        onTransactionSent(txId, explorerUrl, sendAmount, memo)
                    } else {
                        ToastUtil.showInCenter(r.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Chain-specific build and sign step. buildTransfer passes the source validator as
     * fromAddress, the target as toAddress, the fee in the smallest coin unit and an empty memo.
     */
    abstract fun sendTransaction(
        pwd: String?,
        sendAmount: String?,
        fromAddress: String?,
        toAddress: String?,
        fee: String?,
        gas: Long,
        accountNumber: Long,
        chainId: String?,
        memo: String?,
        sequence: Long,
        accountData: AccountData?
    )

    /**
     * Validates a typed amount against the minimum and the staked share, and checks the fee
     * against available. The first failing branch sets the message, and fee sufficiency is only
     * evaluated in the final branch.
     */
    private fun calculateSendAmount(amount: String?): CalculateResult {
        val result = CalculateResult()
        // fee
        val predictGas = gasLimit
        result.fee = calculateFee(predictGas)

        // 本金
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0) {
            result.message = null
            result.isAmountValid = false
        } else if (BigDecimalUtil.compare(amount, coinConfig?.min) < 0) {
            // 小于最小值
            result.message = minAmountHint
            result.isAmountValid = false
        } else if (BigDecimalUtil.compareWithZero(stakingShare) <= 0) {
            // 质押资产不足
            result.message = getString(R.string.transfer_balance_error)
            result.isAmountValid = false
        } else {
            // The fee is paid from the spendable balance, not from the stake being moved; so with
            // available "0" any positive fee disables the button.
            result.isFeeEnough = BigDecimalUtil.compare(available, result.fee) >= 0
            result.feeError =
                if (result.isFeeEnough) null else getString(R.string.pay_balance_error)
            // 剩余资产是否够支付质押资产
            result.isAmountValid =
                BigDecimalUtil.compare(stakingShare, amount) >= 0
            if (!result.isAmountValid) {
                result.message = getString(R.string.transfer_balance_error)
            } else {
                result.message = null
            }
            result.amount = amount
        }
        return result
    }

    /**
     * Builds the result for moving the entire stake. The amount is the whole share and is not
     * compared with the coin's minimum.
     */
    private fun calculateTransferAll(): CalculateResult {
        val result = CalculateResult()
        // fee
        val minAmount = coinConfig?.min
        val predictGas = gasLimit
        result.fee = calculateFee(predictGas)
        result.isFeeEnough = BigDecimalUtil.compare(available, result.fee) >= 0
        result.feeError =
            if (result.isFeeEnough) null else getString(R.string.pay_balance_error)

        // 本金
        result.amount = stakingShare
        result.isAmountValid = BigDecimalUtil.compareWithZero(result.amount) > 0
        if (!result.isAmountValid) {
            result.message = getString(R.string.transfer_balance_error)
        } else {
            result.message = null
        }
        return result
    }

    /**
     * Fee equals gas limit times gas price, scaled by the coin's decimals. For example, a limit of
     * "200000" at the fallback price "0.3" gives 60000 before scaling.
     */
    private fun calculateFee(predictGas: String?): String {
        val config = coinConfig ?: return "0"
        return BigDecimalUtil.parseCoin2Decimal(
            BigDecimalUtil.mul(predictGas, defaultGasPrice), config.decimals
        )
    }

    /**
     * Keeps typed amounts well formed. Decisions use the text as it was on entry (temp), while
     * deletions apply to the live Editable.
     */
    private fun formatAmountInput(numStr: Editable) {
        if (coinConfig == null) return
        val digits = coinDecimals
        try {
            val temp = numStr.toString()
            if (temp.startsWith(".")) {
                numStr.delete(0, 1)
            }
            // A leading zero followed by a digit is cut back to "0". For example, "05" becomes
            // "0", while "0.5" is kept.
            if (temp.length > 1 && temp.startsWith("0") && "." != temp[1].toString()) {
                numStr.delete(1, temp.length)
            }
            val posDot = temp.indexOf(".", 0)
            // Extra fraction digits are removed one at a time from the end. With 6 decimals,
            // "1.1234567" has 7 fraction digits, and the last is deleted to give "1.123456".
            if (posDot != -1 && posDot + 1 < temp.length) {
                val length = temp.substring(posDot + 1).length
                if (length > digits) numStr.delete(temp.length - 1, temp.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the node for a live gas limit for this redelegation before confirming. It returns
     * silently when either validator address or the coin is missing.
     */
    private fun estimateGas(amount: String) {
        val srcAddress = srcValidator?.validator_address
        if (srcAddress == null) return
        val dstAddress = dstValidator?.validator_address?: return
        val coin = coin?.lowercase(Locale.ROOT)?:return
        // Message type string for a redelegation. The same string goes into the confirmation
        // dialog and the transaction record.
        val type = "cosmos-sdk/MsgBeginRedelegate"
        showProgressDialog(false)
        ServiceLocator.createService(NodeApi::class.java).gasEstimate(
            coin, type, srcAddress, dstAddress, null, amount
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
                override fun onSuccess(httpResult: HttpResult<GasPriceData>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        val dynamicGasLimit = httpResult.data.gas_limit
                        //先判断有没有差距大的gas limit
                        if (BigDecimalUtil.compare(gasLimit,dynamicGasLimit) < 0) {
                            var fee = calculateFee(dynamicGasLimit)
                            val feeResult =
                                BigDecimalUtil.compare(available, fee) >= 0
                            calculateData?.fee = fee
                            calculateData?.isFeeEnough = feeResult
                            calculateData?.feeError =
                                if (feeResult) null else getString(R.string.pay_balance_error)
                            if (calculateData?.isAmountValid == true && calculateData?.isFeeEnough == true) {
                                // 显示弹窗,手续费更新
                                showDelegateDialog(calculateData?.amount, dynamicGasLimit)
                            } else {
                                updateCalculateUi(calculateData)
                            }
                        }else{
                            // When the estimate is not higher, the stored gasLimit and the fee
                            // already computed are used as they are.
                            showDelegateDialog(calculateData?.amount, gasLimit)
                        }
                    } else {
                        ToastUtil.show(httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Requests the balance and the gas info together. Each response arrives separately in
     * onSuccess and is told apart by the type of its data.
     */
    private fun loadBalanceAndGasInfo() {
        val coin = coin?.lowercase(Locale.ROOT)?:return
        showProgress()
        // Because the streams are merged, either response can come first, so readiness is
        // rechecked after each one.
        Observable.merge(
            ServiceLocator.createService(NodeApi::class.java).balance(coin),
            ServiceLocator.createService(NodeApi::class.java)
                .gas(coin),
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {

                override fun onSuccess(httpResult: HttpResult<*>) {

                    val error: String?
                    if (httpResult.code == 0) {
                        try {
                            val data = httpResult.data
                            // The balance response only stores the values. It does not trigger a
                            // recalculation.
                            if (data is Balance) {
                                balance = data
                                LogUtil.e("BaseTransferDelegateActivity", "onSuccess->balance")
                                available = data.available
                            }
                            if (data is GasInfo) {
                                gasInfo = data
                                LogUtil.e("BaseTransferDelegateActivity", "onSuccess->FeesData")
                                gasMax = data.gas_max ?: "0"
                                gasMin = data.gas_min ?: "0"
                                gasLimit = data.gas_limit
                                // The fee cannot be computed until the gas limit and gas price
                                // arrive, so the labels are refreshed here with an empty amount.
                                calculateAndShow(null)
                            }
                            // Content appears only when isReadyToTransfer passes. Until then the
                            // loading state from showProgress stays.
                            if (isReadyToTransfer) showContent()
                            return
                        } catch (e: Exception) {
                            showError(e.message)
                            error = e.message
                        }
                    } else {
                        showError(httpResult.message)
                        error = httpResult.message
                    }
                    ToastUtil.show(error)
                }

                override fun onError(responseThrowable: ApiException) {
                    showError(responseThrowable.message)
                    ToastUtil.show(responseThrowable.message)
                }
            })
    }

    /**
     * Fills the field with the whole staked share and shows its fee and validity, keeping
     * isTransferAll set.
     */
    private fun transferAll() {
        LogUtil.e("BaseDelegateActivity", "transferAll")
        // 主材货币单位
        val showUnit =
            MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        val result = calculateTransferAll()
        calculateData = result
        var showFee = result.fee
        var showAmount = BigDecimalUtil.formatCoinAmount(result.amount)
        if (BigDecimalUtil.compareWithZero(showAmount) <= 0) showAmount = "0"
        // The watcher is detached while the text is set programmatically; otherwise it would clear
        // isTransferAll and recompute the result as a typed amount. It is reattached at the end.
        binding.amountInput.removeTextChangedListener(textWatcher)
        binding.amountInput.setText(showAmount)
        showFee = BigDecimalUtil.formatCoinAmount(showFee)
        binding.delegateText06.text = "$showFee $coin"
        val enableDelegateState = result.isAmountValid && result.isFeeEnough
        binding.delegateText10.isEnabled =
            enableDelegateState && dstValidator != null
        binding.delegateText01.text = result.message
        binding.delegateText02.text = result.feeError
        if (currency != null) {
            showFee = BigDecimalUtil.formatLegal(
                BigDecimalUtil.mulNoScale(showFee, currency?.display_close), 2
            )
            binding.delegateText07.text = "≈" + showFee + " " + showUnit
        }
        val inputText = binding.amountInput.text.toString().trim { it <= ' ' }
        if (!TextUtil.isEmpty(inputText)) {
            binding.amountInput.setSelection(inputText.length)
        }
        updateLegalAmount()
        binding.amountInput.addTextChangedListener(textWatcher)
    }

    /**
     * Renders an existing result without recalculating. estimateGas uses it after patching the fee
     * of calculateData.
     */
    private fun updateCalculateUi(calculateData: CalculateResult?) {
        val showUnit = MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        if (calculateData == null) return
        val fee = calculateData.fee
        if (BigDecimalUtil.compareWithZero(fee) <= 0) {
            binding.delegateText06.text = "0 $coin"
            binding.delegateText07.text = "≈" + BigDecimalUtil.setScale("0", 2) + showUnit
        } else {
            val showFee = BigDecimalUtil.formatCoinAmount(fee)
            binding.delegateText06.text = "$showFee $coin"
            if (currency != null) {
                val legal = BigDecimalUtil.formatLegal(
                    BigDecimalUtil.mulNoScale(showFee, currency?.display_close), 2
                )
                binding.delegateText07.text = "≈$legal $showUnit"
            }
        }
        val feeEnough = calculateData.isFeeEnough
        val amountValid = calculateData.isAmountValid
        val enableDelegateState = amountValid && feeEnough
        binding.delegateText10.isEnabled =
            enableDelegateState && dstValidator != null
        binding.delegateText01.text = calculateData.message
        binding.delegateText02.text = calculateData.feeError
    }

    /**
     * Recomputes the result for the given text, stores it as calculateData, and renders the fee in
     * coin and in fiat along with both error texts.
     */
    private fun calculateAndShow(amount: String?) {
        val unit = MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        val result = calculateSendAmount(amount)
        calculateData = result
        var fee = result.fee
        // A zero fee shows "0" plus the unit, with no space before the unit, unlike the non-zero
        // branch.
        if (BigDecimalUtil.compareWithZero(fee) <= 0) {
            binding.delegateText06.text = "0 $coin"
            binding.delegateText07.text = "≈" + BigDecimalUtil.setScale("0", 2) + unit
        } else {
            fee = BigDecimalUtil.formatCoinAmount(fee)
            binding.delegateText06.text = "$fee $coin"
            if (currency != null) {
                val legal = BigDecimalUtil.formatLegal(
                    BigDecimalUtil.mulNoScale(fee, currency?.display_close), 2
                )
                binding.delegateText07.text = "≈$legal $unit"
            }
        }
        val enableDelegateState = result.isAmountValid && result.isFeeEnough
        binding.delegateText10.isEnabled =
            enableDelegateState && dstValidator != null
        binding.delegateText01.text = result.message
        binding.delegateText02.text = result.feeError
    }

    private val isReadyToTransfer: Boolean
        /**
         * The content is shown only after balance, gas info and the recommended node list (or a
         * target validator) are all present. Both loadBalanceAndGasInfo and loadAuthNodes check
         * this, because either may finish last.
         */
        private get() = balance != null && gasInfo != null && (dstValidator != null || authNodesLoaded)

    /**
     * Gas price is the gas info's gas_min, falling back to "0.3" until gas info arrives or when
     * the field is null.
     */
    private val defaultGasPrice: String
        private get() = gasInfo?.gas_min ?: "0.3"

    /**
     * Converts the typed amount to fiat with the currency's display_close at 2 decimals. Empty
     * input counts as "0"; for example, "2" at a price of 5.5 shows 11.00 followed by the unit.
     */
    private fun updateLegalAmount() {
        if (currency == null) return
        val price = currency?.display_close
        val number = binding.amountInput.text.toString()
        val legal = BigDecimalUtil.formatLegal(
            BigDecimalUtil.mulNoScale(
                if (TextUtil.isEmpty(number)) "0" else number,
                price
            ), 2
        )
        LogUtil.e("BaseDelegateActivity", "transferLegal=$legal")
        val legalUnit = MMKVUtil.getString2("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        binding.delegateText08.text = "≈$legal$legalUnit"
    }

    /**
     * Shows a summary of amount, fee, type and both validator names. Confirming leads to the
     * password check, carrying the gas limit that was chosen.
     */
    private fun showDelegateDialog(transferAmount: String?, dynamicGas: String?) {
        val dialog = DelegateDialog(
            coin,
            BigDecimalUtil.formatCoinAmount(transferAmount),
            BigDecimalUtil.formatCoinAmount(calculateData?.fee),
            "cosmos-sdk/MsgBeginRedelegate",
            srcValidator?.validator_name,
            dstValidator?.validator_name
        )
        dialog.setConfirmListener(object : DelegateDialog.ConfirmClickListener {
            override fun onConfirmClick() {
                // The password result is passed on together with the amount and gas limit captured
                // when the dialog opened.
                PasswordUtil.showDialog(this@BaseTransferDelegateActivity) { pass: Boolean, pwd: String ->
                    onPasswordChecked(pass, pwd, transferAmount, dynamicGas)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * A failed or cancelled password does nothing. Both values must be non-null here, or the !!
     * throws.
     */
    private fun onPasswordChecked(pass: Boolean, pwd: String, sendAmount: String?, gasLimit: String?) {
        if (pass) {
            fetchAccountData(pwd, sendAmount!!, gasLimit!!)
        }
    }

    /**
     * Collects the account number, chain id and sequence from the account response and hands
     * everything to the subclass signer.
     */
    private fun buildTransfer(
        pwd: String,
        sendAmount: String,
        gasLimit: String,
        accountData: AccountData
    ) {
        val srcAddress = srcValidator?.validator_address
        val dstAddress = dstValidator?.validator_address
        val accountNumber = accountData.account_number
        val chainId = accountData.chain_id
        val sequence = accountData.sequence
        // gasLimit must be an integer string for toLong. The fee is turned back into the smallest
        // unit, which reverses the scaling in calculateFee.
        sendTransaction(
            pwd,
            sendAmount,
            srcAddress,
            dstAddress,
            toCoinUnit(calculateData?.fee),
            gasLimit.toLong(),
            accountNumber,
            chainId,
            "",
            sequence,
            accountData
        )
    }

    /**
     * Loads account data needed for signing. The progress dialog stays open on success because the
     * send step closes it.
     */
    private fun fetchAccountData(pwd: String, sendAmount: String, gasLimit: String) {
        val coin = coin?.lowercase(Locale.ROOT) ?: return
        showProgressDialog(false)
        ServiceLocator.createService(NodeApi::class.java)
            .account(coin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                override fun onSuccess(t: HttpResult<AccountData>) {
                    if (t.code == 0) {
                        buildTransfer(pwd, sendAmount, gasLimit, t.data)
                    } else {
                        ToastUtil.show(t.message)
                        dismissProgressDialog()
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable?.message)
                }
            })
    }

    /**
     * Scales a display fee back to the smallest coin unit with the coin's decimals, or returns "0"
     * without a config.
     */
    private fun toCoinUnit(fee: String?): String {
        val config = coinConfig ?: return "0"
        return BigDecimalUtil.parseDecimal2Coin(fee, config.decimals)
    }

    /**
     * Builds a pending redelegation record, marked unchecked and unsuccessful, from the broadcast
     * result and the current state. It then opens the detail page and closes this screen.
     */
    private fun onTransactionSent(txId: String, explorerUrl: String, value: String?, memo: String) {
        val transaction = TransactionItem()
        transaction.check = false
        transaction.coin = coin
        transaction.tx_id = txId
        transaction.value = value
        transaction.apply { validator_address = srcValidator?.validator_address } //源
        transaction.type = "cosmos-sdk/MsgBeginRedelegate" //类型
        transaction.explorer_url = explorerUrl
        transaction.success = false
        transaction.validator_dst_address = dstValidator?.validator_address //目标
        transaction.fee = calculateData?.fee
        // Time is stored in seconds, not milliseconds.
        transaction.time = System.currentTimeMillis() / 1000
        DelegateDetailActivity.start2Pages(this@BaseTransferDelegateActivity, coin, transaction)
        finish()
    }

    companion object {
        private const val DEFAULT_DECIMALS = 8
        fun start(
            context: Context,
            coin: String,
            validator: Validator?,
            staking: Staking?
        ) {
            // Coins without a mapped activity are ignored, so no screen opens for them.
            val targetActivity = resolveActivityClass(coin) ?: return
            val intent = Intent(context, targetActivity).apply {
                putExtra("coin", coin)
                putExtra("validator", validator)
                putExtra("staking", staking)
            }
            context.startActivity(intent)
        }

        /**
         * Seven coins share the Atom implementation, and "CET" has its own. Matching is
         * case-sensitive, so lower-case symbols return null.
         */
        fun resolveActivityClass(coin: String?): Class<*>? = when (coin) {
            "SEI" -> AtomTransferDelegateActivity::class.java
            "LUNA" -> AtomTransferDelegateActivity::class.java
            "LUNC" -> AtomTransferDelegateActivity::class.java
            "KAVA" -> AtomTransferDelegateActivity::class.java
            "ATOM" -> AtomTransferDelegateActivity::class.java
            "FET" -> AtomTransferDelegateActivity::class.java
            "IRIS" -> AtomTransferDelegateActivity::class.java
            "CET" -> CetTransferDelegateActivity::class.java
            else -> null
        }
    }
}
