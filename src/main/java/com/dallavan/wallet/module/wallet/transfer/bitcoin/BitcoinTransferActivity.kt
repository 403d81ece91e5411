/*
 * Runs a transfer screen for UTXO-based coins. It loads balance, unspent outputs, fee data,
 * address details and, for some coins, chain arguments in one merged request, and shows the
 * content once the coin's required pieces have arrived. The unspent outputs become signing inputs,
 * with an index-aligned list of derivation paths and a satoshi total. Each amount or fee change
 * rebuilds a transaction plan from these inputs, and the plan's amount and fee drive the fee view,
 * the balance error and the next button. The per-byte fee rate comes from the seek bar, a typed
 * custom rate or a min/max range, depending on the fee mode; sending derives a change address,
 * signs off the main thread and hands the encoded hex to broadcasting.
 */
package com.dallavan.wallet.module.wallet.transfer.bitcoin

import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.view.MotionEvent
import android.view.View
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2
import com.dallavan.wallet.model.response.transfer.bitcoin.BitcoinFeesV2Item
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.wallet.transfer.base.CustomFeeMoreThanLimitDialog
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.BitcoinUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.CardanoApi
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Locale
import java.util.Random
import wallet.core.jni.SegwitAddress
import wallet.core.jni.proto.Bitcoin

/**
 * getNetData resets most fields and refills them from responses. The calculate methods read them
 * and stop early while the satoshi total or the input list is empty, so they yield nothing useful
 * before the UTXO response arrives.
 */
class BitcoinTransferActivity : BaseTransferActivity() {
    private var coinBalance: CoinBalance? = null
    /**
     * Raw UTXO list from the last response; for address types that are not generated, its first
     * entry's address is the receive address.
     */
    private var utxoItems: List<UTXOItem>? = null
    private var addressDetail: AddressDetailData? = null

    /**
     * Index-aligned with derivationPaths: buildTransactionInputs appends to both in the same loop
     * iteration, so entry i of one belongs to entry i of the other when signing.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction>? = null // 所有可用的 UTXO，签名时使用
    private var derivationPaths: MutableList<String>? = null // 每个UTXO对应的派生路径，签名时使用
    /**
     * Inscription-carrying UTXOs are excluded from this sum; getNetData and buildTransactionInputs
     * reset it to 0 before refilling.
     */
    private var totalAmount: Long = 0 // 所有可用UTXO的总额，单位是satoshi

    /**
     * Null until a calculate method builds a plan, and cleared at the start of each recalculation
     * and reload; hasSufficientBalance and getFeeAmount treat null as no balance and a zero fee.
     */
    private var transactionPlan: Bitcoin.TransactionPlan? = null

    /**
     * Filled only for coins whose merged request includes the V2 fee call (BTC and ZEC); other
     * coins fill feesData instead.
     */
    private var feesV2: BitcoinFeesV2? = null
    private var feesData: BitcoinFeesData? = null
    /**
     * Requested only for ZEC and ZEN, which read the consensus value or block hash and height from
     * it when signing.
     */
    private var chainArgs: ChainArgs? = null

    // 费率输入框最近一次变化的起始位置和新增字符数
    private var textChangeStart = 0
    private var textChangeCount = 0

    /**
     * Mode 3 (BTC, ZEC) takes per-byte rates from the seek bar or the custom input; mode 1 takes
     * them from the min/max range in feesData, as selectedFeeRate shows.
     */
    override fun getFeeMode() = if (CoinUtil.isBTC(tokenItem) || CoinUtil.isZEC(tokenItem)) {
        3
    } else {
        1
    }

    /**
     * In mode 3 the labels switch to per-byte wording and the custom fee field accepts digits
     * only, which keeps inputFeeRate's toLong parse from failing on letters or separators.
     */
    override fun bindViews() {
        super.bindViews()
        if (getFeeMode() == 3) {
            recommendedGasView?.text = getString(R.string.sat_b)
            estimatedFeeView?.text = getString(R.string.miner_fee)
            extraInput?.inputType = InputType.TYPE_CLASS_NUMBER
            extraInput?.keyListener = DigitsKeyListener.getInstance("0123456789")
        }
    }

    /**
     * Congestion is shown even without fee data, defaulting to false. A wait time is shown only
     * when a fee-list entry's rate equals the average exactly; otherwise the displayed time is
     * left unchanged.
     */
    private fun updateWaitTimeText() {
        val congestion = feesV2?.congestion ?: false
        setCongestion(congestion)
        if (feesV2 == null) {
            return
        }
        val average = feesV2!!.average
        if (feesV2!!.feelist == null) {
            return
        }
        val first = feesV2!!.feelist?.firstOrNull { it.feerate == average } ?: return
        val text = TimeUtil.formatLong2TimeMaxUnit(this, first.waitsecend)
        showEstimatedTime(text)
    }

