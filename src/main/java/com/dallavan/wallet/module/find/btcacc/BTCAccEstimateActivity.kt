/*
 * Shows a fee-acceleration quote for one Bitcoin-style transaction and checks whether the user's
 * coins can pay it. The quote arrives in the intent and is drawn by showEstimate. showEstimate
 * then loads the balance, the UTXOs and the fee rates for the paying coin, and plans a transaction
 * once all three are in. Status asks go through fetchTxStatus to updateTxStatus. A status 1 answer
 * either redraws a fresh quote, which reloads the coin data, or opens the transfer page when the
 * ask came from the hint button. The two disposable fields hold the latest ask of each kind, so
 * only the newest answer is used.
 */
package com.dallavan.wallet.module.find.btcacc

import android.content.Context
import android.content.Intent
import android.view.View
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityBtcAccEstimateBinding
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.module.find.btcacc.dialog.BTCAccSelectDialog
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.TimeUtil
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.BtcAccStatusErrorEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Bitcoin
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

class BTCAccEstimateActivity : BaseBindingActivity<ActivityBtcAccEstimateBinding>() {
    /**
     * The quote on screen. showEstimate replaces it, and handleIntent refuses to start without
     * one, which the later non-null assertions rely on.
     */
    private var txEstimate: TxAccelEstimate? = null

    private var coinBalance: CoinBalance? = null
    private var utxoItems: List<UTXOItem>? = null
    /**
     * Built in step with derivationPaths, so entry i of each list describes the same UTXO.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction>? = null
    private var derivationPaths: MutableList<String>? = null
    /**
     * Sum of every UTXO value after parseDecimal2Sato conversion. It is passed to the planner as
     * the available total.
     */
    private var totalAmount: Long = 0

    private var transactionPlan: Bitcoin.TransactionPlan? = null

    private var feesData: BitcoinFeesData? = null

    /** The asks in flight: a new ask (another coin picked, the page resumed) drops the answer of the one it replaces. */
    private var statusAsk: Disposable? = null
    private var dataAsk: Disposable? = null

    /**
     * Read once when the activity is created and sent with every status ask.
     */
    private val legalUnit: String = UnitUtil.legalUnit()
    /**
     * Reads the quote under the same "txEst" key that start writes, and reports whether one was
     * found.
     */
    override fun handleIntent(intent: Intent?): Boolean {
        txEstimate = intent?.getSerializableExtra("txEst") as TxAccelEstimate?
        return txEstimate != null
    }

    override fun initializeView() {
        super.initializeView()
        showEstimate(txEstimate)
    }

    override fun registerListener() {
        super.registerListener()

        binding.contentLayout.setOnClickListener { showCoinSelectDialog() }
        // Registering here lets downloadStatusError close the page when a BtcAccStatusErrorEvent
        // is posted.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on first show and on every return. notEstimate is false, so a status 1 answer only
        // refreshes the quote and never opens the transfer page.
        fetchTxStatus(txEstimate!!.transaction_id, txEstimate!!.price_unit, false)
    }

