/*
 * Loads and follows the status of one BTC transaction acceleration, identified by serial number,
 * currency and price unit. Construction starts the first fetch, and refresh repeats it. A
 * successful load puts the record in txAccel and sets state to Idle. If the record's status is not
 * 2, polling starts every 15 seconds; polling updates only txAccel and never changes state. Every
 * subscription goes into one CompositeDisposable, which onCleared disposes.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.model.response.btcacc.ExistTxAccel
import com.walletconnect.WalletApi2
import com.walletconnect.ErrorMapper
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.DetailLoadState
import com.walletconnect.ApiException
import io.reactivex.Observable
import com.walletconnect.ServiceLocator.createService
import java.util.concurrent.TimeUnit

class BTCAccelerationDetailViewModel(
    private val serialNumber: String, private val priceUnit: String, private val currency: String
) : ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Starts as Loading, so an observer sees loading before the fetch started in init has
     * finished.
     */
    val state = MutableLiveData<DetailLoadState>(DetailLoadState.Loading)
    val txAccel = MutableLiveData<ExistTxAccel>()

    init {
        fetchTxStatus()
    }

    fun refresh() {
        fetchTxStatus()
    }

    /**
     * Resets state to Loading on every call, so a refresh shows the same state as the first load.
     */
    private fun fetchTxStatus() {
        state.value = DetailLoadState.Loading
        val api = createService(WalletApi2::class.java)
        disposables.add(
            api.getAccelerationStatus(serialNumber, currency, priceUnit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == 0) {
                        val accel = response.data.exist_tx_accel
                        if (accel != null) {
                            txAccel.value = accel
                            state.value = DetailLoadState.Idle
                            // Status 2 ends tracking; any other status, for example 1, schedules
                            // another check 15 seconds later.
                            if (accel.status != 2) pollTxStatus()
                        } else {
                            // Code 0 with no record still counts as a failure on the first load,
                            // and no polling is started.
                            state.value = DetailLoadState.Error(ApiException(response.code, "data.exist_tx_accel == null"))
                        }
                    } else {
                        state.value = DetailLoadState.Error(ApiException(response.code, response.message))
                    }
                }, { throwable ->
                    state.value = DetailLoadState.Error(ErrorMapper.toError(throwable))
                })
        )
    }

    // Re-checks the status every 15 seconds until it reaches status 2
    private fun pollTxStatus() {
        // Each call schedules one delayed request. The chain continues only through the success
        // handler calling this method again, and it stops on a non-zero response code.
        disposables.add(
            Observable.just(0)
                .delay(15, TimeUnit.SECONDS)
                .flatMap { createService(WalletApi2::class.java).getAccelerationStatus(serialNumber, currency, priceUnit) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.code == 0) {
                        val accel = response.data.exist_tx_accel
                        if (accel != null) {
                            txAccel.value = accel
                            if (accel.status != 2) pollTxStatus()
                        } else {
                            // Unlike the first load, a missing record during polling does not show
                            // an error; it schedules another check.
                            pollTxStatus()
                        }
                    }
                }, {
                    // Polling stops on an error; the last loaded record stays shown.
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing cancels any pending delay or request, so no LiveData update arrives after the
        // view model is cleared.
        disposables.dispose()
    }
}
