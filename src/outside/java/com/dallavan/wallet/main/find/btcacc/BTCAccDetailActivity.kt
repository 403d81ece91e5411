/*
 * Shows the status and fee breakdown of one BTC transaction-acceleration order, identified by the
 * serial number, price unit and currency that start puts in the intent. requestData calls
 * fetchTxStatus, which queries the status API; a successful response goes to renderTxStatus, which
 * fills every field. While the order's status is not 2, each render schedules another fetch 15
 * seconds later, so the screen polls until that status arrives, a fetch fails, or the activity is
 * destroyed. The status icon may be an AnimationDrawable; it is started on resume and after each
 * render, and stopped on pause.
 */
package com.dallavan.wallet.main.find.btcacc

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import api.ApiService
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.mode.response.btcacc.BTCAccTxStatus
import com.dallavan.wallet.widget.MTextView
import ext.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit
import util.AppContext
import util.ClipboardUtils
import util.CoinIconUtils
import util.DateUtils
import util.DensityUtils
import util.ToastMaker

class BTCAccDetailActivity : BaseActionbarActivity() {

    override fun getTitleId(): Int = 2131755184
    override fun getContentLayoutId(): Int = 2131492904


    /**
     * onPause stops the icon animation, so it is restarted here whenever the screen comes back.
     */
    override fun onResume() {
        super.onResume()
        startStatusAnimation()
    }

    override fun onPause() {
        super.onPause()
        stopStatusAnimation()
    }

