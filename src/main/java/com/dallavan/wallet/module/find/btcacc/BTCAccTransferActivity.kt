/*
 * Runs the payment step of a Bitcoin-style transaction acceleration order carried in by a
 * TxAccelEstimate. It loads balance, UTXOs, fee rates and address detail in parallel, turns the
 * UTXOs into unsigned inputs with matching key paths, and builds a fee plan once all four
 * responses are in. On submit, a confirm dialog and a password prompt lead to a server status
 * check. Only an eligible status leads to local signing and broadcast. State is shared through
 * mutable fields that requestData resets, the merged responses fill, and estimateFee and
 * signAndBroadcast read. handleIntent must succeed before any other method, since most of them
 * dereference the estimate with !!.
 */
package com.dallavan.wallet.module.find.btcacc

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.google.gson.JsonObject
import com.google.protobuf.ByteString
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityBtcAccTransferBinding
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.ChainArgs
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.model.response.wallet.AddressDetailData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.transfer.TransferConfirmDialog
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.util.TimeUtil
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.schedulers.Schedulers
import com.walletconnect.BtcAccStatusErrorEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import com.walletconnect.CardanoApi
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.EventBus
import wallet.core.jni.proto.Bitcoin
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import java.util.Random

class BTCAccTransferActivity : BaseBindingActivity<ActivityBtcAccTransferBinding>() {

    /**
     * Set only by handleIntent; later code dereferences it with !!, so every path below relies on
     * it being non-null.
     */
    private var txAccelEstimate: TxAccelEstimate? = null
    private var balance: CoinBalance? = null
    private var utxoList: List<UTXOItem>? = null
    private var addressDetail: AddressDetailData? = null
    private var chainArgs: ChainArgs? = null
    /**
     * Parallel to derivationPaths: entry i of each list comes from the same UTXO, so both are
     * filled and cleared together and their order must match for signing.
     */
    private var unspentTransactions: MutableList<Bitcoin.UnspentTransaction>? = null
    private var derivationPaths: MutableList<String>? = null
    /**
     * Sum of all UTXO values in satoshis, rebuilt from zero on each buildUtxoInputs call and
     * passed to the fee plan as the available input.
     */
    private var totalInputAmount: Long = 0L
    /**
     * Null until estimateFee gets a plan back; getFeeText shows "0" while it is null.
     */
    private var transactionPlan: Bitcoin.TransactionPlan? = null
    private var feesData: BitcoinFeesData? = null
    private val logTag: String = "BTCAccTransferActivity"

    override fun handleIntent(intent: Intent?): Boolean {
        // The nullable cast turns a missing or absent extra into null, so this returns false
        // instead of throwing.
        txAccelEstimate = intent?.getSerializableExtra("txEst") as TxAccelEstimate?
        return txAccelEstimate != null
    }

    override fun initializeView() {
        super.initializeView()
        if (txAccelEstimate != null) {
            binding.acceptAddressText.text = txAccelEstimate!!.accept_addr
            binding.priceUnitText.text = txAccelEstimate!!.price_unit
            binding.fontText.text = txAccelEstimate!!.price
            binding.receiveText.text = txAccelEstimate!!.btc_currency_price
            binding.currencyText.text = txAccelEstimate!!.currency
            mTxTitle.text = getString(R.string.elastic_fee_pay, txAccelEstimate!!.price_unit)
        }
        binding.addressInput.hint = getString(R.string.address_hint, getString(R.string.send_address))
        // Runs before any plan exists, so the first fee shown is "0".
        showFee(getFeeText())
    }

    override fun registerListener() {
        super.registerListener()
        // Tapping the balance text is what starts the submit flow.
        binding.balanceText.setOnClickListener { v ->
            onSubmitClick(v)
        }
        binding.detailsToggle.setOnClickListener { v ->
            onToggleClick(v)
        }
    }

