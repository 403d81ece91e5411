/*
 * Takes a transaction-acceleration quote passed in at launch and shows it. It then fetches the
 * balance, unspent outputs, fee range and address details for the quoted coin, and plans a fee
 * once all four have arrived. Pressing confirm runs a timeout check, a confirmation dialog, a
 * password dialog and a server status check for the transaction being accelerated, in that order.
 * Only then is a payment signed and posted with the remark and the quote's serial number. The
 * mutable fields carry fetched data and built inputs between these steps, and signing reads the
 * inputs and key paths that buildInputs filled.
 */
package com.dallavan.wallet.main.find.btcacc

import a5.BalanceUpdateEvent
import a5.DownloadStatusEvent
import a8.TokenUtils
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b5.TimeUtils
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.create.mnemonic.CustomEditText
import com.dallavan.wallet.main.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.mode.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.mode.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.SendTxResponse
import com.dallavan.wallet.mode.response.transfer.BitcoinFeesData
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.wallet.AddressDetailData
import com.dallavan.wallet.mode.response.wallet.UTXOItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.InputPwdDialog
import io.reactivex.Observable
import l9.IoScheduler
import org.greenrobot.eventbus.EventBus
import p8.MainScheduler
import s7.AmountUtils
import s7.AppContext
import s7.ClickUtils
import s7.DefaultObserver
import s7.ListUtils
import s7.ToastUtils
import u3.ApiService
import java.math.BigDecimal
import java.util.Random
import wallet.core.jni.proto.Bitcoin
import x7.Logger
import z7.DerivationPathUtils
import z7.HexUtils
import z7.TrxTransactionBuilder
import z7.WalletManager

class BTCAccTransferActivity : BaseActionbarActivity() {

    companion object Launcher {
        /**
         * Stores the quote under the "txEst" extra, the same key handleIntent reads back, so the
         * two keys must change together.
         */
        fun start(context: Context, txEst: TxAccelEstimate) {
            val intent = Intent(context, BTCAccTransferActivity::class.java)
            intent.putExtra("txEst", txEst)
            context.startActivity(intent)
        }
    }

    private val tag = "BTCAccTransferActivity"

    private var balance: CoinBalance? = null
    private var utxos: List<UTXOItem>? = null
    private var addressDetail: AddressDetailData? = null
    /**
     * Signing inputs built from the UTXO list; entry i here belongs with entry i in
     * derivationPaths, which names the key that signs that input.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction>? = null
    private var derivationPaths: MutableList<String>? = null
    /**
     * Sum in satoshis of every UTXO value; it is zeroed by requestData and buildInputs and passed
     * to planTransaction as the available total.
     */
    private var totalValue: Long = 0
    /**
     * Result of the last fee plan; it stays null until estimateFee runs with inputs, and
     * getFeeText shows "0" while it is null.
     */
    private var transactionPlan: Bitcoin.TransactionPlan? = null
    private var feesData: BitcoinFeesData? = null
    private var txEstimate: TxAccelEstimate? = null

    override fun getContentLayoutId(): Int {
        return R.layout.layout_bitcoin_acc_transfer_activity_layout
    }

    override fun handleIntent(intent: Intent?) {
        // Reads the quote stored by start; the coin, price, pay-to address, timeout and serial
        // number used by every later step all come from it.
        txEstimate = intent?.getSerializableExtra("txEst") as TxAccelEstimate
    }

    override fun initializeView() {
        super.initializeView()
        // Fills the header from the quote. The fee line drawn below shows "0" because no plan
        // exists yet.
        txEstimate?.let {
            this.findViewById<TextView>(R.id.tx_address).text = it.accept_addr
            this.findViewById<TextView>(R.id.tx_transfer_coin).text = it.price_unit
            this.findViewById<TextViewWithCustomFont>(R.id.tx_amount).text = it.price
            this.findViewById<TextView>(R.id.tx_input_amount_legal).text = it.btc_currency_price
            this.findViewById<TextView>(R.id.tx_input_amount_legal_unit).text = it.currency
            mTxTitle.text = getString(R.string.sign_btc_txn_title, it.price_unit)
        }
        this.findViewById<CustomEditText>(R.id.et_remark).hint =
            getString(R.string.optional_field_with_words_limit, getString(R.string.memo_default))
        // updateFeeDisplay returns without drawing when there is no quote or no currency item for
        // the coin.
        updateFeeDisplay(getFeeText())
    }