    override fun requestData() {
        super.requestData()
        fetchTxStatus()
    }
    private fun fetchTxStatus() {
        // If any of the three extras is missing, the method returns without a request or a
        // message, and no polling starts.
        val serialno = intent?.getStringExtra("serialno")?:return
        val priceUnit = intent?.getStringExtra("price_unit")?:return
        val currency = intent?.getStringExtra("currency")?:return
        ServiceLocator.createService(ApiService::class.java)
            .getTxStatus(serialno,currency,priceUnit)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<BTCAccTxStatus>>(this) {
                override fun onError(t: ApiException) {
                    ToastUtils.showError(this, t.message)
                }

                override fun onSuccess(result: HttpResult<BTCAccTxStatus>) {
                    if (result.code == 0) {
                        renderTxStatus(result.data)
                    } else {
                        ToastUtils.showError(this, result.message)
                    }
                }

            })
    }

    /**
     * Shows the id followed by a trailing icon, and makes a tap copy the plain id. If the icon
     * drawable cannot be loaded, only the size, color and height are applied; the text and the
     * click listener stay unset.
     */
    private fun bindTxId(txIdView: MTextView, txId: String) {
        txIdView.textSize = 14F
        txIdView.setTextColor(getColor(2131099757))
        txIdView.minHeight = DensityUtils.dp2px(20F)
        val drawable = ContextCompat.getDrawable(AppContext.get(), 2131230978)
            ?: return
        drawable.setBounds(
            0, 0,
            DensityUtils.dp2px(14F),
            DensityUtils.dp2px(14F)
        )
        // For the id "abc" the builder holds "abc  " (length 5). The span covers index 4 to 5, so
        // the second space is drawn as the icon and the first space separates it from the id.
        val stringBuilder = SpannableStringBuilder("$txId  ")
        stringBuilder.setSpan(
            ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM),
            stringBuilder.length - 1, stringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        txIdView.setMText(stringBuilder)
        txIdView.setOnClickListener {
            ClipboardUtils.copy(txId)
            ToastMaker.show(getString(2131755306))
        }
    }

    private fun startStatusAnimation() {
        // Only an AnimationDrawable is animated, and the isRunning check keeps a running animation
        // from being restarted.
        val image = findViewById<ImageView>(R.id.image_status_icon).drawable ?: return
        if (image is AnimationDrawable && !image.isRunning) {
            image.start()
            ToastUtils.log(this,"anim.start")
        }
    }

    private fun stopStatusAnimation() {
        val image = findViewById<ImageView>(R.id.image_status_icon).drawable ?: return
        if (image is AnimationDrawable && image.isRunning) {
            image.stop()
            ToastUtils.log(this,"anim.stop")
        }
    }

    private fun renderTxStatus(entity: BTCAccTxStatus) {
        // If the response has no exist_tx_accel, nothing is rendered and no further poll is
        // scheduled.
        val existTxAccel = entity.exist_tx_accel ?: return
        //icon info
        val statusIcon = if (existTxAccel.status == 2){
            2131231055
        } else {
            2131230869
        }
        val statusText = getString(if (existTxAccel.status == 2){
            2131755201
        } else {
            2131755200
        })
        findViewById<TextView>(R.id.tx_acc_status).text = statusText
        findViewById<ImageView>(R.id.image_status_icon).setImageResource(statusIcon)
        // setImageResource replaces the drawable, so the new one has to be started again here.
        startStatusAnimation()
        //txid
        val txIdView = findViewById<MTextView>(R.id.tx_id)
        bindTxId(txIdView,existTxAccel.transaction_id)
        //vol
        findViewById<TextView>(R.id.tx_volume).text =
            existTxAccel.ancestorsize + " Bytes"
        //coin
        findViewById<TextView>(R.id.tx_pay_coin).text =
            existTxAccel.price_unit
        // An SLP order uses the BCH icon, while the displayed unit text stays "SLP".
        val iw = if (existTxAccel.price_unit == "SLP") "BCH"
        else existTxAccel.price_unit
        val res = CoinIconUtils.getIconRes(this, iw.lowercase(Locale.getDefault()))
        findViewById<ImageView>(R.id.iv_pay_coin).setImageResource(res)
        //原有
        findViewById<TextView>(R.id.tx_amount_old).text =
            "${existTxAccel.price_old} ${existTxAccel.price_unit}"
        //汇率表原有
        findViewById<TextView>(R.id.tx_amount_old_currency).text =
            "≈${existTxAccel.btc_currency_price_old} ${existTxAccel.currency}"
        //追加
        findViewById<TextView>(R.id.tx_amount_diff).text =
            existTxAccel.price_diff+" "+existTxAccel.price_unit+
                    "  ≈"+existTxAccel.btc_currency_price_diff+" "+existTxAccel.currency
        //总费用
        findViewById<TextView>(R.id.tx_amount).text =
            "${existTxAccel.price} ${existTxAccel.price_unit}"
        //汇率表总
        findViewById<TextView>(R.id.tx_amount_currency).text =
            "≈${existTxAccel.btc_currency_price} ${existTxAccel.currency}"
        //serialno
        findViewById<TextView>(R.id.tx_serialno).text =
            existTxAccel.serialno
        //time
        findViewById<TextView>(R.id.tx_time).text =
            DateUtils.format(existTxAccel.time)
        //link
        val link = existTxAccel.explorer_url
        val linkView = findViewById<TextView>(R.id.tx_link)
        // The link row appears only when an explorer URL is present, and tapping it opens that URL
        // in the hybrid web screen.
        if (ToastUtils.isEmpty(link)) {
            linkView.visibility = View.GONE
        } else {
            linkView.visibility = View.VISIBLE
            linkView.setOnClickListener { BaseHybridActivity.openUrl(this, link) }
        }
        //定时器
        if (existTxAccel.status != 2){
            // Only one delayed fetch is scheduled per render. Because bindUntilEvent(DESTROY) is
            // applied, a pending fetch is dropped when the activity is destroyed, and onError does
            // not reschedule, so a failed fetch ends the polling.
            Observable.just(0)
                .delay(15L, TimeUnit.SECONDS)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { fetchTxStatus() }
        }
    }

    companion object {
        /**
         * All three extras are required, because fetchTxStatus silently does nothing when any of
         * them is missing.
         */
        fun start(
            context: Context,
            serialno:String,
            price_unit:String,
            currency:String
        ) {
            val intent = Intent(context, BTCAccDetailActivity::class.java)
            intent.putExtra("serialno", serialno)
            intent.putExtra("price_unit",price_unit)
            intent.putExtra("currency",currency)
            context.startActivity(intent)
        }
    }

}
