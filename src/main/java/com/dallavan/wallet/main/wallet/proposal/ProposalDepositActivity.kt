/*
 * Lets the user deposit the coin onto the governance proposal passed in the intent. fetchData
 * loads the available balance and the gas info together. updateFee turns the gas info into a fee,
 * and validateAmount enables the confirm button only when the amount fits both the proposal's
 * remaining deposit and the balance minus the fee. Confirm first posts the unsigned MsgDeposit and
 * reads back a gas limit, which may raise the fee and shrink the amount; then a confirm dialog, a
 * password dialog and signAndBroadcast follow in that order. balance, fee, gasInfo, displayClose
 * and isMaxAmount are shared state that the network callbacks write and validation reads.
 */
package com.dallavan.wallet.main.wallet.proposal

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.widget.TextView
import io.reactivex.Observable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.RefreshEvent
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.common.chain.CoinSigner
import com.dallavan.wallet.module.create.mnemonic.CustomEditText
import com.dallavan.wallet.main.wallet.proposal.detail.ProposalPayDetailActivity
import com.dallavan.wallet.model.body.transaction.SignedTxBody
import com.dallavan.wallet.model.response.proposal.Proposal
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.AccountData
import com.dallavan.wallet.mode.response.transfer.MemoBalance
import com.dallavan.wallet.model.response.transfer.atom.GasInfo
import com.dallavan.wallet.widget.InputPwdDialog
import java.math.BigDecimal
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Coinex

class ProposalDepositActivity: BaseActionbarActivity() {
    private val coinName = "CET"
    private val coinNameLower = coinName.lowercase()
    /**
     * Falls back to 8 fractional digits when the coin has no config; trimming, fee scaling and
     * unit conversion all use this value.
     */
    private val decimals = AppContext.getCoinConfig(coinName)?.decimals ?: 8
    /**
     * Price of one coin in the legal currency, used for every "≈" figure; updateCurrencies
     * replaces it when newer prices arrive.
     */
    private var displayClose = AppContext.getCurrencyItem(coinName)?.display_close ?: "0"
    private val legalUnit = ApiUtil.getLegalUnit()
    /**
     * Set only in handleIntent, so any read before that throws.
     */
    private lateinit var proposal: Proposal
    /**
     * Set by setMaxAmount and cleared by the watcher on any typing; setMaxAmount detaches the
     * watcher while it writes, so its own setText does not clear the flag.
     */
    private var isMaxAmount = false

    /**
     * Stays null until the gas response arrives; updateFee then treats the fee as 0, and
     * signAndBroadcast cannot run without it.
     */
    private var gasInfo: GasInfo? = null

    /**
     * balance, fee and feeLegal are decimal strings in whole-coin units (legal currency for
     * feeLegal), parsed again wherever they are compared.
     */
    private var balance = "0"
    private var fee = "0"
    private var feeLegal = "0"

    override fun getContentLayoutId(): Int {
        return R.layout.activity_proposal_deposit
    }

    override fun getTitleId(): Int {
        return R.string.proposal_deposit
    }

    override fun handleIntent(intent: Intent): Boolean {
        proposal = intent.getSerializableExtra("proposal") as Proposal
        return true
    }

    override fun initializeView() {
        super.initializeView()
        // getDiff is the deposit still missing, and it is also the upper bound that validateAmount
        // enforces.
        findViewById<TextView>(R.id.tx_diff).text = getString(R.string.proposal_deposit_remaining_format, proposal.getDiff())
    }

    override fun onRetryLoadData() {
        showProgress()
        fetchData()
    }

    override fun registerListener() {
        super.registerListener()

        // Must stay paired with the unregister in onDestroy so the bus holds no reference after
        // the activity is gone.
        EventBus.getDefault().register(this)
        findViewById<CustomEditText>(R.id.et_amount).addTextChangedListener(amountWatcher)
        findViewById<TextView>(R.id.tx_transfer_balance).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(this)
    }

