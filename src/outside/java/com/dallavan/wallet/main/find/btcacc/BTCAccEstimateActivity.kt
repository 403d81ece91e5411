/*
 * Shows a server quote for speeding up a pending transaction and checks whether the wallet can pay
 * it in the chosen coin. The quote arrives through the intent. showEstimate fills the page and
 * starts loadAccelData, which fetches balance, unspent outputs and fee rates together. Once all
 * three have arrived, checkBalanceAndFee builds a transaction plan that decides whether confirm
 * stays enabled. requestTxStatus asks the server about the transaction on resume, on confirm and
 * on a coin change. updateTxStatus then either redraws with the fresh quote or, for a confirm,
 * opens the transfer page.
 */
package com.dallavan.wallet.main.find.btcacc

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import b5.TimeUtils

import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.find.btcacc.dialog.BTCAccSelectDialog
import com.dallavan.wallet.mode.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.mode.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.wallet.UTXOItem
import com.dallavan.wallet.widget.MTextView

import a5.DownloadStatusEvent

import f4.log
import f4.toast

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import s7.AmountUtils
import s7.AppContext
import s7.ClipboardUtils
import s7.CoinIconUtils
import s7.DensityUtils
import s7.ListUtils
import s7.SharedPrefsHelper
import s7.ToastUtils
import s7.UuidGenerator

import u3.ApiService

import wallet.core.jni.proto.Bitcoin

import x7.Logger

import z7.DerivationPathUtils
import z7.HexUtils
import z7.TrxTransactionBuilder

import a8.TokenUtils

class BTCAccEstimateActivity : BaseActionbarActivity() {
    /**
     * Quote currently shown. showEstimate replaces it each time the server returns a new one, and
     * the confirm, coin-select and plan-building steps read it and assume it is set.
     */
    private var txEstimate: TxAccelEstimate? = null
    /**
     * Generated once per activity, so every status request from this page sends the same id.
     */
    private val requestId: String = UuidGenerator.generate()
    private var utxos: List<UTXOItem>? = null
    private var coinBalance: CoinBalance? = null
    private var feesData: BitcoinFeesData? = null
    /**
     * Inputs for TrxTransactionBuilder, built from the fetched outputs by prepareUtxos.
     * derivationPaths below is filled in the same order, so index i of both lists describes the
     * same output.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction>? = null
    private var derivationPaths: MutableList<String>? = null
    /**
     * Sum of the fetched output values as parsed by AmountUtils.toLong, passed to the plan builder
     * as the amount available.
     */
    private var totalUtxoValue: Long = 0
    /**
     * Last plan built by checkBalanceAndFee. It stays null until all three data answers are in,
     * and also when there are no outputs to spend.
     */
    private var transactionPlan: Bitcoin.TransactionPlan? = null
    /** The data ask in flight: a new one (another coin picked, the page resumed) drops the answers of the one it replaces. */
    private var dataAsk: Disposable? = null

    override fun getContentLayoutId(): Int = R.layout.activity_cbtc_estimate

    override fun getTitleId(): Int = R.string.acc_title

    override fun handleIntent(intent: Intent?) {
        // The cast is to a non-null type, so a missing or null extra throws here rather than
        // leaving txEstimate null.
        txEstimate = intent?.getSerializableExtra("txEst") as TxAccelEstimate
    }

    override fun initializeView() {
        super.initializeView()
        showEstimate(txEstimate)
    }

    override fun onResume() {
        super.onResume()
        // Re-checks the transaction each time the page comes to the front. pay is false, so a
        // valid answer redraws the quote instead of opening the transfer page.
        requestTxStatus(txEstimate!!.transaction_id, txEstimate!!.price_unit, false)
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<LinearLayout>(R.id.ll_payment_method).setOnClickListener(this::onPaymentMethodClick)
        // Any DownloadStatusEvent posted while registered closes this page through
        // downloadStatusError.
        EventBus.getDefault().register(this)
    }

