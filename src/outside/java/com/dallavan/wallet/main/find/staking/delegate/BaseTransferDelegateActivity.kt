/*
 * Drives a screen for moving staked coins from one validator to another. requestData reads the
 * coin, source validator and staking record from the intent, then starts two loads in parallel:
 * balance plus gas range, and a candidate node list. Each amount edit, slider move or transfer-all
 * click re-runs validation into feeInfo and refreshes the fee, error texts and next button. On
 * submit the server re-estimates gas, then a confirmation dialog, a password dialog and an account
 * fetch lead to the subclass's doDelegate, which signs and calls broadcastSignedTx. The loaders
 * read coin and coinConfig, so requestData must set those fields before starting them.
 */
package com.dallavan.wallet.main.find.staking.delegate

import a5.BalanceUpdateEvent
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.main.find.staking.delegate.atom.AtomTransferDelegateActivity
import com.dallavan.wallet.main.find.staking.node.NodeChooseActivity
import com.dallavan.wallet.mode.body.transaction.SignedTxBody
import com.dallavan.wallet.mode.response.Balance
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.staking.AuthNodeItem
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.GasPriceData
import com.dallavan.wallet.mode.response.transfer.atom.GasInfo
import com.dallavan.wallet.util.wallet.coin.CoinConfigInfo
import com.dallavan.wallet.widget.InputPwdDialog
import g5.NodeUpdateEvent
import io.reactivex.Observable
import k6.FeeResult
import kotlinx.android.synthetic.main.activity_transfer_delegate.*
import l4.AvatarUtils
import m4.ImageLoader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import s7.AmountUtils
import s7.AppContext
import s7.ClickUtils
import s7.ListUtils
import s7.SharedPrefsHelper
import s7.StringUtils
import s7.ToastUtils
import t4.SimpleTextWatcher
import u3.AuthNodeApi
import u3.CurrencyApi
import u3.DeviceUtils
import w7.LanguageUtil
import x7.Logger

/**
 * 转移委托（重新委托）页面的抽象基类。
 */
abstract class BaseTransferDelegateActivity : BaseActionbarActivity() {

    /**
     * Coin symbol from the intent. getActivityClass matches it in upper case, and every API call
     * lowers it first.
     */
    private var coin: String? = null
    /**
     * The source validator, whose delegation is moved. dstValidator is the target: it is picked
     * from the node list or set by a NodeUpdateEvent, and while it is null the next button stays
     * disabled.
     */
    private var validator: Validator? = null
    private var dstValidator: Validator? = null

    /**
     * Only share is read from the staking record. gasLimit comes from the gas info response, and
     * submitDelegate may later use a larger limit from the server.
     */
    private var staking: Staking? = null
    private var gasLimit: String? = null

    /** 用户可转移的委托份额*/
    private var share: String? = null
    /**
     * Source of the display_close rate for the fiat labels; while it is null, the fiat texts are
     * not updated.
     */
    private var currencyItem: CurrencyItem? = null
    /**
     * The latest validation result, overwritten by onAmountChanged and transferAll.
     * submitDelegate, the dialogs and openDelegateDetail read its fee and amount.
     */
    private var feeInfo: FeeResult? = null

    /**
     * 是否转账全部
     */
    private var transferAll: Boolean = false
    /**
     * Supplies min and decimals. When it is null, formatFee, getGasPrice and parseFeeToCoin return
     * "0" and getDecimals falls back to 8.
     */
    private var coinConfig: CoinConfigInfo? = null
    /**
     * 可用余额
     */
    private var balance: String? = null

    /**
     * 最大Gas
     */
    private var gasMax: String = "0"

    /**
     * 最小Gas
     */
    private var gasMin: String = "0"

    /**
     * Built once in requestData and shown as the amount error when the input is below the coin's
     * minimum.
     */
    private var minAmountHint: String = ""