    fun showEstimate(txEst: TxAccelEstimate?) {
        if (txEst == null) {
            return
        }
        txEstimate = txEst
        val txIdText = binding.txId
        CoinDisplayUtil.setCopyTx(this, txIdText, txEst.transaction_id)
        // For example, ancestorsize 300, vsize 200 and forwardsize 100 give "300 Bytes = (200 +
        // 100) Bytes".
        val sumValue = "${txEst.ancestorsize} Bytes = (${txEst.vsize} + ${txEst.forwardsize}) Bytes"
        binding.sumText.text = sumValue
        binding.unitText.text = txEst.price_unit
        // The coin icon is looked up by the lower-case unit name.
        val res = ResourceUtil.getResourceId(txEst.price_unit.lowercase(Locale.ROOT))
        binding.iconImage.setImageResource(res)
        val totalText = "${txEst.price_old} ${txEst.price_unit}"
        binding.totalText.text = totalText
        val gasText = "≈${txEst.btc_currency_price_old} ${txEst.currency}"
        binding.gasText.text = gasText
        val estimateText =
            "${txEst.price_diff} ${txEst.price_unit}  ≈${txEst.btc_currency_price_diff} ${txEst.currency}"
        binding.estimateText.text = estimateText
        binding.fontTitleText.text = txEst.price
        binding.speedText.text = txEst.price_unit
        val feeText = "≈ ${txEst.btc_currency_price} ${txEst.currency}"
        binding.feeText.text = feeText
        binding.hintText.setOnClickListener {
            // Past the timeout, the toast is shown and the ask is sent with notEstimate false,
            // which refreshes the quote. Before the timeout it is sent with true, so a status 1
            // answer opens BTCAccTransferActivity.
            val timeout = TimeUtil.nowSeconds() > txEst.timeout
            if (timeout) {
                AppLogger.showToast(this, getString(R.string.txacc_timeout))
            }
            fetchTxStatus(txEst.transaction_id, txEst.price_unit, !timeout)
        }
        // Every redraw of a quote reloads the coin data, so a refreshed quote from updateTxStatus
        // is checked against fresh balance, UTXOs and fees.
        fetchData(txEst.price_unit.lowercase(Locale.ROOT))
    }