    /**
     * Acts on the server's tx_status code. Code 1 makes the quote usable, while 2, 3 and 6 show a
     * reason in tx_error and disable confirm. Any other code leaves the page as it is.
     */
    private fun updateTxStatus(txStatus: BTCAccTxStatus, pay: Boolean) {
        txStatus.apply {
            when (tx_status) {
                1 -> {
                    findViewById<TextView>(R.id.tx_error).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tx_confirm).isEnabled = true
                    tx_accel_estimate?.let {
                        // pay is true only for a request started by the confirm button before the
                        // quote timed out, so only then is the transfer page opened. It gets the
                        // quote just returned by the server, not the one on screen.
                        if (pay) {
                            BTCAccTransferActivity.launcher.start(this@BTCAccEstimateActivity, it)
                        } else {
                            it.apply {
                                // offset between the estimate's time and the local clock, in seconds
                                val diff = this.time - System.currentTimeMillis() / 1000
                                SharedPrefsHelper.getInstance(AppContext.get())
                                    .editor()
                                    .putLong("sp_diff_time", diff)
                                    .apply()
                            }
                            // Redraws with the new quote, which also reloads balance, outputs and
                            // fees for its price unit.
                            showEstimate(it)
                        }
                    }
                }

                2 -> {
                    findViewById<TextView>(R.id.tx_error).text = getString(R.string.tx_exist)
                    findViewById<TextView>(R.id.tx_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                }

                3 -> {
                    // A previous acceleration with status 4 or 5 gets its own message. Any other
                    // case, including none recorded, falls back to the generic limit text.
                    if (exist_tx_accel != null && (exist_tx_accel.status == 4 || exist_tx_accel.status == 5)) {
                        findViewById<TextView>(R.id.tx_error).text = getString(R.string.tx_exist_reduce)
                    } else {
                        findViewById<TextView>(R.id.tx_error).text = getString(R.string.tx_tx_limit)
                    }
                    findViewById<TextView>(R.id.tx_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                }

                6 -> {
                    findViewById<TextView>(R.id.tx_error).text = getString(R.string.tx_tx_limit)
                    findViewById<TextView>(R.id.tx_error).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                }
            }
        }
    }

    private fun showEstimate(accelEstimate: TxAccelEstimate?) {
        if (accelEstimate == null) return
        // Stored first, because loadAccelData's callbacks and the click handlers read txEstimate
        // rather than the argument.
        txEstimate = accelEstimate
        accelEstimate.apply {
            val tvTxId = findViewById<MTextView>(R.id.tx_id)
            showTxIdWithCopy(tvTxId, accelEstimate.transaction_id)
            findViewById<TextView>(R.id.tx_volume).text = "$ancestorsize Bytes = ($vsize + $forwardsize) Bytes"
            findViewById<TextView>(R.id.tx_pay_coin).text = price_unit
            // The icon lookup takes a lowercase coin name, and SLP is shown with the BCH icon. The
            // data fetch below still uses the SLP unit itself, lowercased.
            val coin = price_unit.let {
                if ("SLP" == it) "BCH".lowercase(Locale.getDefault()) else it.lowercase(Locale.getDefault())
            }
            val coinRes = CoinIconUtils.getCoinIcon(this@BTCAccEstimateActivity, coin)
            findViewById<ImageView>(R.id.iv_pay_coin).setImageResource(coinRes)
            findViewById<TextView>(R.id.tx_amount_old).text = "$price_old $price_unit"
            findViewById<TextView>(R.id.tx_amount_old_currency).text =
                "≈$btc_currency_price_old ${accelEstimate.currency}"
            findViewById<TextView>(R.id.tx_amount_diff).text =
                "$price_diff $price_unit  ≈$btc_currency_price_diff ${accelEstimate.currency}"
            findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = price
            findViewById<TextView>(R.id.tx_amount_unit).text = price_unit
            findViewById<TextView>(R.id.tx_amount_currency).text =
                "≈ $btc_currency_price ${accelEstimate.currency}"
            findViewById<TextView>(R.id.tx_confirm).setOnClickListener(this@BTCAccEstimateActivity::onConfirmClick)
            loadAccelData(price_unit.lowercase(Locale.getDefault()))
        }
    }

    private fun onConfirmClick(view: View) {
        // A quote past its timeout is not paid: the user is told, and the status is asked again
        // with pay false, which on status 1 shows a fresh quote. Otherwise pay is true, so a
        // status-1 answer opens the transfer page.
        if (TimeUtils.now() > txEstimate?.timeout!!) {
            toast(getString(R.string.tx_overtime))
            txEstimate?.also { requestTxStatus(it.transaction_id, it.price_unit, false) }
        } else {
            txEstimate?.also { requestTxStatus(it.transaction_id, it.price_unit, true) }
        }
    }

    /**
     * Takes the midpoint of the fetched max and min fee and divides it by 1000 for the plan
     * builder; a missing fees object counts as 0 for both. Example: max "30000" and min "21001"
     * sum to 51001, and halving gives 25500.5, rounded half-even to 25500. Divided by 1000 that is
     * 25.5, asked at scale 0 with half-up rounding, so 26.
     */
    private fun calculateFeePerByte(): Long {
        val decimalMaxFee = BigDecimal(feesData?.max_fee ?: "0")
        val decimalMinFee = BigDecimal(feesData?.min_fee ?: "0")
        val time = decimalMaxFee.add(decimalMinFee)
        // divide(divisor, roundingMode) keeps the sum's scale, so for whole-number strings the
        // half is rounded to an integer here.
        val mean = time.divide(BigDecimal("2"), RoundingMode.HALF_EVEN)
        val byte = AmountUtils.divide(mean.toPlainString(), "1000.0", 0, BigDecimal.ROUND_HALF_UP)
        return byte.toLong()
    }

    private fun requestTxStatusWithUnit(priceUnit: String) {
        txEstimate?.also { requestTxStatus(it.transaction_id, priceUnit, false) }
    }

    private fun checkBalanceAndFee(price: String) {
        // Checked first: with no positive balance there is nothing to plan, so confirm is disabled
        // at once.
        val balance = AmountUtils.compareWithZero(coinBalance?.balance)
        if (balance <= 0) {
            showTxError()
            return
        }
        // Cleared so a plan from an earlier coin never outlives a skipped or failed build.
        transactionPlan = null
        unspentTransactions?.also {
            if (ListUtils.isNotEmpty(it)) {
                // The quote's price is converted to satoshi and used as the amount the plan must
                // cover.
                val satoshiAmount = AmountUtils.toSatoshi(price)
                transactionPlan = TrxTransactionBuilder.buildTransactionPlan(
                    txEstimate!!.price_unit,
                    totalUtxoValue,
                    satoshiAmount,
                    calculateFeePerByte(),
                    it
                )
                val planAmount = transactionPlan?.amount ?: 0L
                log(
                    "BTCAccEstimateActivity",
                    "fee = ${transactionPlan?.fee}"
                )

                // Funds count as enough only when the plan has a positive amount at least equal to
                // the price. Every other outcome, including an empty output list, falls through to
                // showTxError.
                if (planAmount > 0 && AmountUtils.compare(
                        planAmount.toString(),
                        satoshiAmount
                    ) >= 0
                ) {
                    return
                }
            }
        }
        showTxError()
    }

    private fun prepareUtxos(utxos: List<UTXOItem>) {
        // An empty list changes nothing here. Because loadAccelData has already cleared the lists,
        // checkBalanceAndFee then finds no outputs and shows the error.
        if (ListUtils.isNotEmpty(utxos)) {
            // Rebuilt from scratch so outputs from an earlier fetch are never counted twice.
            totalUtxoValue = 0
            if (unspentTransactions == null) {
                unspentTransactions = ArrayList()
            } else unspentTransactions?.clear()
            if (derivationPaths == null) {
                derivationPaths = ArrayList()
            } else derivationPaths?.clear()
            for (item in utxos) {
                val hash = item.tx_id
                val index = item.index
                val amount = AmountUtils.toLong(item.value)
                totalUtxoValue += amount
                val utxoScript = item.script_hex
                // the outpoint takes the tx hash in reversed byte order
                val outPoint =
                    Bitcoin.OutPoint.newBuilder()
                        .setHash(ByteString.copyFrom(HexUtils.reverse(HexUtils.hexToBytes(hash)))).setIndex(index)
                        .setSequence(-1).build()
                // Each input carries its amount, its outpoint and the output's script as raw bytes
                // decoded from hex.
                val utxo =
                    Bitcoin.UnspentTransaction.newBuilder().setAmount(amount).setOutPoint(outPoint)
                        .setScript(ByteString.copyFrom(HexUtils.hexToBytes(utxoScript))).build()
                unspentTransactions?.add(utxo)

                item.apply {
                    val chain = address_type
                    val addressIndex = address_index
                    val token = txEstimate!!.price_unit
                    val coin = TokenUtils.getCoinType(token)
                    // The path comes from the coin type of the quote's price unit plus the
                    // output's address type and index, giving one path per output in the same
                    // order as unspentTransactions.
                    val path = DerivationPathUtils.getPath(coin, chain, addressIndex)
                    derivationPaths?.add(path)
                }
            }
        }
    }

    private fun showTxError() {
        findViewById<TextView>(R.id.tx_error).text = getString(R.string.dropped_tx_miner)
        findViewById<TextView>(R.id.tx_error).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tx_confirm).isEnabled = false
    }