    override fun registerListener() {
        super.registerListener()
        this.findViewById<TextView>(R.id.tx_confirm).setOnClickListener{ _ ->
            val now = TimeUtils.now()
            // A quote whose timeout is earlier than the current time closes the screen instead of
            // opening the confirmation dialog.
            if (now > txEstimate!!.timeout){
                f4.ToastUtils.show(this,getString(R.string.tx_accelerated_out_time_tip))
                finish()
            } else {
                showConfirmDialog()
            }
        }
        this.findViewById<ImageView>(R.id.image_arrow).setOnClickListener { view ->
            if (ClickUtils.isFastClick(view)) {
                return@setOnClickListener
            }
            toggleFeeSpread(view)
        }
    }

    override fun requestData() {
        // The coin is lowercased for the API calls; with no quote, nothing is requested.
        val coin = txEstimate?.price_unit?.toLowerCase() ?: return
        // Clears the earlier balance, UTXO and address results so the readiness check below waits
        // for the fresh responses.
        balance = null
        utxos = null
        addressDetail = null
        totalValue = 0
        unspentTransactions?.clear()
        derivationPaths?.clear()
        transactionPlan = null
        val api = ServiceLocator.createService(ApiService::class.java)
        val balanceObservable = api.getBalance(coin)
        val utxoObservable = api.getUtxos(coin)
        val feesObservable = api.getFees(coin)
        val addressObservable = api.getAddressDetail(coin)
        // The four requests are merged, so onSuccess runs once per response in arrival order, and
        // each response is identified by the type of its data.
        Observable.merge(
            balanceObservable,
            utxoObservable,
            feesObservable,
            addressObservable
        ).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(e: ApiException?) {
                    showNetError()
                    ToastUtils.show(e?.message)
                }

                override fun onSuccess(result: HttpResult<*>?) {
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        // A success response without data is ignored, and content is not shown for
                        // it.
                        val net = result.data ?: return
                        if (net is CoinBalance) {
                            Logger.debug(tag, "onSuccess->CoinBalance")
                            balance = net
                            setBalanceText(balance?.balance ?: "0")
                        } else if (net is MutableList<*>) {
                            f4.ToastUtils.log(this, tag, "onSuccess->utxos")
                            utxos = net as MutableList<UTXOItem>
                            buildInputs(net as List<UTXOItem>)
                        } else if (net is BitcoinFeesData) {
                            f4.ToastUtils.log(this, tag, "onSuccess->BitcoinFeesData")
                            feesData = net
                        } else if (net is AddressDetailData) {
                            f4.ToastUtils.log(this, tag, "onSuccess->AddressDetailData")
                            addressDetail = net
                        }
                        // Fee planning and showing the content happen only once balance, UTXOs,
                        // address detail and fees are all present. For example, if fees arrive
                        // last, that fourth response triggers both.
                        if (balance != null && utxos != null && addressDetail != null && feesData != null) {
                            estimateFee(txEstimate!!.price)
                            showContent()
                        }
                    } else {
                        // A non-zero code from any one of the four calls switches the screen to
                        // the error state.
                        showNetError()
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    private fun setBalanceText(amount: String) {
        this.findViewById<TextView>(R.id.tx_transfer_balance).text =
            AmountUtils.formatBalance(amount)
    }

    /**
     * Turns each UTXO into a signing input and records the key path for it. An empty list returns
     * early and leaves the earlier inputs and totalValue unchanged.
     */
    private fun buildInputs(utxos: List<UTXOItem>) {
        if (!ListUtils.isNotEmpty(utxos)) {
            return
        }
        totalValue = 0L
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
        for (item in utxos) {
            val hash = item.tx_id
            val index = item.index
            val value: Long = AmountUtils.toSatoshi(item.value)
            totalValue += value
            val lockingScript = item.script_hex
            // The hex txid is byte-reversed because Bitcoin outpoints hold the hash in the
            // opposite byte order to the displayed id. Sequence -1 as a signed Int is 0xFFFFFFFF.
            val out = Bitcoin.OutPoint.newBuilder()
                .setHash(ByteString.copyFrom(HexUtils.reverseBytes(HexUtils.hexToBytes(hash))))
                .setIndex(index)
                .setSequence(-1)
                .build()
            val unspentTransaction = Bitcoin.UnspentTransaction.newBuilder()
                .setAmount(value)
                .setOutPoint(out)
                .setScript(ByteString.copyFrom(HexUtils.hexToBytes(lockingScript)))
                .build()
            unspentTransactions?.add(unspentTransaction)
            // The path is built from the coin type and from the address type and index of the
            // address that owns this UTXO, so each input is signed with its own address's key.
            val derivationPath = DerivationPathUtils.derivationPath(
                TokenUtils.coinTypeOf(txEstimate!!.price_unit),
                item.address_type,
                item.address_index
            )
            derivationPaths?.add(derivationPath)
        }
    }

    /**
     * Returns -1 when address detail is missing, and signAndBroadcast rejects that value. For
     * example, change_index 7 gives 8, -1 gives 0, and 60 or -5 give a random value.
     */
    private fun getChangeIndex(): Int {
        return try {
            val detail = addressDetail ?: return -1
            val index = detail.change_index
            // below 50 the next change index is used, otherwise a random one in 0..49
            if (index < 50 && index >= -1) index + 1 else Random().nextInt(50)
        } catch (e: Exception) {
            e.printStackTrace()
            -1
        }
    }

    private fun getFeeText(): String {
        val calc = transactionPlan?.fee
        // Converts the planned fee from satoshis to coin units; it gives "0" before any plan
        // exists.
        return if (calc == null) "0" else AmountUtils.satoshiToDecimal(calc.toString())
    }

    /**
     * Takes the midpoint of max_fee and min_fee, divides it by 1000 and truncates it to a Long.
     * For example, 30000 and 10000 give a midpoint of 20000 and then 20. Missing fees count as
     * "0", which gives 0.
     */
    private fun getFeePerByte() : Long {
        val maxFee = feesData?.max_fee ?: "0"
        val minFee = feesData?.min_fee ?: "0"
        val feePerByte = (BigDecimal(maxFee) + BigDecimal(minFee)) / BigDecimal("2")
        val perByte = AmountUtils.divideRound(feePerByte.toPlainString(), "1000.0", 0, 4)
        return perByte.toLong()
    }

    private fun estimateFee(price: String) {
        // The old plan is dropped first, so a call without inputs leaves no stale fee behind. The
        // display is updated only when inputs exist.
        transactionPlan = null
        if (ListUtils.isNotEmpty(unspentTransactions)) {
            // The quoted price in satoshis is the amount planned against the full input total, at
            // the midpoint fee rate.
            val amount = AmountUtils.decimalToSatoshi(price)
            val transactionPlan =
                TrxTransactionBuilder.planTransaction(txEstimate!!.price_unit, totalValue, amount, getFeePerByte(), unspentTransactions)
            this.transactionPlan = transactionPlan
            val vAmount = transactionPlan?.amount ?: 0L
            val fee = transactionPlan?.fee
            f4.ToastUtils.log(this, tag, "fee = $fee")
            // The planned amount is compared with the requested one only when the plan produced a
            // positive amount.
            if (vAmount > 0) {
                AmountUtils.checkAmount(vAmount.toString(), amount)
            }
            updateFeeDisplay(AmountUtils.satoshiToDecimal(fee.toString()))
        }
    }

    /**
     * Takes the fee in coin units and values it at the coin's display close price, rounded to 2
     * places. For example, 0.0002 at a price of 30000 gives 6.00. The same text goes to the
     * collapsed line and to the expanded line.
     */
    private fun updateFeeDisplay(s: String) {
        val estimate = txEstimate ?: return
        val coin = estimate.price_unit
        val currency: String = estimate.currency
        val currencyItem: CurrencyItem = AppContext.currencyItem(coin) ?: return
        val closePrice = currencyItem.display_close
        val legal = AmountUtils.round(AmountUtils.multiply(s, closePrice), 2)
        this.findViewById<TextView>(R.id.tx_fee).text = s + "  " + coin + " ≈ $legal $currency"
        this.findViewById<TextView>(R.id.tx_fee_spread).text = s + "  " + coin + " ≈ $legal $currency"
        updateFeeCalculate(s)
    }

    /**
     * Divides the fee, after toScaled with 8, by the per-byte rate at zero decimals, and shows
     * that result beside the rate.
     */
    private fun updateFeeCalculate(s: String) {
        val feePerByte = getFeePerByte().toString()
        val transationSize = AmountUtils.divide(AmountUtils.toScaled(s, 8), feePerByte, 0)
        this.findViewById<TextView>(R.id.tx_fee_calculate).text =
            getString(R.string.fee_calculate, feePerByte, transationSize)
    }

    /**
     * Swaps the single fee line for the expanded breakdown, or swaps back, and rotates the arrow
     * 180 degrees over 200 ms. The visibility changes at once, not when the animation ends.
     */
    private fun toggleFeeSpread(view: View) {
        val clContainer = R.id.cl_fee_calculate_spread_container
        val animatorSet: AnimatorSet

        if (this.findViewById<ConstraintLayout>(clContainer).visibility != View.VISIBLE) {
            val animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            this.findViewById<ConstraintLayout>(clContainer).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tx_fee).visibility = View.GONE
            animatorSet = AnimatorSet()
            animatorSet.playSequentially(animator)
            animatorSet.duration = 200
        } else {
            val animator = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f)
            this.findViewById<ConstraintLayout>(clContainer).visibility = View.GONE
            this.findViewById<TextView>(R.id.tx_fee).visibility = View.VISIBLE
            animatorSet = AnimatorSet()
            animatorSet.playSequentially(animator)
            animatorSet.duration = 200
        }
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(p0: Animator) {
            }

            override fun onAnimationCancel(p0: Animator) {
            }
        })
        animatorSet.start()
    }

    /**
     * Builds the confirmation dialog from the quoted price, the pay-to address, the planned fee
     * text and the remark. The token item passed with them has price_unit as both its type and its
     * symbol.
     */
    fun showConfirmDialog() {
        val amount = getFeeText()
        val price = txEstimate!!.price
        val address = txEstimate!!.accept_addr
        val remark = this.findViewById<CustomEditText>(R.id.et_remark).text.toString()
        val tokenItem = TokenItem().apply {
            type = txEstimate!!.price_unit
            symbol = txEstimate!!.price_unit
        }
        val dialog =
            TransferConfirmDialog.factory.create(tokenItem, price, address, amount, remark, "")
        dialog.setOnConfirmClickListener(object : TransferConfirmDialog.OnConfirmClickListener {
            override fun onConfirmClick() {
                val dialog1 = InputPwdDialog()
                dialog1.setOnVerifyListener(object : InputPwdDialog.OnVerifyListener {
                    override fun onVerify(success: Boolean, pwd: String) {
                        // Only a verified password continues; the password is passed through the
                        // status check and on to signing.
                        if (success) {
                            queryTxStatus(pwd, price, address)
                        }
                    }
                })
                dialog1.show(supportFragmentManager)
            }
        })
        dialog.show(supportFragmentManager)
    }

    private fun handleTxStatus(status: BTCAccTxStatus, pwd: String, price: String, address: String) {
        // Only status 1 leads to signing. Statuses 2, 3 and 6 show a message, and any other value
        // does nothing.
        when(status.tx_status) {
            1 -> {
                signAndBroadcast(pwd, address, price)
            }
            2 -> {
                f4.ToastUtils.show(this,getString(R.string.tx_status_wait_report_tip))
                return
            }
            3 -> {
                val localTxAccel = status.exist_tx_accel
                if (localTxAccel != null) {
                    when(localTxAccel.status) {
                        // An existing acceleration record with status 4 or 5 gets its own message;
                        // every other case under status 3 shows the general abnormal-status tip.
                        4 , 5 -> {
                            f4.ToastUtils.show(this,getString(R.string.uncertain_txHash_tip))
                        }
                        else -> {
                            f4.ToastUtils.show(this,getString(R.string.tx_base_status_abnormal_tip))
                        }
                    }
                } else {
                    f4.ToastUtils.show(this,getString(R.string.tx_base_status_abnormal_tip))
                }
                return
            }
            6 -> {
                f4.ToastUtils.show(this,getString(R.string.tx_base_status_abnormal_tip))
                return
            }
        }
    }

    /**
     * Asks the server for the status of the quoted transaction_id. The check runs after every
     * successful password entry and before anything is signed.
     */
    private fun queryTxStatus(pwd: String, price: String, address: String) {
        var txHash = txEstimate!!.transaction_id
        val coinName = txEstimate!!.price_unit
        val currency = txEstimate!!.currency
        val apiService = ServiceLocator.createService(ApiService::class.java)
        apiService.getTxStatus(txHash, currency, coinName, true)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    f4.ToastUtils.show(this, responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<BTCAccTxStatus>) {
                    if (httpResult.code == 0) {
                        val data: BTCAccTxStatus = httpResult.data
                        handleTxStatus(data,pwd,price,address)
                    } else {
                        f4.ToastUtils.show(this, httpResult.message)
                    }
                }
            })
    }

    /**
     * Derives a change address from the change path at getChangeIndex. A -1 index or an empty
     * address stops the flow before the progress dialog appears.
     */
    private fun signAndBroadcast(password: String, address: String, price: String) {
        val index = getChangeIndex()
        if (index == -1) {
            ToastUtils.show("Change address invalid")
            return
        }
        val coin: String = txEstimate!!.price_unit
        val changeAddress = WalletManager.getAddress(coin, DerivationPathUtils.changePath(TokenUtils.coinTypeOf(coin), index))
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtils.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        // Signs on the IO scheduler and returns the hex on the main thread. It uses the price in
        // satoshis, a fee rate recomputed from feesData, and the same inputs and paths that
        // buildInputs built.
        TrxTransactionBuilder.signTransaction(
            coin,
            false,
            password,
            0,
            AmountUtils.toSatoshi(price),
            address,
            changeAddress,
            getFeePerByte(),
            unspentTransactions,
            derivationPaths,
            "",
            "",
            0
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(IoScheduler.get())
            .observeOn(MainScheduler.get())
            .subscribe(object : DefaultObserver<String>(this) {
                override fun onSuccess(encodedHex: String) {
                    submitRawTx(encodedHex)
                }

                // The progress dialog shown above stays up until signing fails here or submitRawTx
                // gets its response.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismissProgressDialog()
                }
            })
    }

    /**
     * Posts the signed hex with the remark and the quote's serial number, which ties this payment
     * to the quote on the server.
     */
    fun submitRawTx(encodedHex: String) {
        val coinName = txEstimate?.price_unit?.toLowerCase() ?: return
        val note = this.findViewById<CustomEditText>(R.id.et_remark).text.toString()
        val body = JsonObject().apply {
            addProperty("tx_raw", encodedHex)
            addProperty("note", note)
            addProperty("tx_accel_serialno",txEstimate!!.serialno)
        }
        val apiService = ServiceLocator.createService(ApiService::class.java)
        apiService.sendRawTx(coinName, body)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    dismissProgressDialog()
                    ToastUtils.show(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (httpResult.code == 0) {
                        // On success, balance listeners are notified. When data is present, the
                        // detail screen opens for the same serial number, a download-status event
                        // is posted and this screen closes.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        httpResult.data?.let {
                            val explorerUrl = it.explorer_url
                            val txId = it.tx_id
                            BTCAccDetailActivity.start(this@BTCAccTransferActivity,
                                txEstimate!!.serialno,
                                txEstimate!!.price_unit,
                                txEstimate!!.currency
                            )
                            EventBus.getDefault().post(DownloadStatusEvent())
                            finish()
                        }
                    } else {
                        ToastUtils.show(httpResult.message)
                    }
                }
            })
    }
}
