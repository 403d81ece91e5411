/*
 * Asks the server for the acceleration status of a transaction id and turns the answer into
 * statusLiveData, which holds 0 or a string resource id. The request runs on the io scheduler and
 * is handled on the main thread. onTxStatusResult drops repeated or failed responses, and
 * handleTxStatus then chooses by tx_status. For status 1 it either opens the estimate screen with
 * the estimate in a bundle, or stores a time difference, depending on jump.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import android.app.Activity
import com.dallavan.wallet.R
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.UnitUtil
import com.walletconnect.ErrorMapper
import com.walletconnect.AppLogger
import io.reactivex.schedulers.Schedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator

class BTCAccelerationViewModel : ViewModel() {

    private val disposables = CompositeDisposable()
    val statusLiveData = MutableLiveData(0)
    val accelIdLiveData = MutableLiveData("")
    val loadingLiveData = MutableLiveData(false)

    fun checkTxStatus(context: Activity, id: String, jump: Boolean) {
        // An empty id sends no request and leaves every LiveData unchanged.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val api = ServiceLocator.createService(WalletApi2::class.java)
        val disposable = api.getAccelerationStatus(id, UnitUtil.legalUnit(), "BCH")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { onTxStatusResult(context, id, it, jump) },
                {
                    val failure = ErrorMapper.toError(it)
                    // On a thrown error, the mapped message is shown as a toast and the status is
                    // reset to 0.
                    AppLogger.showToast(this, context.getString(failure.resId))
                    statusLiveData.value = 0
                }
            )
        disposables.add(disposable)
    }

    private fun onTxStatusResult(
        activity: Activity,
        id: String,
        data: HttpResult<BTCAccTxStatus>,
        jump: Boolean
    ) {
        // The response is ignored when its id equals accelIdLiveData. Empty ids already return in
        // checkTxStatus, so the initial "" never matches here.
        if (id == accelIdLiveData.value) {
            return
        }
        if (data.code != 0) {
            AppLogger.showToast(this, data.message)
            statusLiveData.value = 0
            return
        }

        handleTxStatus(activity, data.data, jump)
    }

    private fun handleTxStatus(context: Activity, data: BTCAccTxStatus, jump: Boolean) {
        // Any tx_status other than 1, 2, 3 or 6 leaves statusLiveData as it was.
        when (data.tx_status) {
            1 -> {
                statusLiveData.value = 0
                // With a null estimate, status 1 only resets the status to 0.
                data.tx_accel_estimate?.let { estimate ->
                    if (jump) {
                        val bundle = Bundle()
                        bundle.putSerializable("accEst", estimate)
                        ComposeMainActivity.start(context, "tx_acceleration/estimate", bundle)
                    } else {
                        // Stores estimate.time minus the current epoch seconds; for example, a
                        // time of 1000 against a clock of 940 saves 60.
                        MMKVUtil.saveLong(
                            "sp_diff_time",
                            estimate.time - System.currentTimeMillis() / 1000
                        )
                    }
                }
            }
            2 -> {
                statusLiveData.value = R.string.string_7f1200d1
            }
            3 -> {
                // An existing acceleration whose status is 4 or 5 gets one message; any other
                // status, including null, gets the other.
                statusLiveData.value = when (data.exist_tx_accel?.status) {
                    4, 5 -> R.string.string_7f1200d2
                    else -> R.string.string_7f1200d0
                }
            }
            6 -> {
                statusLiveData.value = R.string.string_7f1200d0
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }
}