    /**
     * Asks the server for the acceleration status of txId in the given price unit. pay tells both
     * the server and updateTxStatus whether this is a payment attempt.
     */
    private fun requestTxStatus(txId: String, priceUnit: String, pay: Boolean) {
        ServiceLocator.createService(ApiService::class.java)
            .getTxAccelStatus(txId, requestId, priceUnit, pay)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onSuccess(t: HttpResult<BTCAccTxStatus>) {
                    // Only code 0 carries a status to act on. Any other answer shows the server
                    // message and disables confirm without reason text.
                    if (t.code == 0) {
                        updateTxStatus(t.data, pay)
                    } else {
                        toast(t.message)
                        findViewById<TextView>(R.id.tx_error).visibility = View.INVISIBLE
                        findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                    }
                }

                override fun onError(e: ApiException) {
                    toast(e.message)
                    findViewById<TextView>(R.id.tx_error).visibility = View.INVISIBLE
                    findViewById<TextView>(R.id.tx_confirm).isEnabled = false
                }
            })
    }

    private fun onPaymentMethodClick(view: View) {
        showCoinSelectDialog()
    }

    private fun showTxIdWithCopy(hashText: MTextView, txId: String) {
        hashText.setTextSize(14.0f)
        hashText.setTextColor(getColor(R.color.text_color_primary))
        hashText.minHeight = DensityUtils.dp2px(20.0f)
        val drawable =
            ContextCompat.getDrawable(AppContext.get(), R.mipmap.icon_eth_copy) ?: return
        drawable.setBounds(0, 0, DensityUtils.dp2px(14.0f), DensityUtils.dp2px(14.0f))
        // Two trailing spaces are added and the image replaces only the last one, leaving a gap
        // between the id and the copy icon.
        val builder = SpannableStringBuilder("$txId  ")
        val span = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
        builder.setSpan(span, builder.length - 1, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        hashText.setMText(builder)
        // The whole text, not just the icon, copies the id when tapped.
        hashText.setOnClickListener { view: View -> onTxIdCopyClick(txId, view) }
    }

    private fun onTxIdCopyClick(txId: String, view: View) {
        ClipboardUtils.copy(txId)
        ToastUtils.show(getString(R.string.copy_success))
    }

    private fun showCoinSelectDialog() {
        // The dialog opens on the current price unit, and CoinSelectListener below handles the
        // pick.
        val coinSelectDialog = BTCAccSelectDialog(txEstimate!!.price_unit)
        coinSelectDialog.setListener(CoinSelectListener(coinSelectDialog, this))
        coinSelectDialog.show(supportFragmentManager)
    }

    /**
     * Resets every piece of coin data first, so the all-three check in onSuccess only passes on
     * answers from this fetch.
     */
    private fun loadAccelData(coinType: String) {
        coinBalance = null
        utxos = null
        feesData = null
        totalUtxoValue = 0
        unspentTransactions?.clear()
        derivationPaths?.clear()
        transactionPlan = null
        val service = ServiceLocator.createService(ApiService::class.java)
        // The three requests run together, and their answers arrive in any order through one
        // observer that tells them apart by the type of data.
        Observable.merge(service.getCoinBalance(coinType), service.getUtxos(coinType), service.getBitcoinFees(coinType))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>?>(this) {
                override fun onSubscribe(d: Disposable) {
                    dataAsk?.dispose()
                    dataAsk = d
                }

                override fun onSuccess(responseResult: HttpResult<*>?) {
                    // A null result or null data is ignored, so that request never counts as
                    // arrived and the plan is not built.
                    if (responseResult == null) return
                    if (responseResult.code == 0) {
                        val data = responseResult.data ?: return
                        if (data is CoinBalance) {
                            Logger.d("BTCAccEstimateActivity", "onSuccess->CoinBalance")
                            coinBalance = data
                        } else if (data is MutableList<*>) {
                            log(
                                "BTCAccEstimateActivity",
                                "onSuccess->utxos"
                            )
                            // Any list is taken to be the output list; it is stored and converted
                            // at once.
                            val items = data as MutableList<UTXOItem>
                            utxos = items
                            prepareUtxos(items)
                        } else if (data is BitcoinFeesData) {
                            log(
                                "BTCAccEstimateActivity",
                                "onSuccess->BitcoinFeesData"
                            )
                            feesData = data
                        }

                        // Runs when the last of the three answers lands, whichever one it is.
                        if (coinBalance != null && utxos != null && feesData != null) {
                            checkBalanceAndFee(txEstimate!!.price)
                            showContent()
                        }
                    } else {
                        // A non-zero code from any one of the three requests shows the network
                        // error view.
                        showNetError()
                        ToastUtils.show(responseResult.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    showNetError()
                    ToastUtils.show(e?.message)
                }
            })
    }

    /**
     * Closes the page on any DownloadStatusEvent, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun downloadStatusError(event: DownloadStatusEvent) {
        finish()
    }

    /**
     * Holds the dialog and the activity, so a pick can close the dialog and re-query the activity.
     */
    class CoinSelectListener(
        private val dialog: BTCAccSelectDialog,
        private val activity: BTCAccEstimateActivity
    ) : BTCAccSelectDialog.OnCoinSelectListener {
        override fun onCoinSelected(priceUnit: String) {
            dialog.dismiss()
            // Asks for the status in the new unit. A status-1 answer then redraws with that unit's
            // quote and reloads its coin data.
            activity.requestTxStatusWithUnit(priceUnit)
        }

    }

    companion object {
        /**
         * Puts the quote under the key that handleIntent reads back.
         */
        fun start(context: Context, txEst: TxAccelEstimate) {
            val intent = Intent(context, BTCAccEstimateActivity::class.java)
            intent.putExtra("txEst", txEst)
            context.startActivity(intent)
        }
    }
}
