/*
 * Holds one BTC acceleration estimate and loads the wallet's balance, UTXOs and fees for its price
 * unit. It sets a hint when a signing plan cannot cover the quoted price. Construction starts the
 * fee load. confirmWithUnit and accelerateTransaction query the transaction's acceleration status,
 * and handleTxStatus then either opens the transfer screen or swaps in the new estimate and loads
 * fees again. Screens observe state, hintResId and estimateData, and every Rx subscription goes
 * into one CompositeDisposable that onCleared clears.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.protobuf.ByteString
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.module.find.btcacc.BTCAccTransferActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import io.reactivex.disposables.CompositeDisposable
import com.walletconnect.ApiException
import com.walletconnect.DetailLoadState
import com.walletconnect.ErrorMapper
import com.walletconnect.AppLogger
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.util.TimeUtil
import com.walletconnect.CardanoApi
import com.walletconnect.WalletApi2
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.ArrayList
import wallet.core.jni.proto.Bitcoin

/**
 * Loads a BTC transaction acceleration estimate and checks whether the wallet can pay for it.
 */
class BTCAccelerationEstimateViewModel(txAccelEstimate: TxAccelEstimate) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Starts as Loading; loadFeeEstimate sets Loading again on each run and ends in Idle or Error.
     */
    val state = MutableLiveData<DetailLoadState>(DetailLoadState.Loading)

    // String resource of the hint to show; 0 when there is none
    val hintResId = MutableLiveData<Int>(0)

    /**
     * handleTxStatus replaces this when a status check returns a new estimate; every request reads
     * the current value, so later calls use the newest transaction id, price and unit.
     */
    val estimateData = MutableLiveData(txAccelEstimate)

    val supportedUnits = MutableLiveData(listOf("BCH", "LTC"))

    /**
     * Must stay below estimateData: property initializers and init blocks run in source order, so
     * the estimate is already set when the first fee load reads it.
     */
    init {
        loadFeeEstimate()
    }

    /** Checks the acceleration status of the current transaction with the given [unit]. */
    fun confirmWithUnit(context: Activity, unit: String) {
        val data = estimateData.value ?: return
        // Passing false makes a tx_status of 1 replace the estimate and reload fees instead of
        // opening the transfer screen.
        requestAcceleration(context, data.transaction_id, unit, isExistTxAccel = false)
    }

    /** Requests the transfer for the current estimate; an expired estimate is requested again instead. */
    fun accelerateTransaction(context: Activity) {
        val data = estimateData.value ?: return
        // True once the current time in seconds is past the estimate's timeout; for example, now
        // 1000 and timeout 900 give true, a toast, and a request with false, so the status check
        // fetches a fresh estimate rather than starting the transfer.
        val isTxAccelExist = TimeUtil.nowSeconds() > data.timeout
        if (isTxAccelExist) {
            AppLogger.showToast(this, context.getString(R.string.toast_cant_accel_tx))
        }
        requestAcceleration(context, data.transaction_id, data.price_unit, !isTxAccelExist)
    }

    private fun requestAcceleration(context: Activity, txId: String, unit: String, isExistTxAccel: Boolean) {
        // Holds the Activity weakly so the pending request does not keep it alive; the error
        // branch uses the application context, which outlives the screen.
        val activityRef = WeakReference(context)
        val appContext = context.applicationContext
        val disposable = ServiceLocator.createService(WalletApi2::class.java)
            .btcAccTxStatus(txId, UnitUtil.legalUnit(), unit, isExistTxAccel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 0) {
                    // The status is kept even when the screen is gone; only opening the transfer
                    // needs the live screen.
                    handleTxStatus(activityRef.get()?.takeUnless { it.isDestroyed }, result.data, isExistTxAccel)
                } else {
                    AppLogger.showToast(this, result.message)
                }
            }, { err ->
                val ui = ErrorMapper.toError(err)
                AppLogger.showToast(this, appContext.getString(ui.resId))
            })
        disposables.add(disposable)
    }

    private fun loadFeeEstimate() {
        val data = estimateData.value ?: return
        state.value = DetailLoadState.Loading

        // The lowercased price unit is the coin tag for all three calls.
        val tag = data.price_unit.lowercase()
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val getEstimateFee = api.getBalance(tag)
        val getUserBlockInfo = api.getUtxos(tag)
        val getXtzCoinGasInfo = api.getBitcoinFees(tag)

        // zip emits once, after all three responses arrive; an error from any of them goes to the
        // error handler instead.
        val disposable = Observable.zip(getEstimateFee, getUserBlockInfo, getXtzCoinGasInfo, ResultCombiner()::invoke)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ triple ->
                val error: ApiException? = when {
                    triple.first.code != 0 -> ApiException(triple.first.code, triple.first.message)
                    triple.second.code != 0 -> ApiException(triple.second.code, triple.second.message)
                    triple.third.code != 0 -> ApiException(triple.third.code, triple.third.message)
                    else -> null
                }
                if (error != null) {
                    state.value = DetailLoadState.Error(error)
                } else {
                    val balance = triple.first.data
                    val utxoData = triple.second.data
                    val feesData = triple.third.data
                    val utxoList = ArrayList<Bitcoin.UnspentTransaction>()
                    val pathArray = ArrayList<String>()
                    // Sum of all UTXO values in satoshis, passed to the signing plan as the input
                    // total.
                    var inAmount = 0L
                    utxoData.forEach { utxo ->
                        val txHash = utxo.tx_id
                        val indexWrapper = utxo.index
                        val value = BigDecimalUtil.parseDecimal2Sato(utxo.value)
                        inAmount += value
                        val script = utxo.script_hex
                        // The tx id hex is byte-reversed into the outpoint hash, and a sequence of
                        // -1 sets all 32 bits.
                        val outPoint = Bitcoin.OutPoint.newBuilder()
                            .setHash(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(txHash))))
                            .setIndex(indexWrapper).setSequence(-0x1).build()
                        val unspentTransaction = Bitcoin.UnspentTransaction.newBuilder()
                            .setAmount(value).setOutPoint(outPoint)
                            .setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(script))).build()
                        utxoList.add(unspentTransaction)
                        pathArray.add(DerivationPath.derivationPath(
                            CoinUtil.getCoinTypeByName(data.price_unit), utxo.address_type, utxo.address_index))
                    }
                    // The || short-circuits, so the signing plan is built only when the balance is
                    // positive and at least one UTXO exists.
                    val showHint = BigDecimalUtil.compareWithZero(balance.balance) <= 0 ||
                            !CheckDataUtil.hasData(utxoList) ||
                            run {
                                val acceleratorAmount = BigDecimalUtil.parseDecimal2Sato4String(data.price)
                                // Rounded to a whole number: for example, min_fee 2500 gives 2.5,
                                // which rounds half up to 3.
                                val estimateFee = BigDecimalUtil.div(feesData.min_fee, "1000.0", 0, BigDecimal.ROUND_HALF_UP)
                                val plan = SignUtil.signPlan4Bitcoin(data.price_unit, inAmount,
                                    acceleratorAmount, estimateFee.toLong(), data.accept_addr, data.accept_addr, utxoList)
                                // A null plan or a zero amount shows the hint; otherwise the hint
                                // shows when the plan amount is below the price in satoshis, for
                                // example 9000 against 10000.
                                if ((plan?.amount ?: 0L) > 0L)
                                    BigDecimalUtil.compare(plan!!.amount.toString(), acceleratorAmount) < 0
                                else true
                            }
                    hintResId.value = if (showHint) R.string.hint_find_tx_status_2 else 0
                    state.value = DetailLoadState.Idle
                }
            }, { error ->
                state.value = DetailLoadState.Error(ErrorMapper.map(error))
            })
        disposables.add(disposable)
    }

    /**
     * Public retry entry that runs the same three-call load again.
     */
    fun reload() = loadFeeEstimate()

    private fun handleTxStatus(context: Activity?, statusBean: BTCAccTxStatus, isExistTxAccel: Boolean) {
        // Status codes not listed here leave hintResId unchanged.
        when (statusBean.tx_status) {
            1 -> {
                hintResId.value = 0
                val estimate = statusBean.tx_accel_estimate ?: return
                if (isExistTxAccel) {
                    context?.let { BTCAccTransferActivity.start(it, estimate) }
                } else {
                    // Stores server time minus device time, in seconds, under sp_diff_time before
                    // the estimate is replaced.
                    MMKVUtil.saveLong("sp_diff_time",
                        estimate.time - System.currentTimeMillis() / 1000)
                    estimateData.value = estimate
                    loadFeeEstimate()
                }
            }
            2 -> hintResId.value = R.string.hint_find_tx_status_1
            3 -> {
                val existing = statusBean.exist_tx_accel
                // A null existing record gets the same hint as any status other than 4 or 5.
                hintResId.value = if (existing != null && (existing.status == 4 || existing.status == 5))
                    R.string.hint_find_tx_status_3 else R.string.hint_find_tx_status_0
            }
            6 -> hintResId.value = R.string.hint_find_tx_status_0
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any pending request, so no callback writes LiveData after the ViewModel is
        // cleared.
        disposables.clear()
    }

    // -------------------------------------------------------------------------
    // Internal
    // -------------------------------------------------------------------------

    private class ResultCombiner :
        (HttpResult<CoinBalance>, HttpResult<List<UTXOItem>>, HttpResult<BitcoinFeesData>) -> Triple<HttpResult<CoinBalance>, HttpResult<List<UTXOItem>>, HttpResult<BitcoinFeesData>> {
        /**
         * Gives zip a combiner with explicit types that only packs the three results into a
         * Triple.
         */
        override fun invoke(
            t1: HttpResult<CoinBalance>,
            t2: HttpResult<List<UTXOItem>>,
            t3: HttpResult<BitcoinFeesData>,
        ) = Triple(t1, t2, t3)
    }
}