    /**
     * Shows the selected rate together with the fee divided by that rate at scale 0, after
     * converting the fee string with the coin's configured decimals; nothing happens while
     * coinConfigInfo is null.
     */
    override fun onFeeChanged(fee: String) {
        val coinConfigInfo = coinConfigInfo
        if (coinConfigInfo != null) {
            val decimals = coinConfigInfo.decimals
            val feeRate = selectedFeeRate
            val feeInCoin = BigDecimalUtil.parseDecimal2Coin(fee, decimals)
            val perByte = BigDecimalUtil.div(feeInCoin, feeRate.toString(), 0)
            minerFeeView?.text = getString(R.string.miner_fee_with_price, feeRate.toString(), perByte)
        }
    }

    /**
     * Mode 1 uses the range-derived rate. In mode 3 it returns 0 until feesV2 arrives, then the
     * typed rate if the custom switch is on, else the seek bar rate.
     */
    private val selectedFeeRate: Long
        @Suppress("UNUSED_PARAMETER")
        get() {
            if (getFeeMode() != 3) {
                return feeFromFeeRange
            }
            if (feesV2 == null) {
                return 0
            }
            val feeSwitch = customFeeSwitch
            return if (feeSwitch != null && feeSwitch.isChecked) {
                inputFeeRate
            } else {
                feeRateFromSeekBar
            }
        }