    override fun requestData() {
        super.requestData()
        showProgress()
        fetchData()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Runs on every edit in this order: drop max mode, trim bad input, revalidate, then refresh
     * the legal value. Edits that trimInvalidInput makes to the Editable fire this watcher again.
     */
    private val amountWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            isMaxAmount = false
            trimInvalidInput(s)
            validateAmount()
            updateLegalAmount()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Acts only when the map holds this coin with a non-empty display_close; it then recomputes
     * the fee's legal value and the amount's legal value with the new price.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CheckDataUtil.hasData(currencyItemsMap) && currencyItemsMap.containsKey(coinName)) {
            val displayCloseTemp = currencyItemsMap[coinName]?.display_close
            if (!TextUtil.isEmpty(displayCloseTemp)) {
                displayClose = currencyItemsMap[coinName]?.display_close ?: displayClose
                updateFee()
                updateLegalAmount()
            }
        }
    }

    /**
     * Works on a snapshot taken before any deletion. Examples: ".5" loses the dot and becomes "5";
     * "05" keeps only "0"; with 8 decimals, "1.123456789" loses its last digit. Each pass removes
     * at most one extra fractional digit.
     */
    private fun trimInvalidInput(editable: Editable) {
        try {
            val inputStr = editable.toString()
            if (inputStr.startsWith(".")) {
                editable.delete(0, 1)
            }
            if (inputStr.length > 1) {
                if (inputStr.startsWith("0") && "." != inputStr[1].toString()) {
                    editable.delete(1, inputStr.length)
                }
            }
            val dotPos = inputStr.indexOf(".")
            // The second condition requires at least one digit after the dot, so "12." is left
            // alone.
            if (dotPos != -1 && dotPos + 1 < inputStr.length) {
                val decimalPart = inputStr.substring(dotPos + 1)
                if (decimalPart.length > decimals) {
                    editable.delete(inputStr.length - 1, inputStr.length)
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.tx_transfer_balance -> {
                // Both buttons ignore rapid repeat taps, so a double tap cannot start two
                // requests.
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                setMaxAmount()
            }
            R.id.tx_confirm -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                submitDepositMessage()
            }
        }
    }

    /**
     * Builds a one-message JSON array with the amount as typed, the lowercase denom, the receipt
     * address as depositor and the proposal id. This array goes to postMessage, whose reply
     * carries the gas_limit used below.
     */
    private fun submitDepositMessage() {
        showProgressDialog(false)
        val address = StoredKeyUtil.getReceiptAddressByCoin(coinName)
        val amount = findViewById<CustomEditText>(R.id.et_amount).text.toString()
        val amountValueObj = JsonObject()
        val amountItem = JsonObject()
        amountItem.addProperty("amount", amount)
        amountItem.addProperty("denom", coinNameLower)
        val amountArray = JsonArray()
        amountArray.add(amountItem)
        amountValueObj.add("amount", amountArray)
        amountValueObj.addProperty("depositor", address)
        val proposalId = proposal.id
        amountValueObj.addProperty("proposal_id", proposalId)
        val depositMsgObj = JsonObject()
        depositMsgObj.addProperty("type", "cosmos-sdk/MsgDeposit")
        depositMsgObj.add("value", amountValueObj)
        val deposit = JsonArray()
        deposit.add(depositMsgObj)
        val request =
            ServiceLocator.createService(ApiService2::class.java)
                .postMessage(coinNameLower, deposit)
                .compose(ServiceLocator.forProvider(this))
        request.subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
            override fun onError(responseThrowable: ApiException?) {
                dismissProgressDialog()
                ToastUtil.show(responseThrowable?.message)
            }

            override fun onSuccess(t: HttpResult<JsonObject>) {
                dismissProgressDialog()
                if (t.code == 0) {
                    val gasLimit = t.data.get("gas_limit").asString
                    // Only a larger gas limit from the server changes anything. The fee is
                    // recomputed, and the amount may then no longer fit. Example: balance 10,
                    // amount 9.99, fee rising from 0.005 to 0.02 gives 10.01 > 10, so setMaxAmount
                    // shrinks the amount.
                    if (BigDecimalUtil.compare(gasInfo?.gas_limit, gasLimit) < 0) {
                        gasInfo?.gas_limit = gasLimit
                        updateFee()
                        // In max mode the amount is always recomputed, because it was derived from
                        // the old fee.
                        if (isMaxAmount) {
                            // If the recomputed amount fails validation, the flow stops here and
                            // no confirm dialog appears.
                            if (!setMaxAmount()) {
                                return
                            }
                        } else if (BigDecimalUtil.compare(balance, BigDecimalUtil.add(amount, fee, decimals)) < 0) {
                            if (!setMaxAmount()) {
                                return
                            }
                        }
                    }
                    // Also reached directly when the server's gas limit is not larger than the
                    // stored one.
                    showConfirmDialog()
                } else {
                    ToastUtil.show(t.message)
                }
            }
        })
    }

    /**
     * Signing starts only after the dialog reports a verified password. The amount is the one
     * captured when the confirm dialog opened.
     */
    private fun showPasswordDialog(amount: String) {
        val dialog = InputPwdDialog()
        dialog.setOnVerifyListener(object : InputPwdDialog.PasswordVerifyCallback {
            override fun onVerify(isOk: Boolean, password: String) {
                if (isOk) {
                    signAndBroadcast(password, amount)
                }
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Chooses the largest amount that still makes sense. If the balance exceeds remaining plus
     * fee, it fills the remaining deposit; otherwise it uses balance minus fee. Example with fee
     * 0.02 and remaining 30: balance 100 gives 30, and balance 20 gives 19.98. The return value is
     * validateAmount's result.
     */
    private fun setMaxAmount(): Boolean {
        isMaxAmount = true
        // Detached so that setText below neither clears isMaxAmount nor reruns the trimming; it is
        // reattached before returning.
        findViewById<CustomEditText>(R.id.et_amount).removeTextChangedListener(amountWatcher)
        val balanceDe = BigDecimal(balance)
        val minDeposit = BigDecimal(proposal.getDiff())
        // This local shadows the field, so the else branch reads the field explicitly through
        // this.fee.
        val fee = BigDecimal(fee)
        var amount = minDeposit.add(fee)
        var amountStr = if (balanceDe > amount) {
            // deposit min
            minDeposit.toPlainString()
        } else {
            // balance - fee
            BigDecimalUtil.sub(balance, this.fee)
        }
        amountStr = BigDecimalUtil.formatCoinAmount(amountStr, decimals)
        // A balance below the fee gives a negative result, for example 0.01 - 0.02. It is clamped
        // to "0", and validateAmount in max mode then shows insufficient balance.
        if (BigDecimalUtil.compareWithZero(amountStr) < 0) {
            amountStr = "0"
        }
        val amountView = findViewById<CustomEditText>(R.id.et_amount)
        amountView.setText(amountStr)
        amountView.setSelection(amountView.length())
        updateLegalAmount()
        val result = validateAmount()
        findViewById<CustomEditText>(R.id.et_amount).addTextChangedListener(amountWatcher)
        return result
    }

    /**
     * Fetches account number, sequence and chain id, then signs locally. Amount and fee are
     * converted to smallest units as Long values, and the gas limit is rounded to a whole number.
     * A non-zero code from the account call becomes a stream error and goes to onError.
     */
    private fun signAndBroadcast(password: String, amount: String) {
        showProgressDialog(false)
        val address = StoredKeyUtil.getReceiptAddressByCoin(coinName)
        val request =
            ServiceLocator.createService(ApiService2::class.java)
                .getAccount(coinNameLower)
                .flatMap {
                    if (it.code == 0) {
                        val data = it.data as AccountData
                        val accountNumber = data.account_number
                        val sequence = data.sequence
                        val chainId = data.chain_id
                        CoinSigner.sign(
                            coinName,
                            password,
                            BigDecimalUtil.parseDecimal2Coin(amount, decimals).toLong().toString(),
                            address,
                            proposal.id,
                            BigDecimalUtil.parseDecimal2Coin(fee, decimals).toLong(),
                            BigDecimalUtil.setScale(gasInfo!!.gas_limit, 0).toLong(),
                            accountNumber,
                            chainId,
                            sequence
                        )
                    } else {
                        Observable.error<Coinex.SigningOutput>(Throwable(it.message))
                    }
                }.flatMap {
                    val json = it.json
                    LogUtil.d("json=$json")
                    // The signed transaction's JSON is Base64-encoded and wrapped in SignedTxBody
                    // for the broadcast call.
                    val encoded = Base64.encodeToString(json.toByteArray(), Base64.DEFAULT)
                    LogUtil.d("encoded=$encoded")
                    ServiceLocator.createService(ApiService2::class.java)
                        .broadcast(coinNameLower, SignedTxBody(encoded))
                }.compose(ServiceLocator.forProvider(this))
        request.subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
            override fun onError(responseThrowable: ApiException?) {
                dismissProgressDialog()
                ToastUtil.show(responseThrowable?.message)
            }

            override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                dismissProgressDialog()
                // On success the balance is reloaded, other subscribers get a RefreshEvent, and
                // the detail screen opens with the returned tx id.
                if (httpResult.code == 0) {
                    fetchData()
                    EventBus.getDefault().post(RefreshEvent())
                    startActivity(Intent(
                        this@ProposalDepositActivity,
                        ProposalPayDetailActivity::class.java)
                        .putExtra("txId", httpResult.data.tx_id)
                        .putExtra("backDetail", true)
                    )
                } else {
                    ToastUtil.show(httpResult.message)
                }
            }
        })
    }

    /**
     * Checks in this order: empty or non-positive, above the remaining deposit, then amount plus
     * fee above the balance. The return value always matches the confirm button's enabled state.
     * Example: remaining 30, balance 20, fee 0.02, amount 19.99 gives 20.01 > 20, so insufficient
     * balance.
     */
    private fun validateAmount(): Boolean {
        val amountView = findViewById<CustomEditText>(R.id.et_amount)
        val amount = amountView.text.toString()
        if (TextUtils.isEmpty(amount) || BigDecimalUtil.compareWithZero(amount) <= 0) {
            // A blank or zero amount from typing just hides the error. In max mode zero means the
            // balance could not cover the fee, so that message is shown.
            if (!isMaxAmount) {
                findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.GONE
                findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                return false
            }
            findViewById<TextView>(R.id.tx_input_amount_error).setTextColor(getColor(R.color.color_7f0600ef))
            findViewById<TextView>(R.id.tx_input_amount_error).text = getString(R.string.insufficient_balance)
            findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            return false
        }
        return if (BigDecimalUtil.compare(amount, proposal.getDiff()) > 0) {
            findViewById<TextView>(R.id.tx_input_amount_error).setTextColor(getColor(R.color.color_7f0600ef))
            findViewById<TextView>(R.id.tx_input_amount_error).text = getString(R.string.proposal_deposit_exceeds_remaining)
            findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tx_confirm).isEnabled = false
            false
        } else {
            val amountFee = BigDecimalUtil.add(amount, fee, decimals)
            if (BigDecimalUtil.compare(amountFee, balance) > 0) {
                findViewById<TextView>(R.id.tx_input_amount_error).setTextColor(getColor(R.color.color_7f0600ef))
                findViewById<TextView>(R.id.tx_input_amount_error).text = getString(R.string.insufficient_balance)
                findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                false
            } else {
                // A valid amount in max mode shows a tip instead of hiding the message line.
                if (isMaxAmount) {
                    findViewById<TextView>(R.id.tx_input_amount_error).setTextColor(getColor(R.color.color_7f060082))
                    findViewById<TextView>(R.id.tx_input_amount_error).text = getString(R.string.proposal_max_amount_tip)
                    findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tx_input_amount_error).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tx_confirm).isEnabled = true
                true
            }
        }
    }

    /**
     * An empty field counts as 0. Amount times displayClose is formatted to 2 decimals and shown
     * with "≈" and the legal unit; for example 2.5 at 0.04 gives 0.10.
     */
    private fun updateLegalAmount() {
        val amountView = findViewById<CustomEditText>(R.id.et_amount)
        var amount = amountView.text.toString()
        if (TextUtils.isEmpty(amount)) {
            amount = "0"
        }
        val legalPrice = BigDecimalUtil.mul(amount, displayClose)
        val showPrice = BigDecimalUtil.formatLegal(legalPrice, 2)
        findViewById<TextView>(R.id.tx_input_amount_legal).text = "\u2248$showPrice $legalUnit"
    }

    private fun showConfirmDialog() {
        val amountView = findViewById<CustomEditText>(R.id.et_amount)
        val amount = amountView.text.toString()
        // The fee passed here is the current field, already raised by any gas limit update in
        // submitDepositMessage.
        val dialog = ProposalDepositConfirmDialog.newInstance(proposal, amount, fee)
        dialog.setOnConfirmClickListener(object : ProposalDepositConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                showPasswordDialog(amount)
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun updateBalanceText() {
        // Shows the available balance on the button that fills the maximum amount.
        findViewById<TextView>(R.id.tx_transfer_balance).text = BigDecimalUtil.formatCoinAmount(balance)
    }

    /**
     * Needs all of gas_max, gas_min and gas_limit. If any is missing, the fee shows as 0 and its
     * legal value as "0.00".
     */
    private fun updateFee() {
        val hasFeeInfo = !(gasInfo == null
                || TextUtils.isEmpty(gasInfo?.gas_max)
                || TextUtils.isEmpty(gasInfo?.gas_min)
                || TextUtils.isEmpty(gasInfo?.gas_limit))
        if (hasFeeInfo) {
            // The gas prices come in the coin's smallest unit; the fee here is in CET.
            val gasMax = BigDecimal(BigDecimalUtil.parseCoin2Decimal(gasInfo!!.gas_max!!, decimals))
            val gasMin = BigDecimal(BigDecimalUtil.parseCoin2Decimal(gasInfo!!.gas_min!!, decimals))
            val gasLimit = BigDecimal(gasInfo!!.gas_limit!!)
            // The price per gas unit is the average of max and min. Example with 8 decimals: min
            // 10 and max 30 become 0.0000001 and 0.0000003, so the price is 0.0000002. A gas limit
            // of 200000 then gives a fee of 0.04.
            var gasPrice = gasMax.add(gasMin).multiply(BigDecimal(0.5))
            if (gasPrice < BigDecimal.ZERO) {
                gasPrice = BigDecimal.ZERO
            }
            fee = gasPrice.multiply(gasLimit).toPlainString()
            // Rounded to the coin's decimals with trailing zeros stripped, so the fee string can
            // be compared and added directly to amounts.
            fee = BigDecimalUtil.subZeroAndDot(BigDecimalUtil.setScale(fee, decimals))
            feeLegal = BigDecimalUtil.formatLegal(BigDecimalUtil.mul(fee, displayClose), 2)
        } else {
            fee = "0"
            feeLegal = "0.00"
        }
        findViewById<TextView>(R.id.tx_fee_legal_unit).text = "$fee $coinName \u2248 $feeLegal $legalUnit"
    }

    /**
     * The two responses arrive in either order and are told apart by the type of their data. A
     * non-zero code on either one shows the error view.
     */
    private fun fetchData() {
        val api = ServiceLocator.createService(ApiService2::class.java)
        Observable.merge(
            api.getMemoBalance(coinNameLower),
            api.getGasInfo(coinNameLower)
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    showNetError()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null || result.code != 0) {
                        showNetError()
                        ToastUtil.show(result?.message)
                        return
                    }
                    try {
                        val data = result.data
                        if (data is MemoBalance) {
                            LogUtil.d("onSuccess->balance")
                            // A missing available value is treated as a zero balance.
                            balance = data.available ?: "0"
                            updateBalanceText()
                        }
                        if (data is GasInfo) {
                            LogUtil.d("onSuccess->gasInfo")
                            gasInfo = data
                            updateFee()
                        }
                        // Content appears only once gas info exists, so a balance that arrives
                        // first does not reveal a screen without a fee.
                        if (gasInfo != null) {
                            showContent()
                        }
                    } catch (e: Exception) {
                        ToastUtil.show(e.message)
                        showNetError()
                    }
                }
            })
    }
}
