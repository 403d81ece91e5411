/*
 * Shows the state of a BTC transaction acceleration identified by a serial number and refreshes
 * itself until it finishes. start puts serialno, price unit and currency into the intent.
 * requestData calls fetchTxStatus, which reads them back and queries the acceleration status, and
 * bindTxStatus fills the views from the response. While the status is not 2, each bind schedules
 * another fetchTxStatus 15 seconds later, so polling repeats until status 2, a failed or empty
 * response, or activity destruction. The left icon's frame animation is started after each bind
 * and on resume, and stopped on pause.
 */
package com.dallavan.wallet.module.find.btcacc

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityBtcAccDetailBinding
import com.dallavan.wallet.model.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.ResourceUtil
import com.dallavan.wallet.util.TimeUtil
import com.walletconnect.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import android.view.View
import java.util.Locale
import java.util.concurrent.TimeUnit

class BTCAccDetailActivity : BaseBindingActivity<ActivityBtcAccDetailBinding>() {

    companion object {
        fun start(context: Context, serialno: String, priceUnit: String, currency: String) {
            val intent = Intent(context, BTCAccDetailActivity::class.java).apply {
                putExtra("serialno", serialno)
                putExtra("price_unit", priceUnit)
                putExtra("currency", currency)
            }
            context.startActivity(intent)
        }
    }

    override fun getTitleId(): Int {
        return 2131886285
    }

    /**
     * Only an AnimationDrawable that is not already running is started, so repeated calls from
     * onResume and each poll do not restart it.
     */
    private fun startAnimation() {
        val drawable = binding.leftIcon.drawable ?: return
        if (drawable is AnimationDrawable && !drawable.isRunning) {
            drawable.start()
            AppLogger.logDebug(this, "anim.start")
        }
    }

    private fun stopAnimation() {
        // A missing or non-animated drawable is skipped, as is one that is already stopped.
        val drawable = binding.leftIcon.drawable ?: return
        if (drawable is AnimationDrawable && drawable.isRunning) {
            drawable.stop()
            AppLogger.logDebug(this, "anim.stop")
        }
    }

    override fun onPause() {
        super.onPause()
        stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        startAnimation()
    }

    override fun requestData() {
        super.requestData()
        fetchTxStatus()
    }

    private fun fetchTxStatus() {
        // If any extra is missing the fetch is skipped. This also ends polling, since the next
        // poll is only scheduled from a bound response.
        val serialno = intent?.getStringExtra("serialno") ?: return
        val priceUnit = intent?.getStringExtra("price_unit") ?: return
        val currency = intent?.getStringExtra("currency") ?: return
        ServiceLocator.createService(WalletApi2::class.java)
            .getAccelerationStatus(serialno, currency, priceUnit)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onSuccess(result: HttpResult<BTCAccTxStatus>) {
                    // A non-zero code or an error is only logged: the views keep their previous
                    // content and no further poll is scheduled.
                    if (result.code == 0) {
                        val txStatus = result.data
                        bindTxStatus(txStatus)
                    } else {
                        AppLogger.logError(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    AppLogger.logError(this, responseThrowable.message)
                }
            })
    }

    private fun bindTxStatus(data: BTCAccTxStatus) {
        // A response without exist_tx_accel leaves the screen untouched and schedules no further
        // poll.
        val existTxAccel = data.exist_tx_accel ?: return
        val backgroundId: Int
        val tissueId: Int
        // Status 2 selects one image and title pair; every other status selects the other pair.
        if (existTxAccel.status == 2) {
            backgroundId = 2131231230
            tissueId = 2131886302
        } else {
            backgroundId = 2131230934
            tissueId = 2131886301
        }
        binding.titleText.setText(tissueId)
        binding.leftIcon.setImageResource(backgroundId)
        // Called after setImageResource because the new resource replaces the drawable, and a
        // freshly loaded AnimationDrawable is not yet running.
        startAnimation()
        CoinDisplayUtil.setCopyTx(this, binding.txId, existTxAccel.transaction_id)
        binding.blockText.text = "${existTxAccel.ancestorsize} Bytes"
        binding.confirmText.text = existTxAccel.price_unit
        // The lower-cased price unit is the lookup key for the icon, for example "BTC" becomes
        // "btc".
        val priceUnitResId = ResourceUtil.getResourceId(existTxAccel.price_unit.lowercase(Locale.ROOT))
        binding.rightIcon.setImageResource(priceUnitResId)
        binding.statusText.text = "${existTxAccel.price_old} ${existTxAccel.price_unit}"
        binding.feeText.text = "≈${existTxAccel.btc_currency_price_old} ${existTxAccel.currency}"
        binding.dateText.text = "${existTxAccel.price_diff} ${existTxAccel.price_unit}  ≈${existTxAccel.btc_currency_price_diff} ${existTxAccel.currency}"
        binding.subtitleText.text = "${existTxAccel.price} ${existTxAccel.price_unit}"
        binding.amountText.text = "≈${existTxAccel.btc_currency_price} ${existTxAccel.currency}"
        binding.timeText.text = existTxAccel.serialno
        binding.hashText.text = TimeUtil.formatLong2Time(existTxAccel.time)
        val url = existTxAccel.explorer_url
        val address = binding.addressText
        // Without an explorer URL the link view is hidden. Otherwise a tap opens the URL through
        // BaseHybridActivity.startH5Page.
        if (AppLogger.isEmpty(url)) {
            address.visibility = View.GONE
        } else {
            address.visibility = View.VISIBLE
            address.setOnClickListener {
                BaseHybridActivity.startH5Page(this, url)
            }
        }
        // Poll the status again after 15 seconds until the acceleration has finished
        if (existTxAccel.status != 2) {
            // bindUntilEvent(DESTROY) drops the pending timer if the activity is destroyed during
            // the wait. delay runs on RxJava's computation scheduler by default, and observeOn
            // moves the callback to the main thread before fetchTxStatus runs.
            Observable.just(0)
                .delay(15, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { fetchTxStatus() }
        }
    }
}