    override fun requestData() {
        // Without a coin symbol, none of the requests below can be addressed, so nothing is
        // loaded.
        if (txAccelEstimate == null || txAccelEstimate!!.price_unit == null) {
            return
        }
        // Lower-cased with Locale.ROOT so the chain key does not change with the device language.
        val price_unit = txAccelEstimate!!.price_unit!!.lowercase(Locale.ROOT)
        // Clears earlier results so that the all-present check in onSuccess waits for this round's
        // responses, not stale ones.
        balance = null
        utxoList = null
        addressDetail = null
        chainArgs = null
        totalInputAmount = 0L
        unspentTransactions?.clear()
        derivationPaths?.clear()
        transactionPlan = null
        val api: CardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        // merge emits each response as it arrives, in any order, so onSuccess tells them apart by
        // the runtime type of data.
        Observable.merge(
            api.getBalance(price_unit),
            api.getUtxos(price_unit),
            api.getBitcoinFees(price_unit),
            api.getAddressDetail(price_unit)
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<*>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showError(responseThrowable?.message)
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(model: HttpResult<*>?) {
                    if (model == null) {
                        return
                    }
                    if (model.code == 0) {
                        val data = model.data
                        if (data == null) {
                            return
                        }
                        if (data is CoinBalance) {
                            LogUtil.d(logTag, "onSuccess->CoinBalance")
                            balance = data
                            val balanceS = balance?.balance ?: "0"
                            setBalanceText(balanceS)
                        } else if (data is MutableList<*>) {
                            AppLogger.log(this, logTag, "onSuccess->utxos")
                            utxoList = data as MutableList<UTXOItem>
                            buildUtxoInputs(data as List<UTXOItem>)
                        } else if (data is BitcoinFeesData) {
                            AppLogger.log(this, logTag, "onSuccess->BitcoinFeesData")
                            feesData = data
                        } else if (data is AddressDetailData) {
                            AppLogger.log(this, logTag, "onSuccess->AddressDetailData")
                            addressDetail = data
                        }
                        // This check passes only once all four fields are set, which happens on
                        // whichever response arrives last, so the plan is built once per load.
                        if (balance != null && utxoList != null && addressDetail != null && feesData != null) {
                            // The estimate's price is the amount paid to the acceptance address,
                            // so it is the plan's send amount.
                            estimateFee(txAccelEstimate!!.price)
                            showContent()
                        }
                    } else {
                        showError(model.message)
                        ToastUtil.show(model.message)
                    }
                }
            })
    }

    private fun buildUtxoInputs(utxoItems: List<UTXOItem>?) {
        // For an empty or null list, the inputs stay cleared from requestData, so estimateFee
        // later returns early and no plan is built.
        if (!CheckDataUtil.hasData(utxoItems)) {
            return
        }
        totalInputAmount = 0L
        if (unspentTransactions == null) {
            unspentTransactions = mutableListOf()
        } else {
            unspentTransactions?.clear()
        }
        if (derivationPaths == null) {
            derivationPaths = mutableListOf()
        } else {
            derivationPaths?.clear()
        }
        for (i in utxoItems?.indices!!) {
            val utxoItem = utxoItems[i]
            val txid = utxoItem.tx_id
            val txIndex = utxoItem.index
            // Each UTXO value is converted to satoshis so it can be summed as a Long and used as
            // the input amount.
            val value = BigDecimalUtil.parseDecimal2Sato(utxoItem.value)
            totalInputAmount += value
            val scriptHex = utxoItem.script_hex
            // Transaction ids are shown big-endian; the outpoint hash is little-endian
            val outPoint = Bitcoin.OutPoint.newBuilder()
                .setHash(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(txid))))
                .setIndex(txIndex)
                .setSequence(-1)
                .build()
            val preTx = Bitcoin.UnspentTransaction.newBuilder()
                .setAmount(value)
                .setOutPoint(outPoint)
                .setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(scriptHex)))
                .build()
            unspentTransactions?.add(preTx)
            val addressType = utxoItem.address_type
            val addressIndex = utxoItem.address_index
            val coinType = CoinUtil.getCoinTypeByName(txAccelEstimate!!.price_unit)
            // One path per input, built from the UTXO's own address type and index, so the signer
            // can derive the right key for each input.
            val path = DerivationPath.derivationPath(coinType, addressType, addressIndex)
            derivationPaths?.add(path)
        }
    }

    private fun getFeeText(): String {
        // The plan's fee is in satoshis and is turned back into a decimal coin string for display.
        return if (transactionPlan != null) {
            BigDecimalUtil.parseSato2Decimal(
                transactionPlan!!.fee.toString()
            )
        } else {
            "0"
        }
    }

    // Average of the min and max fee rates, converted from per kB to per byte
    private fun getFeePerByte(): Long {
        // With no fee data both rates fall back to "0", which gives a fee rate of 0.
        val maxFeeS = feesData?.max_fee ?: "0"
        val minFeeS = feesData.let { it?.min_fee } ?: "0"
        val min_fee = BigDecimal(minFeeS)
        val max_fee = BigDecimal(maxFeeS)
        // The division keeps the scale of the sum, so with integer rates, min 1000 and max 3001
        // give 4001 / 2 = 2000.5, which HALF_EVEN rounds to 2000.
        val avg_fee = (min_fee.add(max_fee)).divide(BigDecimal("2"), RoundingMode.HALF_EVEN)
        return BigDecimalUtil.div(avg_fee.toPlainString(), "1000.0", 0, 4).toLong()
    }

    private fun estimateFee(inputAmount: String?) {
        // Cleared first so that a missing input list leaves no plan from an earlier estimate.
        transactionPlan = null
        if (!CheckDataUtil.hasData(unspentTransactions)) {
            return
        }
        val amountS =
            BigDecimalUtil.parseDecimal2Sato4String(inputAmount)
        val coin = txAccelEstimate!!.price_unit
        val feePerByte: Long = getFeePerByte()
        val toAddress = txAccelEstimate!!.accept_addr
        // Returns an empty string when there is no address detail or no coin, and the plan is
        // still built with that value.
        val changeAddress = deriveChangeAddress(coin)
        // All loaded UTXOs are passed as candidates with the averaged per-byte rate; the plan
        // decides the fee and the change.
        transactionPlan = SignUtil.signPlan4Bitcoin(
            coin,
            totalInputAmount,
            amountS,
            feePerByte,
            toAddress,
            changeAddress,
            unspentTransactions
        )
        val base = if (transactionPlan != null) transactionPlan!!.amount else 0L
        val targets = transactionPlan?.fee
        AppLogger.log(this, logTag, "fee = $targets")
        if (base > 0) {
            val cm = BigDecimalUtil.compare(base.toString(), amountS)
        }
        val feeS = BigDecimalUtil.parseSato2Decimal(targets.toString())
        showFee(feeS)
    }

    private fun onSubmitClick(view: View) {
        // The estimate carries a deadline in seconds; once it is past, the order cannot be paid,
        // so the screen closes instead of opening the dialog.
        if (TimeUtil.nowSeconds() > txAccelEstimate!!.timeout) {
            AppLogger.showToast(this, getString(R.string.tx_time_out))
            finish()
            return
        }
        showConfirmDialog()
    }

    private fun onToggleClick(view: View) {
        // Ignores repeated taps in quick succession so the animation cannot start twice.
        if (ClickUtil.isFastClick(view)) {
            return
        }
        toggleDetailsPanel(view)
    }

    private fun setBalanceText(transferCoinBalance: String) {
        binding.noteText.text = BigDecimalUtil.subZeroAndDot(transferCoinBalance)
    }

    /**
     * Swaps the visibility of the sender section and the short fee line, and rotates the toggle
     * view 180 degrees one way or the other to match.
     */
    fun toggleDetailsPanel(v: View?) {
        val set: AnimatorSet
        if (binding.fromLayout.visibility == View.VISIBLE) {
            val scanFlip = ObjectAnimator.ofFloat(v, "rotation", -180f, 0f)
            binding.fromLayout.setVisibility(View.GONE)
            binding.feeText.setVisibility(View.VISIBLE)
            set = AnimatorSet()
            set.playSequentially(scanFlip)
        } else {
            val scanFlip = ObjectAnimator.ofFloat(v, "rotation", 0f, 180f)
            binding.fromLayout.setVisibility(View.VISIBLE)
            binding.feeText.setVisibility(View.GONE)
            set = AnimatorSet()
            set.playSequentially(scanFlip)
        }
        set.duration = 200
        set.start()
    }

    /**
     * Sends the signed hex along with the order's serial number, so the server can link the
     * broadcast to this acceleration order.
     */
    fun broadcastRawTx(encodedHex: String) {
        val chain = txAccelEstimate?.price_unit?.lowercase(Locale.ROOT) ?: return
        // The free-text field's content is sent as the note.
        val remarks = binding.addressInput.text.toString()
        val broadcastParam = JsonObject()
        broadcastParam.addProperty("tx_raw", encodedHex)
        broadcastParam.addProperty("note", remarks)
        broadcastParam.addProperty("tx_accel_serialno", txAccelEstimate!!.serialno)
        val api: CardanoApi = ServiceLocator.createService(CardanoApi::class.java)
        api.sendTransaction(chain, broadcastParam)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    // Closes the progress dialog opened in signAndBroadcast, on both the error
                    // path and the success path.
                    dismissProgressDialog()
                    ToastUtil.show(responseThrowable.message)
                }

                override fun onSuccess(model: HttpResult<SendTxResponse>) {
                    dismissProgressDialog()
                    if (model.code == 0) {
                        // Tells other screens to reload balances, since the inputs have now been
                        // spent.
                        EventBus.getDefault().post(BalanceUpdateEvent())
                        val data = model.data
                        if (data != null) {
                            val explorerUrl = data.explorer_url
                            val transactionId = data.tx_id
                            // Opens the order detail screen and closes this one; if data is null,
                            // the screen stays open with the progress dialog already dismissed.
                            BTCAccDetailActivity.start(this@BTCAccTransferActivity, txAccelEstimate!!.serialno, txAccelEstimate!!.price_unit, txAccelEstimate!!.currency)
                            EventBus.getDefault().post(BtcAccStatusErrorEvent())
                            finish()
                        }
                    } else {
                        ToastUtil.show(model.message)
                    }
                }
            })
    }

    /**
     * Returns an empty string when there is no coin or no usable change index, and
     * signAndBroadcast stops on that empty result.
     */
    fun deriveChangeAddress(coin: String?): String {
        if (TextUtil.isEmpty(coin)) {
            return ""
        }
        val changeIndex = nextChangeIndex()
        if (changeIndex == -1) {
            return ""
        }
        val derivPath = DerivationPath.derivationChangePath(CoinUtil.getCoinTypeByName(coin), changeIndex)
        return StoredKeyUtil.derivationAddress(coin, derivPath)
    }

    fun nextChangeIndex(): Int {
        try {
            if (addressDetail == null) {
                return -1
            }
            val lastIndex = addressDetail!!.change_index
            // Index 5 gives 6, 49 gives 50 and -1 gives 0, while 50 or above, or below -1, gives a
            // random index from 0 to 49.
            return if (lastIndex < 50 && lastIndex >= -1) lastIndex + 1 else Random().nextInt(50)
        } catch (e: Exception) {
            e.printStackTrace()
            return -1
        }
    }

    /**
     * Shows the price, address, current fee and note for confirmation; the token is built from the
     * coin symbol alone, used as both type and symbol.
     */
    fun showConfirmDialog() {
        val feeAmount = getFeeText()
        val price = txAccelEstimate!!.price
        val address = txAccelEstimate!!.accept_addr
        val remark = binding.addressInput.text.toString()
        val token = TokenItem().apply {
            type = txAccelEstimate!!.price_unit
            symbol = txAccelEstimate!!.price_unit
        }
        val dialog = TransferConfirmDialog.newInstanceWithFeeOption(
            token,
            price,
            address,
            feeAmount,
            remark,
            ""
        )
        dialog.setOnConfirmClickListener(
            object : TransferConfirmDialog.OnConfirmClickListener {
                // The fee cannot be changed here, so this callback does nothing.
                override fun onModifyFeeClick() {}
                override fun onConfirmClick() {
                    // Signing starts only after a correct password and a server status check,
                    // never directly from the dialog.
                    PasswordUtil.showDialog(this@BTCAccTransferActivity) { result, pass ->
                        if (result) {
                            this@BTCAccTransferActivity.fetchTxStatus(pass, price, address)
                        }
                    }
                }
            })
        dialog.show(supportFragmentManager)
    }

    fun signAndBroadcast(pass: String?, address: String?, price: String?) {
        val coin = txAccelEstimate!!.price_unit
        // Not a send-all, so the signer sends exactly toAmount and returns the remainder to the
        // change address.
        val isSendAll = false
        val changeAddress = deriveChangeAddress(coin)
        if (TextUtils.isEmpty(changeAddress)) {
            ToastUtil.show("Change address invalid")
            return
        }
        showProgressDialog(false)
        // Signs for the same amount, inputs and fee rate that estimateFee planned with, so the
        // signed fee should match the one shown.
        val toAmount = BigDecimalUtil.parseDecimal2Sato(price)
        SignUtil.sign4Bitcoin(
            coin,
            isSendAll,
            pass,
            0L,
            toAmount,
            address,
            changeAddress,
            getFeePerByte(),
            unspentTransactions,
            derivationPaths,
            "",
            "",
            0L,
            "legacy"
        )
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                object : SimpleObserver<String>(this) {
                    override fun onSuccess(encodedHex: String) {
                        this@BTCAccTransferActivity.broadcastRawTx(encodedHex)
                    }

                    override fun onError(e: Throwable) {
                        // Closes the progress dialog so that a failed signing does not leave the
                        // screen blocked.
                        super.onError(e)
                        this@BTCAccTransferActivity.dismissProgressDialog()
                    }
                })
    }

    fun showFee(fee: String?) {
        // No fee text is shown without an estimate or without a current price entry for the coin.
        val item = txAccelEstimate ?: return
        val price_unit = item.price_unit
        val currency = item.currency
        val tokenItem = AppModule.provideCurrentCurrency(price_unit) ?: return
        var unitPrice: String? = tokenItem.display_close
        // The fiat value is the fee times the coin's display_close price, formatted to 2 decimals,
        // and is written to both fee labels.
        val feeAmount = BigDecimalUtil.mulNoScale(fee, unitPrice)
        val feeFiat = BigDecimalUtil.formatLegal(feeAmount, 2)
        binding.feeText.text = "$fee  $price_unit ≈ $feeFiat $currency"
        binding.feeDetailText.text = "$fee  $price_unit ≈ $feeFiat $currency"
        showFeeBreakdown(fee)
    }

    fun showFeeBreakdown(fee: String?) {
        // Shows the per-byte rate and an estimated size, got by scaling the fee with BTC_DECIMALS
        // and dividing it by that rate.
        val feePerByteS = getFeePerByte().toString()
        val estimateSize =
            BigDecimalUtil.div(BigDecimalUtil.parseDecimal2Coin(fee, BTC_DECIMALS), feePerByteS, 0)
        val feeBreakdownText = getString(R.string.miner_fee_breakdown, feePerByteS, estimateSize)
        binding.maxText.text = feeBreakdownText
    }

    private fun handleTxStatus(
        data: BTCAccTxStatus,
        pass: String,
        price: String?,
        address: String?
    ) {
        // Only status 1 proceeds to signing; 2, 3 and 6 show a message, and any other value does
        // nothing.
        when (data.tx_status) {
            1 -> {
                this.signAndBroadcast(pass, address, price)
            }

            6 -> {
                AppLogger.showToast(this, getString(R.string.transaction_expired))
            }

            2 -> {
                AppLogger.showToast(this, getString(R.string.transaction_abnormal))
            }

            3 -> {
                // For status 3, an existing acceleration in state 4 or 5 is reported as pending;
                // otherwise the order is treated as expired.
                val accel = data.exist_tx_accel
                if (accel != null &&
                    (accel.status == 4 || accel.status == 5)
                ) {
                    AppLogger.showToast(this, getString(R.string.tx_pending_tip))
                } else {
                    AppLogger.showToast(this, getString(R.string.transaction_expired))
                }
            }
        }
    }

    private fun fetchTxStatus(pass: String, price: String?, address: String?) {
        // Looks up the server status of the transaction being accelerated, using the estimate's
        // id, currency and chain.
        val transactionId = txAccelEstimate!!.transaction_id
        val chain_symbol = txAccelEstimate!!.price_unit
        val currency = txAccelEstimate!!.currency
        val api = ServiceLocator.createService(WalletApi2::class.java)
        api.btcAccTxStatus(transactionId, currency, chain_symbol, true)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.showToast(this, responseThrowable.message)
                }

                override fun onSuccess(model: HttpResult<BTCAccTxStatus>) {
                    if (model.code == 0) {
                        val data = model.data
                        // Passes the password, price and address through so that a status of 1 can
                        // go straight to signing.
                        this@BTCAccTransferActivity.handleTxStatus(data, pass, price, address)
                    } else {
                        AppLogger.showToast(this, model.message)
                    }
                }
            })
    }

    companion object Launcher {
        /**
         * Decimal places used to scale the fee when estimating transaction size in
         * showFeeBreakdown.
         */
        private const val BTC_DECIMALS = 8

        fun start(context: Context, txEst: TxAccelEstimate) {
            val intent = Intent(context, BTCAccTransferActivity::class.java)
            // The key must match the one read in handleIntent, or the screen gets no estimate.
            intent.putExtra("txEst", txEst)
            context.startActivity(intent)
        }
    }
}