    /**
     * Attached only in mode 3 (see registerListener); it sanitises the custom fee rate text and
     * refreshes the fee after each edit.
     */
    private var textWatcher2: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable?) {
            if (s == null) {
                return
            }
            handleAmountText(s)
            updateFeeView()
        }

        // Android calls this before afterTextChanged, so the recorded start and count describe the
        // edit that handleAmountText may undo.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            textChangeStart = start
            textChangeCount = count
        }
    }

    /**
     * Keeps the custom rate text parseable as a Long. Despite the name, it is fed by the fee rate
     * watcher.
     */
    fun handleAmountText(s: Editable?) {
        if (s == null) {
            return
        }
        try {
            // Only one leading zero is removed per call; the deletion edits the Editable and
            // re-runs the watcher, which strips further zeros. Example: "05" becomes "5", and a
            // lone "0" becomes empty, which inputFeeRate reads as 0.
            val startsWith = s.startsWith("0")
            if (startsWith) {
                s.delete(0, 1)
            }
            LogUtil.d(TAG, "s = $s,count = $textChangeCount")
            // Only insertions (count > 0) are checked, so deletions that pass the limit are not
            // undone here.
            if (textChangeCount > 0) {
                LogUtil.d(TAG, "start = $textChangeStart, count = $textChangeCount")
                // If the new value exceeds Long.MAX_VALUE, the just-inserted characters are
                // removed. Example: text 9223372036854775807 plus a typed "1" at start 19, count 1
                // deletes range 19..20 and restores the old value.
                if (BigDecimalUtil.compare(s.toString(), Long.MAX_VALUE.toString() + "") > 0) {
                    s.delete(textChangeStart, textChangeStart + textChangeCount)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Modes 0 and 1 need no typed fee. With the switch present but off, the seek bar rate is used,
     * so input is valid. Otherwise, including when the switch view is absent, the field must hold
     * a value above zero.
     */
    private fun isFeeInputValid(): Boolean {
        val feeMode = getFeeMode()
        if (feeMode == 0 || feeMode == 1) {
            return true
        }
        val feeSwitch = customFeeSwitch
        if (feeSwitch != null && !feeSwitch.isChecked) {
            return true
        }
        val fee = extraInput?.text.toString()
        val switchOpen = feeSwitch != null && feeSwitch.isChecked
        val compare = BigDecimalUtil.compareWithZero(fee)
        return switchOpen && compare > 0
    }

    /**
     * Turning custom mode on pre-fills the field with the current seek bar rate. Turning it off
     * moves the seek bar default to the typed rate, if any, and refreshes the fee.
     */
    override fun onFeeSwitchToggled(checked: Boolean) {
        super.onFeeSwitchToggled(checked)
        if (checked) {
            val feeRate = feeRateFromSeekBar
            extraInput?.setText(feeRate.toString())
        } else { // 关闭
            val input = extraInput?.text?.toString()
            if (!TextUtils.isEmpty(input)) {
                setDefaultFeeRate(input)
                updateFeeView()
            }
        }
    }

    /**
     * Runs when the custom rate field loses focus, including the focus clear in
     * dispatchTouchEvent; an empty field is not checked.
     */
    private fun onFeeFocusChanged(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            return
        }
        val newFeeRate = extraInput?.text?.toString()
        if (newFeeRate == null || newFeeRate.isEmpty()) {
            return
        }
        // limit = Average * 1.5，超过时弹出提示
        val limit = BigDecimalUtil.mul(averageFeeRateText, "1.5", 0)
        val compare = BigDecimalUtil.compare(newFeeRate, limit)
        if (compare > 0) {
            val content = getString(R.string.fee_high, limit)
            val dialog = CustomFeeMoreThanLimitDialog.newInstance(content)
            dialog.show(supportFragmentManager)
        }
    }

    /**
     * Informational dialog whose confirm button runs onHelpDialogConfirm.
     */
    private fun showFeeHelpDialog(v: View?) {
        val dialog = MessageDialog(
            false,
            getString(R.string.what_is_gas_cost),
            getString(R.string.what_is_gas_cost_description),
            getString(R.string.i_understand),
            false
        )
        dialog.setClickListener { view: View? -> onHelpDialogConfirm(view) }.show(supportFragmentManager)
    }

    private fun onHelpDialogConfirm(view: View?) {
    }

    /**
     * Called after UTXO data arrives. The icon is visible only for BTC, though the click listener
     * is attached for every coin.
     */
    fun initFeeHelpButton() {
        addressIconView?.visibility = if (CoinUtil.isBTC(tokenItem)) View.VISIBLE else View.GONE
        addressIconView?.setOnClickListener { v: View? -> showFeeHelpDialog(v) }
    }

    /**
     * For native, taproot and nested types, the address is generated for that type. Any other
     * type, including null, falls back to the first UTXO's address, or "" when there are no UTXOs.
     */
    override fun getReceiptAddress(): String {
        val addressType = btcAddressType
        // native、taproot、nested 三种类型直接生成接收地址；否则从utxoItems获取该地址
        return if (!addressType.isNullOrEmpty() && (addressType == "native" || addressType == "taproot" || addressType == "nested")) {
            BitcoinUtil.getBitcoinAddressByType(addressType)
        } else {
            if (utxoItems == null) {
                return ""
            }
            utxoItems!!.firstOrNull()?.address
        } ?: ""
    }

    /**
     * Converts the typed amount to satoshi first, because the plan amount is in satoshi. Example:
     * with 8 decimals, 0.5 becomes 50000000, and the plan amount must be at least that.
     */
    override fun hasSufficientBalance(): Boolean {
        if (transactionPlan == null) {
            return false
        }
        // 交易计划金额是否不小于输入金额，转为以satoshi为单位值进行比较
        val inputAmount = BigDecimalUtil.parseDecimal2Sato4String(amountInput?.text.toString(), tokenItem)
        val amount = transactionPlan!!.amount
        return amount > 0 && BigDecimalUtil.compare(amount.toString(), inputAmount) >= 0
    }

    /**
     * Both directions share one implementation: the plan is rebuilt from the typed amount and the
     * selected rate.
     */
    override fun calculateFeeForAmount(inputAmount: String) {
        calculateAmountForFee(inputAmount)
    }

    override fun calculateAmountForFee(inputAmount: String) {
        // The lock flag suppresses exactly one recalculation and is cleared as it is consumed; the
        // existing plan and views stay untouched in that case.
        if (isAddressLocked) {
            isAddressLocked = false
            return
        }
        // The plan is cleared before any early return, so a rejected amount also resets
        // hasSufficientBalance and getFeeAmount.
        transactionPlan = null
        if (BigDecimalUtil.compareWithZero(inputAmount) <= 0) {
            updateFeeView("0")
            updateAmountError(null)
            nextButton?.isEnabled = false
            return
        }
        // An empty or all-inscription UTXO set leaves the total at 0 and reports insufficient
        // balance before any plan is built.
        if (BigDecimalUtil.compareWithZero(totalAmount.toString()) <= 0) {
            updateFeeView("0")
            updateAmountError(getString(R.string.insufficient_balance))
            nextButton?.isEnabled = false
            return
        }
        // XEC转账最小金额限制
        if (CoinUtil.isXEC(tokenItem) && BigDecimalUtil.compare(inputAmount, "5.46") < 0) {
            updateFeeView("0")
            updateAmountError(getString(R.string.xec_min_input_amount_error, "5.46", "XEC"))
            nextButton?.isEnabled = false
            return
        }
        // Without signing inputs the button is disabled, but the fee and error views keep their
        // previous state.
        if (!CheckDataUtil.hasData(unspentTransactions)) {
            nextButton?.isEnabled = false
            return
        }
        // The typed amount is converted to satoshi so it can be compared with the plan's amount.
        val sendAmountSato = BigDecimalUtil.parseDecimal2Sato4String(inputAmount, tokenItem)
        LogUtil.d(TAG, "sendAmountSato=$sendAmountSato")
        val coinType = tokenItem?.type ?: ""
        val feePerByte = selectedFeeRate
        // 计算交易计划，获取交易费用
        transactionPlan = SignUtil.signPlan4Bitcoin(
            coinType,
            totalAmount,
            sendAmountSato,
            feePerByte,
            receiverAddress,
            getChangeAddress(coinType),
            unspentTransactions
        )
        val amount = transactionPlan?.amount ?: 0
        val fee = transactionPlan?.fee
        LogUtil.d(TAG, "fee = $fee")
        // 计划金额是否大于0且不小于发送金额
        val balanceError = amount <= 0 || BigDecimalUtil.compare(amount.toString(), sendAmountSato) < 0
        val feeInCoin = BigDecimalUtil.parseSato2Decimal(fee.toString(), tokenItem)
        updateFeeView(feeInCoin)
        updateAmountError(if (balanceError) getString(R.string.insufficient_balance) else null)
        // All three checks must pass: enough balance, a valid receiver address and a valid fee
        // input.
        nextButton?.isEnabled = !balanceError && isAddressValid && isFeeInputValid()
    }


    /**
     * Sends the whole UTXO total. The plan decides how much remains after the fee, and that
     * remainder is written back into the amount field.
     */
    override fun calculateMaxAmount() {
        LogUtil.d(TAG, "transferAll")
        transactionPlan = null
        if (BigDecimalUtil.compareWithZero(totalAmount.toString()) <= 0) {
            updateFeeView("0")
            updateAmountError(getString(R.string.insufficient_balance))
            nextButton?.isEnabled = false
            return
        }

        if (!CheckDataUtil.hasData(unspentTransactions)) {
            nextButton?.isEnabled = false
            return
        }
        val coinType = tokenItem?.type ?: ""
        LogUtil.d(TAG, "TotalAmount = $totalAmount")
        val feePerByte = selectedFeeRate
        // 计算交易计划，获取交易费用
        transactionPlan = SignUtil.signPlan4Bitcoin(
            coinType,
            totalAmount,
            totalAmount.toString() + "",
            feePerByte,
            receiverAddress,
            getChangeAddress(coinType),
            unspentTransactions
        )
        val amount = transactionPlan?.amount ?: 0
        val fee = transactionPlan?.fee
        val availableAmount = transactionPlan?.availableAmount ?: 0
        // Besides the plan amount, the plan's available amount must be positive for the send-all
        // case to count as covered.
        val balanceError = amount <= 0 || availableAmount <= 0
        val feeInCoin = BigDecimalUtil.parseSato2Decimal(fee.toString(), tokenItem)
        updateFeeView(feeInCoin)
        updateAmountError(if (balanceError) getString(R.string.insufficient_balance) else null)
        // A negative plan amount is shown as 0 rather than as a negative figure.
        val value = if (amount >= 0) amount else 0
        val amountInCoin = BigDecimalUtil.parseSato2Decimal(value.toString(), tokenItem)
        // 计算用于展示的金额
        val displayAmount = BigDecimalUtil.formatCoinAmount(amountInCoin)
        setInputAmount(displayAmount)
        nextButton?.isEnabled = !balanceError && isAddressValid && isFeeInputValid()
    }

    /**
     * Resets the seek bar to the average rate before the send-all recalculation; this has no
     * effect when feesV2 is absent.
     */
    override fun onTransferAllClicked() {
        // 费率恢复为Average
        val averageFeeRate = averageFeeRateText
        setDefaultFeeRate(averageFeeRate)
    }

    /**
     * Clears all loaded data first, so partial results from an earlier load cannot satisfy the
     * readiness check below. It returns silently if there is no token item or type.
     */
    override fun getNetData(callback: () -> Unit) {
        utxoItems = null
        coinBalance = null
        transactionPlan = null
        unspentTransactions?.clear()
        derivationPaths?.clear()
        feesV2 = null
        feesData = null
        addressDetail = null
        chainArgs = null
        totalAmount = 0
        val tokenItem = tokenItem ?: return
        val type = tokenItem.type?.lowercase(Locale.ROOT) ?: return
        val walletApi = ServiceLocator.createService(CardanoApi::class.java)
        val coinBalanceData = walletApi.getBalance(type, btcAddressType)
        val utxoList = walletApi.getUtxos(type, btcAddressType)
        val bitcoinFeesData = walletApi.getBitcoinFees(type, btcAddressType)
        val addressDetailData = walletApi.getAddressDetail(type)
        val feesV2Data = walletApi.bitcoinFeesV2(type, btcAddressType)
        val chainArgsData = walletApi.getChainArgs(type)
        // Each coin merges a different set of calls: BTC uses V2 fees, ZEC adds chain arguments to
        // that, ZEN uses range fees plus chain arguments, and other coins use range fees only.
        var observable: Observable<HttpResult<*>>
        if (CoinUtil.isBTC(this.tokenItem)) {
            observable = Observable.merge(coinBalanceData, utxoList, feesV2Data, addressDetailData)
        } else if (CoinUtil.isZEC(this.tokenItem)) {
            observable = Observable.mergeArray(
                coinBalanceData,
                utxoList,
                feesV2Data,
                addressDetailData,
                chainArgsData
            )
        } else if (CoinUtil.isZEN(this.tokenItem)) {
            observable =
                Observable.mergeArray(coinBalanceData, utxoList, bitcoinFeesData, addressDetailData, chainArgsData)
        } else {
            observable = Observable.merge(coinBalanceData, utxoList, bitcoinFeesData, addressDetailData)
        }
        // Responses arrive in any order and are told apart by the runtime type of their data.
        observable.compose(ServiceLocator.forProvider(this)).subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
            override fun onError(responseThrowable: ApiException?) {
                showError(responseThrowable?.message)
                ToastUtil.show(responseThrowable?.message)
            }

            override fun onSuccess(result: HttpResult<*>?) {
                if (result == null) {
                    return
                }
                // A non-zero code shows the server message and leaves that piece unset, so the
                // readiness check cannot pass for this load.
                if (result.code == 0) {
                    result.data?.let {
                        if (it is CoinBalance) {
                            this@BitcoinTransferActivity.coinBalance = it
                            LogUtil.d(TAG, "onSuccess->CoinBalance =$coinBalance")
                        } else if (it is MutableList<*>) {
                            utxoItems = it as MutableList<UTXOItem>
                            LogUtil.d(TAG, "onSuccess->utxos  mUtxosItems = $utxoItems")
                            buildTransactionInputs(utxoItems!!)
                            val balance = BigDecimalUtil.parseSato2Decimal(totalAmount.toString(), this@BitcoinTransferActivity.tokenItem)
                            setTransferBalance(balance)
                            initFeeHelpButton()
                        } else if (it is BitcoinFeesV2) {
                            feesV2 = it
                            LogUtil.d(TAG, "onSuccess->BitcoinFeesV2 = $feesV2")
                            feeSeekBar?.setCustomData(
                                feesV2?.fast?.toString(),
                                feesV2?.slow?.toString(),
                                feesV2?.average?.toString(),
                                "sat/b",
                                0
                            )
                            updateFeeLabel(feesV2?.average?.toString() ?: "0", "sat/b")
                            updateFeeView(feeAmount)
                            updateWaitTimeText()
                        } else if (it is BitcoinFeesData) {
                            LogUtil.d(TAG, "onSuccess->BitcoinFeesData = $it")
                            feesData = it
                            updateFeeView(feeAmount)
                        } else if (it is AddressDetailData) {
                            LogUtil.d(TAG, "onSuccess->AddressDetailData = ${it}")
                            addressDetail = it
                        } else if (it is ChainArgs) {
                            LogUtil.d(TAG, "onSuccess->ChainArgs = ${it}")
                            chainArgs = it
                        }
                        // The required set mirrors the merged calls for each coin. The callback
                        // and showContent run on each success after all required pieces are
                        // present, which is the last one to arrive if each call emits once.
                        var condition = false
                        if (CoinUtil.isBTC(this@BitcoinTransferActivity.tokenItem)) {
                            condition = coinBalance != null && utxoItems != null && addressDetail != null && feesV2 != null
                        } else if (CoinUtil.isZEC(this@BitcoinTransferActivity.tokenItem)) {
                            condition = coinBalance != null && utxoItems != null && addressDetail != null && feesV2 != null && chainArgs != null
                        } else if (CoinUtil.isZEN(this@BitcoinTransferActivity.tokenItem)) {
                            condition = coinBalance != null && utxoItems != null && addressDetail != null && feesData != null && chainArgs != null
                        } else {
                            condition =
                                coinBalance != null && utxoItems != null && addressDetail != null && feesData != null
                        }
                        if (condition) {
                            callback.invoke()
                            showContent()
                        }
                    }
                } else {
                    showError(result.message)
                    ToastUtil.show(result.message)
                }
            }
        })
    }

    // 根据UTXO列表构造交易输入，并记录每个输入对应的派生路径
    private fun buildTransactionInputs(utxoItems: List<UTXOItem>) {
        // An empty list returns before anything is reset, so the inputs and total keep what
        // getNetData left, that is empty and 0.
        if (!CheckDataUtil.hasData(utxoItems)) {
            return
        }
        totalAmount = 0
        if (unspentTransactions == null) {
            unspentTransactions = ArrayList()
        } else {
            unspentTransactions!!.clear()
        }
        if (derivationPaths == null) {
            derivationPaths = ArrayList()
        } else {
            derivationPaths!!.clear()
        }
        // A UTXO is counted in totalAmount only if it is also added as an input, so the total
        // matches the signing inputs.
        for (i in utxoItems.indices) {
            val utxo = utxoItems[i]
            // Skipped outputs get neither an input nor a path, which preserves the index alignment
            // of the two lists.
            if (utxo.has_inscription) { // 带铭文的UTXO不能作为转账资金
                continue
            }
            val txId = utxo.tx_id // 上笔交易的id
            val scriptHex = utxo.script_hex
            val index = utxo.index
            val amount = utxo.value // 以币为单位，转换为satoshi单位，1 btc = 1e8 satoshi
            val amountD = BigDecimalUtil.parseDecimal2Sato(amount, tokenItem)
            totalAmount += amountD
            var fixScriptHex: String?
            var fixTxId: ByteArray?
            if (CoinUtil.isHNS(tokenItem)) {
                fixTxId = Numeric.hexStringToByteArray(txId)
                val version = SegwitAddress(utxo.address).witnessProgram()
                val size = BigInteger.valueOf(version.size.toLong())
                fixScriptHex = ("00" + Numeric.bigIntegerToHex(size) + Numeric.toHexString(version, false))
            } else {
                // Other coins reverse the txid bytes, since Bitcoin-style txids are shown
                // byte-reversed from their internal order, and they use the server's script as
                // given.
                fixTxId = Numeric.reverseByteArray(Numeric.hexStringToByteArray(txId))
                fixScriptHex = scriptHex
            }
            val outPoint = Bitcoin.OutPoint.newBuilder()
                .setHash(ByteString.copyFrom(fixTxId))
                .setIndex(index)
                .setSequence(-1)
                .build()
            val unspentTx = Bitcoin.UnspentTransaction.newBuilder()
                .setAmount(amountD)
                .setOutPoint(outPoint)
                .setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(fixScriptHex)))
                .build()
            // The input and its derivation path are appended in the same iteration; signing relies
            // on entry i of each list matching.
            unspentTransactions!!.add(unspentTx)
            val addressType = utxo.address_type
            val addressIndex = utxo.address_index
            val derivationPath: String
            if (CoinUtil.isBTC(tokenItem)) {
                // BTC paths depend on the wallet's address type, defaulting to legacy when unset;
                // other coins derive from the coin type resolved from the token type.
                val addressTypeBtc = btcAddressType ?: "legacy"
                derivationPath =
                    BitcoinUtil.getDerivationPath(addressTypeBtc, addressType, addressIndex)
            } else {
                val coinType = CoinUtil.getCoinTypeByName(
                    tokenItem?.type
                )
                derivationPath = DerivationPath.derivationPath(coinType, addressType, addressIndex)
            }
            derivationPaths!!.add(derivationPath)
        }
    }

    /**
     * Gives "0" before V2 fees arrive; the 1.5x limit check and setDefaultFeeRate both use this
     * text.
     */
    val averageFeeRateText: String
        get() {
            if (feesV2 != null) {
                return feesV2!!.average.toString()
            }
            return "0"
        }

    /**
     * A progress of zero or below is raised to 1, so the seek bar never yields a zero rate.
     * Example: progress 0 gives 1, and progress 15 gives 15.
     */
    val feeRateFromSeekBar: Long
        get() {
            val progressIntValue = feeSeekBar?.progressInt ?: 0
            val inputGas = progressIntValue.toString()
            var feePerByte = BigDecimalUtil.setScale(if (BigDecimalUtil.compareWithZero(inputGas) <= 0) "1" else inputGas, 0, BigDecimal.ROUND_HALF_UP)
            LogUtil.d(TAG, "feePerByte= $feePerByte")
            return feePerByte.toLong()
        }

    /**
     * Finds the fee-list entry used for wait times: an exact rate match first, otherwise a bracket
     * search that assumes the list is in ascending rate order.
     */
    fun findFeeItem(inputFeeRate: String?): BitcoinFeesV2Item? {
        val feesV2 = feesV2 ?: return null
        val feelist = feesV2.feelist ?: return null
        if (feelist.isEmpty()) {
            return null
        }
        var target = feelist.firstOrNull { it.feerate.toString() == inputFeeRate }
        if (target == null) {
            for (i in feelist.indices) {
                val data = feelist[i]
                val compare1 = BigDecimalUtil.compare(inputFeeRate, data.feerate.toString())
                val compare2 = if (i < feelist.size - 1) {
                    BigDecimalUtil.compare(inputFeeRate, feelist[i + 1].feerate.toString())
                } else {
                    0
                }
                // This takes the entry at i when the input is at or below it, or below the next
                // one. Example with rates 5, 10, 20: input 3 gives 5, 12 gives 10, and 25 reaches
                // the last-index branch and gives 20.
                if (compare1 <= 0 || i < feelist.size - 1 && compare2 < 0) {
                    target = data
                    break
                }
                if (i == feelist.size - 1) {
                    target = feelist[feelist.size - 1]
                    break
                }
            }
        }
        LogUtil.d(TAG, "target.fees = " + target?.feerate + ", target.time = " + target?.waitsecend)
        return target
    }

    /**
     * An empty field reads as 0; handleAmountText keeps the text within the Long range.
     */
    val inputFeeRate: Long
        get() {
            val rateInput = extraInput?.text?.toString()
            val inputFeeRate = if (rateInput != null && rateInput.isNotEmpty()) rateInput else "0"
            LogUtil.d(TAG, "inputFeeRate= $inputFeeRate")
            return inputFeeRate.toLong()
        }

    /**
     * Interpolates between the range's min and max by the seek bar progress out of 100, then
     * divides by 1000. Example: min 2000, max 12000, progress 50 gives 2000 + 10000 x 0.5 = 7000,
     * then 7.
     */
    val feeFromFeeRange: Long
        get() {
            if (feesData == null) {
                return 0
            }
            val progressIndex = (feeSeekBar?.progressInt ?: 0) / 100f
            LogUtil.d(TAG, "mStallSeekBar.progressInt()=$progressIndex")
            val maxFee = feesData!!.max_fee
            val minFee = feesData!!.min_fee
            //(max_fee - min_fee) * rate + min_fee
            val feeDiff = BigDecimalUtil.sub(maxFee, minFee)
            // A max below the min yields 0 instead of a rate.
            if (BigDecimalUtil.compareWithZero(feeDiff) < 0) {
                return 0
            }
            val fee = BigDecimalUtil.add(
                minFee,
                BigDecimalUtil.mul(feeDiff, progressIndex.toString() + "")
            )
            LogUtil.d(TAG, "feePerKb= $fee")
            var feePerByte = BigDecimalUtil.div(fee, "1000.0", 0, BigDecimal.ROUND_HALF_UP)
            // A result of zero or below falls back to 2. Example: min 0, max 400, progress 0 gives
            // 0, which becomes 2.
            if (BigDecimalUtil.compareWithZero(feePerByte) <= 0) {
                feePerByte = "2"
            }
            LogUtil.d(TAG, "feePerByte= $feePerByte")
            return feePerByte.toLong()
        }

    /**
     * An empty result tells sendTransaction to abort. Mnemonic-based wallets derive a change
     * address; other wallets reuse the coin's receipt address.
     */
    private fun getChangeAddress(coin: String): String {
        var address = ""
        if (TextUtil.isEmpty(coin)) {
            return address
        }
        if (StoredKeyUtil.isMnemonic() || StoredKeyUtil.isMnemonicSingle()) {
            // For BTC with a non-legacy type, change goes to the address generated for that type
            // rather than to a derived change path.
            if ("BTC" == coin && "legacy" != btcAddressType) {
                address = BitcoinUtil.getBitcoinAddressByType(btcAddressType ?: "")
            } else {
                val changeIndex: Int = changeIndex
                // -1 means address details are missing or reading them threw, so no change path
                // can be derived.
                if (changeIndex == -1) {
                    return address
                }
                val coinType = CoinUtil.getCoinTypeByName(
                    coin
                )
                val path = DerivationPath.derivationChangePath(coinType, changeIndex)
                address = StoredKeyUtil.derivationAddress(coin, path)
            }
        } else {
            address = StoredKeyUtil.getReceiptAddressByCoin(coin)
        }
        return address
    }

    /**
     * Picks the next change index after the server's last one. Example: -1 gives 0 and 49 gives
     * 50; 50 or anything outside -1..49 gives a random index from 0 to 49.
     */
    private val changeIndex: Int
        get() {
            return try {
                val detailData = addressDetail ?: return -1
                val changeIndex = detailData.change_index
                if (changeIndex in -1..49) { // 满50个找零地址就随机选择一个
                    changeIndex + 1
                } else {
                    Random().nextInt(50)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
        }

    /**
     * Checks the change address before showing the progress dialog, so an invalid one aborts with
     * only a toast.
     */
    override fun sendTransaction(pwd: String, toAddress: String, sendAmount: String, fee: String) {
        val currentTokenItem = tokenItem ?: return
        val coinType = currentTokenItem.type ?: return
        val changeAddress = getChangeAddress(coinType)
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtil.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        val sendAmountSato = BigDecimalUtil.parseDecimal2Sato(sendAmount, tokenItem)
        // Only ZEC passes a consensus value, and only ZEN passes a block hash and height; other
        // coins get empty strings and 0.
        val consensusBranchId = if (CoinUtil.isZEC(tokenItem)) chainArgs?.consensus ?: "" else ""
        val blockHash = if (CoinUtil.isZEN(tokenItem)) chainArgs?.block_hash ?: "" else ""
        val blockHeight = if (CoinUtil.isZEN(tokenItem)) chainArgs?.block_height ?: 0 else 0
        // Signing uses the same UTXO inputs, path list and selected rate as the plan calculation;
        // the send amount is converted to satoshi here.
        SignUtil.sign4Bitcoin(
            coinType, isTransferAll, pwd, totalAmount, sendAmountSato,
            toAddress, changeAddress, selectedFeeRate, unspentTransactions, derivationPaths, consensusBranchId, blockHash, blockHeight, btcAddressType
        ).compose(
            bindUntilEvent(
                ActivityEvent.DESTROY
            )
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                object : SimpleObserver<String>(this) {
                    // The dialog is not dismissed here; the signed hex goes on to
                    // broadcastTransaction with an empty second argument.
                    override fun onSuccess(encodedHex: String) {
                        broadcastTransaction(encodedHex, "", toAddress, sendAmount, fee)
                    }

                    // Dismisses the progress dialog after the base observer handles the error, so
                    // a failed signature does not leave the screen blocked.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        dismissProgressDialog()
                    }
                }
            )
    }

    /**
     * In mode 3, a touch outside the custom fee field clears its focus and hides the keyboard when
     * isNoViewFocused holds; clearing focus also runs the 1.5x limit check. The touch is always
     * passed on to the base dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (getFeeMode() == 3) {
            if (!getViewRect(extraInput).contains(ev.rawX, ev.rawY)) {
                if (isNoViewFocused) {
                    extraInput?.clearFocus()
                    KeyBoardUtils.closeKeyboard(extraInput, this)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Converts the plan's satoshi fee into coin units for display; without a plan the fee is "0".
     */
    override fun getFeeAmount(): String {
        if (transactionPlan == null) {
            return "0"
        }
        return BigDecimalUtil.parseSato2Decimal(transactionPlan!!.fee.toString(), tokenItem)
    }

    /**
     * Maps the selected rate to a fee-list entry through findFeeItem; with no entry the wait time
     * is formatted from 0 seconds.
     */
    override fun getEstimatedWaitTime(): String {
        val feeRateItem = findFeeItem(selectedFeeRate.toString())
        return TimeUtil.formatLong2TimeMaxUnit(this, feeRateItem?.waitsecend ?: 0)
    }

    /**
     * Ignored until V2 fees arrive, so coins that use the min/max range never move the seek bar
     * here.
     */
    fun setDefaultFeeRate(inputFeeRate: String?) {
        if (feesV2 == null) {
            return
        }
        feeSeekBar?.setDefaultValue(inputFeeRate)
    }

    /**
     * Both listeners are attached only in mode 3, where the custom per-byte fee field exists as a
     * digits-only input.
     */
    override fun registerListener() {
        super.registerListener()
        if (getFeeMode() == 3) {
            // 自定义费率输入框失去焦点时，检查是否超过上限
            extraInput?.setOnFocusChangeListener { v: View?, hasFocus: Boolean -> onFeeFocusChanged(v, hasFocus) }
            // 实现限制输入数值范围
            extraInput?.addTextChangedListener(textWatcher2)
        }
    }

    companion object {
        private const val TAG = "BitcoinTransferActivity"
    }
}