    /**
     * The single entry point for opening this screen, dispatching on coin to a concrete subclass.
     */
    companion object {
        /**
         * Only "ATOM", "IRIS" and "KAVA" map to a subclass; any other symbol yields null.
         */
        private fun getActivityClass(coin: String): Class<out BaseTransferDelegateActivity>? = when (coin) {
            "ATOM", "IRIS", "KAVA" -> AtomTransferDelegateActivity::class.java
            else -> null
        }

        fun start(context: Context, coin: String, validator: Validator?, staking: Staking?) {
            // For an unmapped coin, start returns quietly and nothing is launched.
            val activityClass = getActivityClass(coin) ?: return
            val intent = Intent(context, activityClass).apply {
                // These extra keys must match the ones requestData reads. Validator and Staking
                // travel as Serializable, since requestData casts getSerializableExtra back to
                // those types.
                putExtra("coin", coin)
                putExtra("validator", validator)
                putExtra("staking", staking)
            }
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_transfer_delegate

    override fun getTitleId(): Int = R.string.staking_delegate

    /**
     * Registers this activity on EventBus so onUpdateNode receives node choices; onDestroy must
     * unregister it.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        tx_next.setOnClickListener(this)
        tx_delegate_all.setOnClickListener(this)
        rl_choose_node.setOnClickListener(this)
        et_amount.addTextChangedListener(textWatcher)
        // Moving the gas slider changes the gas price and so the fee. In transfer-all mode the
        // amount is re-pinned to share; otherwise the typed amount is revalidated.
        stall_seek_bar.setOnProgressChangedListener { _, _, _ ->
            if (transferAll) {
                transferAll()
            } else {
                val amount = et_amount.text.toString()
                onAmountChanged(amount)
            }
        }
    }

    /**
     * Unregisters before super.onDestroy, so no NodeUpdateEvent reaches a destroyed activity.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tx_delegate_all -> {
                if (ClickUtils.isFastClick(view)) return
                // Transfer-all is taken only when share is non-empty and positive. Otherwise the
                // click does nothing and the transferAll flag keeps its value.
                if (!TextUtils.isEmpty(share)) {
                    if (AmountUtils.signum(share) > 0) {
                        transferAll = true
                        transferAll()
                    }
                }
            }
            R.id.rl_choose_node -> {
                if (ClickUtils.isFastClick(view)) return
                // The chosen node is not returned here. onUpdateNode applies it when a
                // NodeUpdateEvent arrives.
                NodeChooseActivity.start(this, coin, validator, dstValidator)
            }
            R.id.tx_next -> {
                if (ClickUtils.isFastDoubleClick()) return
                val amount = et_amount.text.toString()
                // Checks run in order and the first hit picks the toast. For example, share "0"
                // gives available_balance_is_empty even when an amount is typed. An empty share
                // skips that check, and a missing target node is checked last.
                val msg = when {
                    !TextUtils.isEmpty(share) && AmountUtils.signum(share) <= 0 ->
                        R.string.available_balance_is_empty
                    TextUtils.isEmpty(amount) -> R.string.amount_error_tip
                    dstValidator == null -> R.string.receipt_node
                    else -> {
                        // All checks passed. Returning here skips the toast below.
                        submitDelegate(amount)
                        return
                    }
                }
                ToastUtils.showToast(getString(msg))
            }
        }
    }

    /**
     * 更新节点
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNode(event: NodeUpdateEvent?) {
        // A null event or an event without a validator leaves the current target node unchanged.
        if (event == null) return
        val nodeValidator = event.validator
        if (nodeValidator != null) {
            dstValidator = nodeValidator
            updateNodeView(dstValidator)
        }
    }

    override fun requestData() {
        super.requestData()
        intent.apply {
            coin = getStringExtra("coin")
            // The extras are read before anything else in this method, because the labels,
            // coinConfig, currencyItem and both loaders depend on coin and validator.
            validator = getSerializableExtra("validator") as Validator?
            staking = getSerializableExtra("staking") as Staking?
        }
        tx_msg_tip.visibility = View.VISIBLE
        share = staking?.share
        tx_available_transfer_amount.text = "$share $coin"
        val address = validator?.validator_address
        // Builds a fallback avatar from the validator's name and address. ImageLoader gets it as
        // the default when logo_url does not load.
        val logoUrlDefault = AvatarUtils.createAvatar(validator?.validator_name, address, 40, 40, 20)
        ImageLoader.load(this@BaseTransferDelegateActivity, validator?.logo_url, image_coin_icon, logoUrlDefault)
        tx_node_name.text = validator?.validator_name
        tx_node_address.text = address
        coinConfig = AppContext.getCoinConfig(coin)
        currencyItem = AppContext.getCurrencyItem(coin)
        // The amount field is still empty here, so the fiat label shows the value for "0".
        updateLegalAmount()
        val coinMinAmount = coinConfig?.min
        // The format string takes two arguments: the coin's minimum delegation and the coin
        // symbol.
        minAmountHint = String.format(getString(R.string.delegate_min_amount), coinMinAmount, coin)
        // Balance/gas and the node list load in parallel. The content view appears only once
        // canSubmit sees balance and gas.
        loadBalanceAndGas()
        loadAuthNodes()
    }

    /* ============== 核心流程 ============== */

    private fun submitDelegate(amount: String) {
        // Asks the server to re-estimate gas for this exact redelegation, between the same source
        // and target addresses and for the same amount, before anything is signed.
        val srcValidatorAddress = validator?.validator_address
        val dstValidatorAddress = dstValidator?.validator_address
        showProgressDialog(false)
        ServiceLocator.createService(CurrencyApi::class.java)
                .redelegate(coin?.lowercase(), DeviceUtils.getDeviceId(),
            "cosmos-sdk/MsgBeginRedelegate", srcValidatorAddress, dstValidatorAddress, null, amount)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<GasPriceData>>(this) {
                    override fun onError(e: ApiException) {
                        dismissProgressDialog()
                        ToastUtils.showToast(e.message)
                    }

                    override fun onSuccess(response: HttpResult<GasPriceData>?) {
                        dismissProgressDialog()
                        if (response == null) return
                        if (response.code == 0) {
                            val newGasLimit = response.data.gas_limit
                            // Only a larger server limit changes the plan. For example, a cached
                            // 200000 against a new 250000 recomputes the fee at the current slider
                            // price and rechecks the balance. An equal or smaller server limit
                            // keeps the cached one.
                            val compare = AmountUtils.compare(gasLimit, newGasLimit)
                            if (compare < 0) {
                                val newFee = formatFee(newGasLimit)
                                val vb = AmountUtils.compare(balance, newFee)
                                val balanceValid = vb >= 0
                                // Updates feeInfo in place, so the confirmation dialog and
                                // openDelegateDetail show the re-estimated fee.
                                feeInfo?.fee = newFee
                                feeInfo?.isBalanceValid = balanceValid
                                feeInfo?.balanceError =
                                    if (balanceValid) null else getString(R.string.available_balance_is_insufficient)
                                val amountValid = feeInfo?.isAmountValid ?: false
                                val balanceValid2 = feeInfo?.isBalanceValid ?: false
                                // The amount validity carries over from the last validation. If
                                // the new fee now exceeds the balance, the form shows the balance
                                // error instead of the dialog.
                                if (amountValid && balanceValid2) {
                                    showDelegateDialog(feeInfo?.amount, newGasLimit)
                                } else {
                                    updateFeeView(feeInfo)
                                }
                            } else {
                                showDelegateDialog(feeInfo?.amount, gasLimit)
                            }
                        } else {
                            ToastUtils.showToast(response.message)
                        }
                    }
                })
    }

    /**
     * Chains two dialogs: confirm, then password. The amount and gasLimit captured here travel
     * through onPasswordVerified into loadAccountAndDelegate.
     */
    private fun showDelegateDialog(amount: String?, gasLimit: String?) {
        val dstValidatorName = dstValidator?.validator_name
        val validatorName = validator?.validator_name
        val delegateDialog = DelegateDialog(coin,
                AmountUtils.formatAmount(amount),
                AmountUtils.formatAmount(feeInfo?.fee),
            "cosmos-sdk/MsgBeginRedelegate",
                validatorName, dstValidatorName)
        delegateDialog.setConfirmListener(object : DelegateDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val dialog = InputPwdDialog()
                dialog.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                    override fun onVerify(verified: Boolean, pwd: String) {
                        onPasswordVerified(verified, pwd, amount, gasLimit)
                    }
                })
                dialog.show(supportFragmentManager)
            }
        })
        delegateDialog.show(supportFragmentManager)
    }

    /**
     * Fetches the account number, chain id and sequence needed for signing. The progress dialog
     * opened here is dismissed only on the error paths; broadcastSignedTx's callbacks also dismiss
     * it.
     */
    private fun loadAccountAndDelegate(password: String, amount: String, gasLimit: String) {
        showProgressDialog(false)
        ServiceLocator.createService(CurrencyApi::class.java)
            .getAccount(coin?.lowercase(), DeviceUtils.getDeviceId())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AccountData>>(this) {
                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtils.showToast(e?.message)
                    }

                    override fun onSuccess(response: HttpResult<AccountData>) {
                        if (response.code == 0) {
                            val data = response.data
                            transferWithAccount(password, amount, gasLimit, data)
                        } else {
                            ToastUtils.showToast(response.message)
                            dismissProgressDialog()
                        }
                    }
                })
    }

    /**
     * Merges the fetched account data with the source and target addresses and the fee.
     * parseFeeToCoin converts the fee using the coin's decimals. gasLimit.toLong() throws if the
     * string is not an integer.
     */
    private fun transferWithAccount(
        password: String, amount: String, gasLimit: String, data: AccountData
    ) {
        val srcValidatorAddress = validator?.validator_address
        val dstValidatorAddress = dstValidator?.validator_address
        val accountNumber = data.account_number
        val chainId = data.chain_id
        val sequence = data.sequence
        doDelegate(password,
            amount,
            srcValidatorAddress,
            dstValidatorAddress,
            parseFeeToCoin(feeInfo?.fee),
            gasLimit.toLong(),
            accountNumber,
            chainId,
            "",
            sequence,
            data)
    }

    /**
     * Loads balance and gas in one subscription. Observable.merge delivers each response to
     * onSuccess on its own, in arrival order, so the handler checks the type of data.
     */
    private fun loadBalanceAndGas() {
        showProgress()
        val deviceId = DeviceUtils.getDeviceId()
        val api = ServiceLocator.createService(CurrencyApi::class.java)
        val balanceObservable = api.getBalance(deviceId, coin?.lowercase())
        val feesObservable = api.getGasInfo(coin?.lowercase())
        val mergeObservable = Observable.merge(balanceObservable, feesObservable)
        mergeObservable.compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                    override fun onError(e: ApiException) {
                        showNetError()
                        ToastUtils.showToast(e.message)
                    }

                    override fun onSuccess(response: HttpResult<*>?) {
                        if (response == null) return
                        if (response.code == 0) {
                            try {
                                val data = response.data
                                if (data is Balance) {
                                    Logger.info("BaseTransferDelegateActivity", "onSuccess->balance")
                                    // Only the available balance is kept. validateAmount and
                                    // validateTransferAll check it against the fee, not against
                                    // the delegated amount.
                                    balance = data.available
                                    updateAvailableAmount()
                                }
                                if (data is GasInfo) {
                                    Logger.info("BaseTransferDelegateActivity", "onSuccess->FeesData")
                                    val gasInfo = data
                                    gasMax = gasInfo.gas_max
                                    gasMin = gasInfo.gas_min
                                    gasLimit = gasInfo.gas_limit
                                    updateGasSeekBar()
                                    // Revalidating with null shows the fee for the new gas values
                                    // while leaving the amount invalid. The next button stays off
                                    // until a positive amount is typed or transfer-all is chosen.
                                    onAmountChanged(null)
                                }
                                // Called after each response. It only passes once both have
                                // arrived.
                                if (canSubmit()) {
                                    showContent()
                                }
                            } catch (e: Exception) {
                                showNetError()
                                ToastUtils.showToast(e.message)
                            }
                        } else {
                            showNetError()
                            ToastUtils.showToast(response.message)
                        }
                    }
                })
    }

    private fun loadAuthNodes() {
        ServiceLocator.createService(AuthNodeApi::class.java)
                .getAuthNodes(coin!!.lowercase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<AuthNodeItem>>>(this) {
                    override fun onError(e: ApiException?) {
                        ToastUtils.showToast(e?.message)
                        showNetError()
                    }

                    override fun onSuccess(response: HttpResult<MutableList<AuthNodeItem>>?) {
                        if (response == null) return
                        if (response.code == 0) {
                            val data = response.data
                            if (ListUtils.isNotEmpty(data)) {
                                val authNodeItem = data[0]
                                val validator = authNodeItem.validator
                                val validatorAddress = validator?.validator_address
                                val srcValidatorAddress = this@BaseTransferDelegateActivity.validator?.validator_address
                                // 首个不相同,则代表可用
                                if (TextUtils.isEmpty(srcValidatorAddress) || srcValidatorAddress != validatorAddress) {
                                    dstValidator = authNodeItem.validator
                                    updateNodeView(dstValidator)
                                } else if (data.size > 1) {
                                    val secondAuthNodeItem = data[1]
                                    dstValidator = secondAuthNodeItem.validator
                                    updateNodeView(dstValidator)
                                }
                            }
                            // The same check runs here too, so the form appears whichever load
                            // finishes last.
                            if (canSubmit()) {
                                showContent()
                            }
                        } else {
                            ToastUtils.showToast(response.message)
                            showNetError()
                        }
                    }
                })
    }

    /* ============== 计算与校验 ============== */

    /**
     * 验证用户输入
     */
    private fun validateAmount(amount: String?): FeeResult {
        val result = FeeResult()
        val fee = formatFee(gasLimit)
        // Empty, zero or negative input is invalid but sets no error text, so a cleared field
        // shows no red message.
        if (TextUtils.isEmpty(amount) || AmountUtils.signum(amount) <= 0) {
            result.setFee(fee)
            result.amountError = null
            result.isAmountValid = false
            return result
        }
        // 验证委托最小数量
        if (AmountUtils.compare(amount, coinConfig?.min) < 0) {
            result.setFee(fee)
            result.amountError = minAmountHint
            result.isAmountValid = false
            return result
        }
        // The amount is limited by share, the amount already delegated, while the free balance
        // only has to cover the fee.
        if (AmountUtils.signum(share) > 0) {
            //  1.验证余额是否充足
            val balanceSufficient = AmountUtils.compare(balance, fee) >= 0
            result.isBalanceValid = balanceSufficient
            result.balanceError = if (balanceSufficient) null else getString(R.string.available_balance_is_insufficient)
            //  2.验证委托余额是否充足
            val amountSufficient = AmountUtils.compare(share, amount) >= 0
            if (amountSufficient) {
                result.amountError = null
            } else {
                if (!amountSufficient) result.amountError = getString(R.string.insufficient_delegate_amount)
            }
            result.setFee(fee)
            result.isAmountValid = amountSufficient
            result.amount = amount
        } else {
            result.setFee(fee)
            result.amountError = getString(R.string.insufficient_delegate_amount)
            result.isAmountValid = false
        }
        return result
    }

    /**
     * Transfer-all uses the whole share as the amount. The amount is valid exactly when share is
     * positive, and the balance must still cover the fee at the current slider price.
     */
    private fun validateTransferAll(): FeeResult {
        val result = FeeResult()
        val minAmount = coinConfig?.min
        val fee = formatFee(gasLimit)
        val balanceSufficient = AmountUtils.compare(balance, fee) >= 0
        result.isBalanceValid = balanceSufficient
        result.balanceError = if (balanceSufficient) null else getString(R.string.available_balance_is_insufficient)
        val amountSignum = AmountUtils.signum(share)
        val isTransferAll = amountSignum > 0
        if (isTransferAll) {
            result.amountError = null
        } else {
            if (!isTransferAll) result.amountError = getString(R.string.insufficient_delegate_amount)
        }
        result.setFee(fee)
        result.amount = share
        result.isAmountValid = isTransferAll
        return result
    }

    /**
     * 选择全部
     */
    private fun transferAll() {
        Logger.info("BaseDelegateActivity", "transferAll")
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).preferences
            .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        this.feeInfo = validateTransferAll()
        if (feeInfo == null) return
        val transactionFee = feeInfo!!.fee
        var amount = AmountUtils.formatAmount(feeInfo!!.amount)
        // A formatted amount that is zero or negative is shown as "0".
        if (AmountUtils.signum(amount) <= 0) amount = "0"
        // Detaches the watcher around setText. Otherwise afterTextChanged would clear the
        // transferAll flag and revalidate the amount as a typed one.
        et_amount.removeTextChangedListener(textWatcher)
        et_amount.setText(amount)
        val txAmountStr = AmountUtils.formatAmount(transactionFee)
        tx_fee_amount.text = "$txAmountStr $coin"
        val enabled = feeInfo!!.isAmountValid && feeInfo!!.isBalanceValid
        tx_next.isEnabled = enabled && dstValidator != null
        tx_amount_error_msg.text = feeInfo!!.amountError
        tx_available_error_msg.text = feeInfo!!.balanceError
        if (currencyItem != null) {
            val txFeeLegal = AmountUtils.toLegalAmount(txAmountStr, currencyItem!!.display_close)
            val legalAmount = AmountUtils.roundDecimals(txFeeLegal, 2)
            tx_fee_legal_amount.text = "≈" + legalAmount + " " + legalUnit
        }
        val inputText = et_amount.text.toString()
        val selection = inputText.trim { it <= ' ' }
        // Moves the cursor to the end, using the length of the trimmed text.
        if (!StringUtils.isEmpty(selection)) et_amount.setSelection(selection.length)
        updateLegalAmount()
        et_amount.addTextChangedListener(textWatcher)
    }

    /**
     * 输入框变化时的监听
     */
    private val textWatcher = object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            transferAll = false
            Logger.debug("BaseTransferDelegateActivity", "mMyTextWatcher=$s", "IsTransferAll=$transferAll")
            // Removes a leading '.' before further filtering.
            if (s.toString().startsWith(".")) //第一位不能是.
                s.delete(0, 1)
            fractionDigitsLimit(s)
            updateLegalAmount()
            onAmountChanged(s.toString())
        }
    }

    /**
     * 限制小数位数
     */
    private fun fractionDigitsLimit(s: Editable) {
        if (coinConfig == null) {
            return
        }
        val count = getDecimals()
        try {
            var pre = s.toString()
            if (pre.startsWith(".")) //第一位不能是.
                s.delete(0, 1)
            if (pre.length > 1 && pre.startsWith("0") && "." != pre[1].toString()) {//第一位是0时，第二位只能是.
                s.delete(1, pre.length)
            }
            val index = pre.indexOf('.')
            if (index != -1 && index + 1 < pre.length && pre.substring(index + 1).length > count) {
                s.delete(pre.length - 1, pre.length)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 更新可用余额
     */
    private fun updateAvailableAmount() {
        // Shows the available balance, formatted and followed by the coin symbol.
        tx_available_amount.text = "${AmountUtils.formatAmount(balance)} $coin"
    }

    /**
     * 更新费用显示
     */
    private fun updateFeeView(feeInfo: FeeResult?) {
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).preferences
            .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        if (feeInfo == null) return
        val transactionFee = feeInfo.fee
        // A zero or negative fee is shown as "0" in both coin and fiat, without consulting the
        // rate.
        if (AmountUtils.signum(transactionFee) <= 0) {
            tx_fee_amount.text = "0 $coin"
            tx_fee_legal_amount.text = "≈" + AmountUtils.formatDecimals("0", 2) + legalUnit
        } else {
            val txAmountStr = AmountUtils.formatAmount(transactionFee)
            tx_fee_amount.text = "$txAmountStr $coin"
            // 显示手续费折合法币金额
            if (currencyItem != null) {
                val txFeeLegal = AmountUtils.toLegalAmount(txAmountStr, currencyItem!!.display_close)
                val legalAmount = AmountUtils.roundDecimals(txFeeLegal, 2)
                tx_fee_legal_amount.text = "≈$legalAmount $legalUnit"
            }
        }
        val amountValid = feeInfo.isAmountValid
        val balanceValid = feeInfo.isBalanceValid
        // The next button needs a valid amount, a balance that covers the fee, and a chosen target
        // node.
        tx_next.isEnabled = balanceValid && amountValid && dstValidator != null
        tx_amount_error_msg.text = feeInfo.amountError
        tx_available_error_msg.text = feeInfo.balanceError
    }

    /**
     * 金额发生变化
     */
    private fun onAmountChanged(amount: String?) {
        val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).preferences
            .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
        feeInfo = validateAmount(amount)
        if (feeInfo == null) return
        val transactionFee = feeInfo!!.fee
        if (AmountUtils.signum(transactionFee) <= 0) {
            tx_fee_amount.text = "0 $coin"
            tx_fee_legal_amount.text = "≈" + AmountUtils.formatDecimals("0", 2) + legalUnit
        } else {
            val txAmountStr = AmountUtils.formatAmount(transactionFee)
            tx_fee_amount.text = "$txAmountStr $coin"
            // 显示手续费折合法币金额
            if (currencyItem != null) {
                val txFeeLegal = AmountUtils.toLegalAmount(txAmountStr, currencyItem!!.display_close)
                val legalAmount = AmountUtils.roundDecimals(txFeeLegal, 2)
                tx_fee_legal_amount.text = "≈$legalAmount $legalUnit"
            }
        }
        val isAmountValid = feeInfo!!.isAmountValid
        val isBalanceValid = feeInfo!!.isBalanceValid
        tx_next.isEnabled = isBalanceValid && isAmountValid && dstValidator != null
        tx_amount_error_msg.text = feeInfo!!.amountError
        tx_available_error_msg.text = feeInfo!!.balanceError
    }

    /**
     * 更新法币显示
     */
    private fun updateLegalAmount() {
        if (currencyItem != null) {
            val exchangeRate = currencyItem!!.display_close
            var amount = et_amount.text.toString()
            if (StringUtils.isEmpty(amount)) amount = "0"
            var transferLegal = AmountUtils.toLegalAmount(amount, exchangeRate)
            transferLegal = AmountUtils.roundDecimals(transferLegal, 2)
            Logger.info("BaseDelegateActivity", "transferLegal=$transferLegal")
            val legalUnit = SharedPrefsHelper.getInstance(AppContext.getContext()).preferences
                .getString("key4LegalUnit", if (LanguageUtil.isChinese()) "CNY" else "USD")
            tx_legal_amount.text = "≈$transferLegal$legalUnit"
        }
    }

    /* ============== 计算辅助 ============== */

    private fun formatFee(gasLimit: String?): String {
        // The fee is gasLimit times the current gas price, turned into a decimal string with the
        // coin's decimals. For example, 200000 × 0.03 gives 6000 before that conversion.
        val decimals = coinConfig?.decimals ?: return "0"
        val gasPrice = getGasPrice()
        val rawFee = AmountUtils.multiply(gasLimit, gasPrice)
        return AmountUtils.toDecimalString(rawFee, decimals)
    }

    protected fun getGasPrice(): String {
        // The price is interpolated along the slider: gasMin + progress/100 × (gasMax − gasMin).
        // For example, min 0.01, max 0.05 and progress 50 give 0.01 + 0.5 × 0.04 = 0.03. When both
        // bounds are zero the price is "0", and so is the fee.
        if (AmountUtils.signum(gasMax) > 0 || AmountUtils.signum(gasMin) > 0) {
            val decimals = coinConfig?.decimals ?: return "0"
            val progressFloat = stall_seek_bar.progressFloat.toString()
            Logger.info("BaseTransferDelegateActivity", "mStallSeekBar.getProgressFloat()=$progressFloat")
            val divide: String = AmountUtils.divide(progressFloat, "100")
            val subtract = AmountUtils.subtract(gasMax, gasMin, decimals)
            val multiply: String = AmountUtils.multiply(divide, subtract, decimals)
            return AmountUtils.add(gasMin, multiply, decimals)
        } else {
            return "0"
        }
    }

    /**
     * Converts the decimal fee string using the coin's decimals for the signed transaction; it
     * returns "0" without a coin config.
     */
    private fun parseFeeToCoin(fee: String?): String {
        val decimals = coinConfig?.decimals ?: return "0"
        return AmountUtils.parseDecimal2Coin(fee, decimals)
    }

    protected fun getCoinName(): String? = coin

    /**
     * Open so subclasses can override it; without a coin config it defaults to 8 decimals.
     */
    open fun getDecimals(): Int = coinConfig?.decimals ?: 8

    protected fun getCoinConfig(): CoinConfigInfo? = coinConfig

    /**
     * The slider always runs from 0 to 100 as a percentage, and getGasPrice maps that onto the gas
     * range. An inverted range, with max below min, leaves the bar's range untouched.
     */
    protected fun updateGasSeekBar() {
        val compare = AmountUtils.compare(gasMax, gasMin)
        if (compare >= 0) {
            val min = 0f
            val max = 100f
            stall_seek_bar.setRange(min, max)
        }
    }

    /**
     * Showing the form needs a loaded balance and a gas range with a positive max not below min.
     */
    private fun canSubmit(): Boolean {
        return !TextUtils.isEmpty(balance) && isGasRangeValid()
    }

    /**
     * For example, a server gasMax of "0" fails this check, so the form is never shown.
     */
    private fun isGasRangeValid(): Boolean =
        AmountUtils.signum(gasMax) > 0 && AmountUtils.compare(gasMax, gasMin) >= 0

    /**
     * Refreshes the target node's label and icon, and recomputes the next button from the last
     * validation result.
     */
    private fun updateNodeView(validator: Validator?) {
        tx_choose_node_name.text = validator?.validator_name
        tx_next.isEnabled = (feeInfo?.isAmountValid ?:false) && (feeInfo?.isBalanceValid ?:false)
        val logoUrlDefault = AvatarUtils.createAvatar(validator?.validator_name,validator?.validator_address, 28, 28, 14)
        ImageLoader.load(this@BaseTransferDelegateActivity, validator?.logo_url, image_node_icon, logoUrlDefault)
    }

    /**
     * Builds a local record of the broadcast transaction with isSuccess false and the current time
     * in seconds, opens the detail screen and finishes this one, so back does not return to the
     * form.
     */
    private fun openDelegateDetail(txId: String?, explorerUrl: String?, amount: String?, memo: String) {
        val transactionItem = TransactionItem().apply {
            isCheck = false
            coin = getCoinName()
            tx_id = txId
            value = amount
            validator_address = validator?.validator_address
            type = "cosmos-sdk/MsgBeginRedelegate"
            explorer_url = explorerUrl
            isSuccess = false
            validator_dst_address = dstValidator?.validator_address
            fee = feeInfo?.fee
            time = System.currentTimeMillis() / 1000
        }
        DelegateDetailActivity.start(this, coin, transactionItem)
        finish()
    }

    /* ============== 子类实现与广播 ============== */

    /**
     * 由子类实现的转移委托处理。
     *
     * @param password 用户输入的钱包密码
     * @param amount 委托金额
     * @param validatorAddress 源 validator
     * @param dstValidatorAddress 目的 validator
     * @param fee 手续费
     * @param gasLimit Gas 限额
     * @param accountNumber 账户编号
     * @param chainId 链 ID
     * @param memo 备注
     * @param sequence 账户序列号
     * @param accountData 账户信息
     */
    abstract fun doDelegate(
        password: String,
        amount: String,
        validatorAddress: String?,
        dstValidatorAddress: String?,
        fee: String?,
        gasLimit: Long,
        accountNumber: Long,
        chainId: String?,
        memo: String,
        sequence: Long,
        accountData: AccountData?
    )

    /**
     * 广播签名后的交易，成功后打开详情页。
     */
    protected fun broadcastSignedTx(
        encodedHex: String, amount: String?, memo: String) {
        // On success, posts BalanceUpdateEvent so subscribers can refresh balances, then opens the
        // detail screen. A non-zero code shows an error and keeps the user on the form.
        val deviceId = DeviceUtils.getDeviceId()
        ServiceLocator.createService(CurrencyApi::class.java)
                .broadcastTx(deviceId, coin?.lowercase(), SignedTxBody(encodedHex))
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                    override fun onError(e: ApiException) {
                        dismissProgressDialog()
                        ToastUtils.showToast(e.message)
                    }

                    override fun onSuccess(response: HttpResult<SendTxResponse>?) {
                        if (response == null) return
                        dismissProgressDialog()
                        if (response.code == 0) {
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            openDelegateDetail(response.data.tx_id, response.data.explorer_url, amount, memo)
                        } else {
                            ToastUtils.showError(response.message)
                        }
                    }
                })
    }

    /**
     * An unverified password does nothing. amount!! and gasLimit!! throw if the confirmed values
     * were null; the amount comes from feeInfo.amount.
     */
    private fun onPasswordVerified(verified: Boolean, pwd: String, amount: String?, gasLimit: String?) {
        if (verified) loadAccountAndDelegate(pwd, amount!!, gasLimit!!)
    }
}