    fun fetchData(apiCoin: String) {
        // Clearing the earlier answers first means the all-three check below can only pass with
        // answers from this load.
        coinBalance = null
        utxoItems = null
        totalAmount = 0
        unspentTransactions?.clear()
        derivationPaths?.clear()
        transactionPlan = null
        feesData = null
        val api = ServiceLocator.createService(CardanoApi::class.java)
        // merge passes each of the three responses on separately, in whatever order they arrive.
        // onSuccess runs once per response and tells them apart by the type of data.
        Observable.merge(
            api.getBalance(apiCoin),
            api.getUtxos(apiCoin),
            api.getBitcoinFees(apiCoin),
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onSubscribe(d: Disposable) {
                    dataAsk?.dispose()
                    dataAsk = d
                }

                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<*>?) {
                    t ?: return
                    if (t.code == 0) {
                        // A successful response with no data is ignored and leaves its field null,
                        // so planning never starts for this load.
                        val data = t.data ?: return
                        when (data) {
                            is CoinBalance -> {
                                LogUtil.d("BTCAccEstimateActivity", "onSuccess->CoinBalance")
                                coinBalance = data
                            }

                            is MutableList<*> -> {
                                AppLogger.log(this, "BTCAccEstimateActivity", "onSuccess->utxos")
                                // Any list-shaped data is taken as the UTXO list.
                                utxoItems = data as MutableList<UTXOItem>
                                buildUtxoLists(data)
                            }

                            is BitcoinFeesData -> {
                                AppLogger.log(this, "BTCAccEstimateActivity", "onSuccess->BitcoinFeesData")
                                val fees: BitcoinFeesData = data
                                feesData = fees
                            }
                        }
                        // Checked after every response, so planning and showContent run when the
                        // last of the three arrives, whichever it is.
                        if (coinBalance != null && utxoItems != null && feesData != null) {
                            // The quote's price is the amount the planned transaction has to pay.
                            planTransaction(txEstimate!!.price)
                            showContent()
                        }
                    } else {
                        showError(t.message)
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    /**
     * An empty UTXO list leaves the lists as fetchData left them and totalAmount at 0, so
     * planTransaction then reports insufficient balance.
     */
    private fun buildUtxoLists(utxoItems: List<UTXOItem>) {
        if (CheckDataUtil.hasData(utxoItems)) {
            totalAmount = 0
            if (unspentTransactions == null) {
                unspentTransactions = ArrayList()
            } else {
                unspentTransactions?.clear()
            }
            if (derivationPaths == null) {
                derivationPaths = ArrayList()
            } else {
                derivationPaths?.clear()
            }
            for (i in utxoItems.indices) {
                val item = utxoItems[i]
                val txId = item.tx_id
                val index = item.index
                val value = BigDecimalUtil.parseDecimal2Sato(item.value)
                totalAmount += value
                val scriptKey = item.script_hex

                val outpoint: Bitcoin.OutPoint = Bitcoin.OutPoint.newBuilder()
                    .setHash(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(txId)))) //hash - byte[]
                    .setIndex(index) //index - int
                    .setSequence(-1) //sequence - int, default 0xffffffff
                    .build()
                val utxo: Bitcoin.UnspentTransaction =
                    Bitcoin.UnspentTransaction.newBuilder()
                        .setAmount(value)
                        .setOutPoint(outpoint)
                        .setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(scriptKey)))
                        .build()

                unspentTransactions?.add(utxo)
                val addressType = item.address_type
                val addressIndex = item.address_index
                // The key path comes from the quote's coin type plus this UTXO's address type and
                // index. It is kept at the same position as the UTXO just added.
                val derivationPath = DerivationPath.derivationPath(
                    CoinUtil.getCoinTypeByName(txEstimate!!.price_unit),
                    addressType,
                    addressIndex
                )
                derivationPaths?.add(derivationPath)
            }
        }
    }

    /**
     * Ends in one of two ways: it returns silently when the plan covers the amount, and every
     * other route, including a zero balance or no UTXOs, ends in showInsufficientBalance.
     */
    private fun planTransaction(inputAmount: String?) {
        if (BigDecimalUtil.compareWithZero(coinBalance?.balance) <= 0) {
            showInsufficientBalance()
            return
        }
        // Reset first, so a plan from an earlier load never survives a failed check.
        transactionPlan = null
        if (CheckDataUtil.hasData(unspentTransactions)) {
            val amount = BigDecimalUtil.parseDecimal2Sato4String(inputAmount)
            // accept_addr is passed for both address arguments, so the quote's receiving address
            // is used in both places.
            transactionPlan = SignUtil.signPlan4Bitcoin(
                txEstimate!!.price_unit,
                totalAmount,
                amount,
                getFeePerByte(),
                txEstimate!!.accept_addr,
                txEstimate!!.accept_addr,
                unspentTransactions
            )
            val totalOutputAmount = transactionPlan?.amount ?: 0L
            AppLogger.log(
                this,
                "BTCAccEstimateActivity",
                "fee = " + transactionPlan?.fee
            )
            // The plan passes only if its amount is positive and at least the requested amount,
            // compared as decimal strings.
            if (totalOutputAmount > 0 && BigDecimalUtil.compare(
                    totalOutputAmount.toString(),
                    amount
                ) >= 0
            ) {
                return
            }
        }
        showInsufficientBalance()
    }

    /**
     * Averages the max and min fee rates, then divides by 1000. For example, max "30000" and min
     * "10000" give 40000 / 2 = 20000, and 20000 / 1000 = 20. Missing fee data counts as "0", and
     * toLong drops any fractional part.
     */
    fun getFeePerByte(): Long {
        val max_fee = feesData?.max_fee ?: "0"
        val min_fee = feesData?.min_fee ?: "0"
        val fee = BigDecimal(max_fee).add(BigDecimal(min_fee))
        // This division keeps the scale of the sum, so "3" plus "0" gives 3 / 2 = 1.5, which
        // HALF_EVEN rounds to 2.
        val avgFee = fee.divide(BigDecimal("2"), RoundingMode.HALF_EVEN)
        val feePerByte = BigDecimalUtil.div(avgFee.toPlainString(), "1000.0", 0, 4)
        return feePerByte.toLong()
    }

    fun showCoinSelectDialog() {
        // The dialog opens on the current unit. Picking a coin closes it and asks for a status in
        // that coin.
        val dialog = BTCAccSelectDialog(txEstimate!!.price_unit)
        dialog.setListener(object : BTCAccSelectDialog.CoinSelectListener {
            override fun onCoinSelected(coin: String) {
                dialog.dismiss()
                resendEstimate(coin)
            }
        })
        dialog.show(supportFragmentManager)
    }

    /**
     * Asks with notEstimate false, so a status 1 answer redraws the quote in the picked unit and
     * reloads that coin's data.
     */
    private fun resendEstimate(unit: String) {
        if (txEstimate == null) {
            return
        }
        fetchTxStatus(txEstimate!!.transaction_id, unit, false)
    }

    /**
     * Disabling the hint button stops the user from moving on to the acceleration step.
     */
    fun showInsufficientBalance() {
        binding.valueText.text = getString(R.string.insufficient_balance_and_gas)
        binding.valueText.visibility = View.VISIBLE
        binding.hintText.isEnabled = false
    }

    /**
     * notEstimate goes both to the server and to updateTxStatus, where it decides between
     * refreshing the quote and opening the transfer page.
     */
    fun fetchTxStatus(txid: String, coin: String, notEstimate: Boolean) {
        val wApi = ServiceLocator.createService(WalletApi2::class.java)
        wApi.btcAccTxStatus(txid, legalUnit, coin, notEstimate)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onSubscribe(d: Disposable) {
                    statusAsk?.dispose()
                    statusAsk = d
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                    // On a failed ask the message is hidden and the hint button is disabled, so
                    // nothing can go ahead on an unknown status.
                    binding.valueText.visibility = View.INVISIBLE
                    binding.hintText.isEnabled = false
                }

                override fun onSuccess(httpResult: HttpResult<BTCAccTxStatus>) {
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        updateTxStatus(data, notEstimate)
                    } else {
                        AppLogger.showToast(this, httpResult.message)
                        binding.valueText.visibility = View.INVISIBLE
                        binding.hintText.isEnabled = false
                    }
                }
            })
    }

    /**
     * Only status 1 enables the hint button. Statuses 2, 3 and 6 show a message and disable it,
     * and any other value leaves the screen as it was.
     */
    private fun updateTxStatus(data: BTCAccTxStatus, notEstimate: Boolean) {
        when (data.tx_status) {
            1 -> {
                binding.valueText.visibility = View.INVISIBLE
                binding.hintText.isEnabled = true
                val estimate = data.tx_accel_estimate
                if(estimate != null){
                    if(notEstimate){
                        BTCAccTransferActivity.start(this, estimate)
                    }else{
                        // Saves the server time minus the device time in seconds. For example, an
                        // estimate time of 1000 against a device clock of 990 stores 10.
                        MMKVUtil.saveLong(
                            "sp_diff_time",
                            estimate.time - System.currentTimeMillis() / 1000
                        )
                        showEstimate(estimate)
                    }
                }
            }

            6 -> {
                binding.valueText.text = getString(R.string.tx_accelerated_hit)
                binding.valueText.visibility = View.VISIBLE
                binding.hintText.isEnabled = false
            }

            2 -> {
                binding.valueText.text = getString(R.string.tx_accelerated)
                binding.valueText.visibility = View.VISIBLE
                binding.hintText.isEnabled = false
            }

            3 -> {
                val existTx: ExistTxAccel? = data.exist_tx_accel
                // Exist-status 4 or 5 gets the confirms message. Any other exist-status, or no
                // record at all, gets the same message as status 6.
                if (existTx != null && (existTx.status == 4 || existTx.status == 5)) {
                    binding.valueText.text = getString(R.string.tx_accelerated_confirms)
                    binding.valueText.visibility = View.VISIBLE
                    binding.hintText.isEnabled = false
                } else {
                    binding.valueText.text = getString(R.string.tx_accelerated_hit)
                    binding.valueText.visibility = View.VISIBLE
                    binding.hintText.isEnabled = false
                }
            }
        }

    }

    /**
     * Delivered on the main thread, so finish runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadStatusError(event: BtcAccStatusErrorEvent) {
        finish()
    }

    override fun getTitleId(): Int {
        return R.string.acc_prepare_title
    }

    companion object {
        /**
         * The quote travels as a serializable extra under "txEst", the key handleIntent reads.
         */
        fun start(context: Context, txEst: TxAccelEstimate) {
            val intent = Intent(context, BTCAccEstimateActivity::class.java)
            intent.putExtra("txEst", txEst)
            context.startActivity(intent)
        }
    }
}
