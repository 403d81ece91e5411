/*
 * Loads the balance, the UTXO list and the fee data for the estimate's price unit in parallel,
 * then checks whether those unspent outputs can pay the acceleration price. Loading starts from
 * init, so building the ViewModel sends the requests at once. The three responses are zipped,
 * fetched on the io scheduler and handled on the main thread. Any non-zero response code ends the
 * load in an Error state. Otherwise the UTXOs become wallet-core unspent transactions for a
 * signing plan, feeCheckLiveData receives the outcome, and stateLiveData turns Idle.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.protobuf.ByteString
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate
import com.dallavan.wallet.model.response.transfer.BitcoinFeesData
import com.dallavan.wallet.model.response.transfer.CoinBalance
import com.dallavan.wallet.model.response.utxo.UTXOItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.wallet.DerivationPath
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ErrorMapper
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.CardanoApi
import com.walletconnect.DetailLoadState
import com.walletconnect.ApiException
import io.reactivex.Observable
import com.walletconnect.ServiceLocator
import java.util.ArrayList
import java.util.Locale
import wallet.core.jni.proto.Bitcoin

class BTCAccelerationTransferViewModel(txAccelEstimate: TxAccelEstimate) : ViewModel() {

    /**
     * Disposed in onCleared, so a response that arrives after the ViewModel is cleared no longer
     * reaches the LiveData.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts as Loading because init begins the request during construction.
     */
    val stateLiveData = MutableLiveData<DetailLoadState>(DetailLoadState.Loading)
    val estimateLiveData = MutableLiveData(txAccelEstimate)
    /**
     * Stays 0 until a load succeeds, then holds the status computed in the success handler.
     */
    val feeCheckLiveData = MutableLiveData(0)

    val unsupportedCoins = MutableLiveData<List<String>>(arrayListOf("BCH", "LTC"))

    init {
        loadAccelerationData()
    }

    private fun loadAccelerationData() {
        // If there is no estimate, no request is sent and the state stays Loading.
        val estimate = estimateLiveData.value ?: return
        stateLiveData.value = DetailLoadState.Loading
        // Locale.ROOT keeps the lowercased unit the same on every device locale, for example on a
        // Turkish locale where "I" would otherwise not become "i".
        val priceUnit = estimate.price_unit.lowercase(Locale.ROOT)
        val api = ServiceLocator.createService(CardanoApi::class.java)
        val q0 = api.getBalance(priceUnit)
        val q1 = api.getUtxos(priceUnit)
        val q2 = api.getBitcoinFees(priceUnit)
        // zip emits only after all three requests answer; a thrown error from any of them goes to
        // the error handler instead.
        val disposable = Observable.zip(q0, q1, q2, TripleResultZipper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { t: Triple<HttpResult<CoinBalance>, HttpResult<List<UTXOItem>>, HttpResult<BitcoinFeesData>> ->
                    if (t.first.code != 0) {
                        // Codes are checked in the order balance, UTXOs, fees, and the first
                        // non-zero code decides the reported error.
                        val failure = ApiException(t.first.code, t.first.message)
                        stateLiveData.value = DetailLoadState.Error(failure)
                        return@subscribe
                    }
                    if (t.second.code != 0) {
                        val failure = ApiException(t.second.code, t.second.message)
                        stateLiveData.value = DetailLoadState.Error(failure)
                        return@subscribe
                    }
                    if (t.third.code != 0) {
                        val failure = ApiException(t.third.code, t.third.message)
                        stateLiveData.value = DetailLoadState.Error(failure)
                        return@subscribe
                    }
                    val coinBalance = t.first.data
                    val utxoData = t.second.data
                    val blockcypher = t.third.data
                    val unspentList = ArrayList<Bitcoin.UnspentTransaction>()
                    val paths = ArrayList<String>()
                    // Sum of the parsed UTXO amounts, which the plan uses as its balance instead
                    // of the server's balance string.
                    var balance = 0L
                    utxoData.forEach { data ->
                        val hash = data.tx_id
                        val n = data.index
                        val blockcypherAmount = BigDecimalUtil.parseDecimal2Sato(data.value)
                        balance += blockcypherAmount
                        val script = data.script_hex
                        // The tx_id hex is byte-reversed because Bitcoin shows transaction ids in
                        // the reverse of their internal byte order; a sequence of -1 sets all 32
                        // bits.
                        val outPoint = Bitcoin.OutPoint.newBuilder()
                            .setHash(ByteString.copyFrom(Numeric.reverseByteArray(Numeric.hexStringToByteArray(hash))))
                            .setIndex(n)
                            .setSequence(-1)
                            .build()
                        val unspentTransaction = Bitcoin.UnspentTransaction.newBuilder()
                            .setAmount(blockcypherAmount)
                            .setOutPoint(outPoint)
                            .setScript(ByteString.copyFrom(Numeric.hexStringToByteArray(script)))
                            .build()
                        unspentList.add(unspentTransaction)
                        val addressType = data.address_type
                        val addressIndex = data.address_index
                        val path = DerivationPath.derivationPath(
                            CoinUtil.getCoinTypeByName(estimate.price_unit),
                            addressType, addressIndex
                        )
                        paths.add(path)
                    }
                    // 0 when the UTXOs cover the price, otherwise a message resource id
                    var status = 2131886741
                    // A plan is built only if the reported balance is above zero and at least one
                    // UTXO was parsed; otherwise status keeps its initial value.
                    val totalBalance = coinBalance.balance
                    if (BigDecimalUtil.compareWithZero(totalBalance) > 0 && CheckDataUtil.hasData(
                            unspentList
                        )
                    ) {
                        val amount = BigDecimalUtil.parseDecimal2Sato4String(estimate.price)
                        val priceUnit = estimate.price_unit
                        // min_fee is divided by 1000 before it goes to the plan; for example, 5000
                        // becomes 5.
                        val fee =
                            BigDecimalUtil.div(blockcypher.min_fee, "1000.0", 0, 4)
                        // accept_addr is passed for both address arguments, and the plan spends
                        // from the summed UTXO balance.
                        val plan = SignUtil.signPlan4Bitcoin(
                            priceUnit, balance, amount, fee.toLong(),
                            estimate.accept_addr, estimate.accept_addr,
                            unspentList
                        )
                        // A null plan counts as amount 0, so it fails. With a price of 10000, a
                        // plan amount of 10000 gives status 0, while 9000 keeps the resource id.
                        val transferAll = (plan?.amount ?: 0L) > 0L
                                && BigDecimalUtil.compare(
                            (plan?.amount ?: 0L).toString(), amount
                        ) >= 0
                        status = if (transferAll) 0 else 2131886741
                    }
                    // Set before Idle, so an observer that reacts to Idle reads the final status.
                    feeCheckLiveData.value = status
                    stateLiveData.value = DetailLoadState.Idle
                }, { t: Throwable ->
                    val failure = ErrorMapper.toError(t)
                    stateLiveData.value = DetailLoadState.Error(failure)
                }
            )
        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
