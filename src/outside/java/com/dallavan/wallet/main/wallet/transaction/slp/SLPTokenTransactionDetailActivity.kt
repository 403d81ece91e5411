/*
 * Shows the details of one SLP token transaction and keeps them updated until the transaction is
 * confirmed. There are two ways in: startWithDetail passes a ready TransactionDetailData and a
 * txId as extras, and startByMsgId passes a msgId and other values as query parameters of a VIEW
 * URI that parseIntentData reads. When no detail was passed and a msgId is present, the detail is
 * fetched by msgId; otherwise it is fetched by transaction id. renderDetail fills the views from
 * whichever detail arrives. While confirmations are below 6 it starts a polling interval that runs
 * one of the two fetches again, and that fetch renders again.
 */
package com.dallavan.wallet.main.wallet.transaction.slp

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.config.AppConfig
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.event.TransactionChangedEvent
import com.dallavan.wallet.main.wallet.transaction.TransactionStatusHelper
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.ClipboardUtils
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.LogUtils
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.MTextView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.concurrent.TimeUnit

class SLPTokenTransactionDetailActivity : BaseActionbarActivity() {

    /**
     * Starts as the txId extra and is replaced by the detail's _id whenever renderDetail gets a
     * non-empty one, so later by-txId fetches use that id.
     */
    private var transactionId: String? = null
    /**
     * Holds the detail passed in the intent or the most recent one fetched; null means nothing has
     * loaded yet, which is when fetch errors show the error view.
     */
    private var transactionDetail: TransactionDetailData? = null
    /**
     * Set only from the launch URI; together with a null transactionDetail it makes initData and
     * loadData take the msgId path.
     */
    private var msgId: String? = null
    private var coin: String? = null
    private var token: String? = null
    /**
     * The 30-second polling subscription; renderDetail creates it only while it is null.
     */
    private var disposable: Disposable? = null
    /**
     * Read from the URI's wId parameter; startByMsgId never adds one, so on that path both fetches
     * fall back to ApiUtil.getWalletId().
     */
    private var walletId: String? = null
    /**
     * Compared with "push" on each poll tick to choose between fetching by msgId and fetching by
     * txId.
     */
    private var from: String? = null
    /**
     * Defaults to an empty string when the extra is missing, so the by-txId request never gets a
     * null token id.
     */
    private var tokenId = ""

    override fun getLayoutId() = R.layout.activity_transaction_detail_slp_token

    override fun initData() {
        super.initData()
        val intent = intent
        transactionId = intent.getStringExtra("txId")
        coin = intent.getStringExtra("coin")
        token = intent.getStringExtra("token")
        tokenId = intent.getStringExtra("token_id") ?: ""
        transactionDetail = intent.getSerializableExtra("transactionDetailData") as TransactionDetailData?
        parseIntentData(intent)

        findViewById<TextView>(R.id.tx_blockchain).setText("BCH")

        // With a msgId and no passed detail the screen stays in the loading state until the
        // network call ends; otherwise the passed detail is drawn at once, and a null detail only
        // flashes the loading state.
        if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
            showLoading()
            fetchDetailByMsgId()
        } else {
            showLoading()
            renderDetail(transactionDetail)
            hideLoading()
        }
    }

    override fun initView() {
        super.initView()
        findViewById<MTextView>(R.id.tx_receive_address).apply {
            minHeight = DensityUtil.dp2px(20.0f)
        }
        findViewById<MTextView>(R.id.tx_pay_address).apply {
            minHeight = DensityUtil.dp2px(20.0f)
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tx_search_for_more).setOnClickListener(this)
    }

    /**
     * Uses the same condition as initData to choose between fetching by msgId and fetching by
     * transaction id.
     */
    override fun loadData() {
        showLoading()
        if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
            fetchDetailByMsgId()
        } else {
            fetchDetailByTxId()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.tx_search_for_more -> {
                // Before any detail has loaded, the explorer URL passed here is null.
                BaseHybridActivity.start(this, transactionDetail?.explorer_url)
            }
            else -> {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val imageView = findViewById<ImageView>(R.id.image_status_icon)
        val drawable = imageView.drawable

        // Restarts the status icon animation that onPause stopped, but only when renderDetail set
        // an AnimationDrawable as the icon.
        if (drawable != null && drawable is AnimationDrawable) {
            if (!drawable.isRunning) {
                LogUtils.logger.d("SLPTokenTransactionDetailActivity", "onResume")
                drawable.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        val imageView = findViewById<ImageView>(R.id.image_status_icon)
        val drawable = imageView.drawable

        if (drawable != null && drawable is AnimationDrawable) {
            if (drawable.isRunning) {
                LogUtils.logger.d("SLPTokenTransactionDetailActivity", "onPause")
                drawable.stop()
            }
        }
    }

    private fun fetchDetailByMsgId() {
        // A null or empty walletId field falls back to the current wallet id; the local value
        // hides the field of the same name.
        val walletId = if (TextUtils.isEmpty(walletId)) ApiUtil.getWalletId() else walletId
        ServiceLocator.createService(WalletApi::class.java)
            .getTransactionDetailByMsgId(walletId, msgId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(result: HttpResult<TransactionDetailData>) {
                    handleResult(result)
                }

                override fun onError(responseThrowable: ApiException) {
                    hideLoading()
                    ToastUtil.show(responseThrowable.message)
                    // When a detail is already on screen, as during polling, a failure only shows
                    // a toast and the old detail stays visible.
                    if (transactionDetail == null) {
                        showErrorView()
                    }
                }

                fun handleResult(result: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        // The event with msgId is posted on every successful response, polling
                        // included, before the new detail is rendered.
                        EventBus.getDefault().post(TransactionChangedEvent(msgId))
                        transactionDetail = result.data
                        renderDetail(transactionDetail)
                    } else {
                        ToastUtil.show(result.message)
                        if (transactionDetail == null) {
                            showErrorView()
                        }
                    }
                }
            })
    }

    private fun fetchDetailByTxId() {
        val walletId = if (TextUtils.isEmpty(walletId)) ApiUtil.getWalletId() else walletId
        // The coin is lowercased for the request; tokenId and transactionId are sent as they are.
        ServiceLocator.createService(WalletApi::class.java)
            .getTransactionDetailByTxId(walletId, coin?.toLowerCase(), tokenId, transactionId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(result: HttpResult<TransactionDetailData>) {
                    handleResult(result)
                }

                // Unlike the msgId path, a failure here never shows the error view, only a toast.
                override fun onError(responseThrowable: ApiException) {
                    hideLoading()
                    ToastUtil.show(responseThrowable.message)
                }

                fun handleResult(result: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    if (result == null) {
                        return
                    }
                    if (result.code == 0) {
                        transactionDetail = result.data
                        renderDetail(transactionDetail)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    private fun renderDetail(data: TransactionDetailData?) {
        // A null detail changes nothing, so the views and the polling state stay as they were.
        data ?: return
        val time = data.time
        val isSuccess = data.isSuccess

        val io = data.io
        val address = data.address
        val confirmations = data.confirmations

        mTxTitle.setText(TransactionStatusHelper.getTitle(this, io, token))
        findViewById<TextViewWithCustomFont>(R.id.tx_status_describe)
            .setText(TransactionStatusHelper.getDescription(this, io, confirmations, coin, isSuccess))

        findViewById<ImageView>(R.id.image_status_icon).
            setImageResource(TransactionStatusHelper.getStatusIcon(confirmations, coin, isSuccess))

        // The icon was set just above, so its drawable is read again to start the animation when
        // it is one.
        val imageView = findViewById<ImageView>(R.id.image_status_icon)
        val drawable = imageView.drawable

        if (drawable != null && drawable is AnimationDrawable) {
            drawable.start()
        }

        val other_address = data.other_address

        // io -1 puts this wallet's address under payer and the other party under receiver; 1
        // reverses them; any other value leaves the amount title and both address views unset.
        when (io) {
            -1 -> {
                findViewById<TextView>(R.id.tx_business_amount_title).setText(getString(R.string.transfer_amount))
                findViewById<MTextView>(R.id.tx_pay_address).bindCopyableAddress(address)
                findViewById<MTextView>(R.id.tx_receive_address).bindCopyableAddress(other_address)
            }
            1 -> {
                findViewById<TextView>(R.id.tx_business_amount_title).setText(getString(R.string.receipt_amount))
                findViewById<MTextView>(R.id.tx_pay_address).bindCopyableAddress(other_address)
                findViewById<MTextView>(R.id.tx_receive_address).bindCopyableAddress(address)
            }
        }
        // The fee is always labelled BCH, while the amount below is labelled with the token name.
        findViewById<TextView>(R.id.tx_fee).text = data.fee + " " + "BCH"
        val tx_id = data.tx_id

        data._id.let {
            if (!TextUtils.isEmpty(it)) {
                this.transactionId = it
            }
        }

        findViewById<MTextView>(R.id.tx_transaction_id).setText(tx_id)

        LogUtils.logger.d("SLPTokenTransactionDetailActivity", "tx_id= ${data.tx_id}")

        findViewById<TextView>(R.id.tx_time).setText(TimeUtils.formatTime(time))
        findViewById<TextView>(R.id.tx_coin_amount_and_coin_type).setText(data.value + " " + token)
        findViewById<MTextView>(R.id.tx_transaction_id).bindCopyableAddress(tx_id)

        // Refresh every 30 seconds until the transaction has 6 confirmations
        if (confirmations < 6) {
            // Because dispose below does not set the field back to null, the interval is created
            // at most once per activity instance.
            if (disposable == null) {
                // The first tick fires 30 seconds after subscribing, and bindUntilEvent ends the
                // stream when the activity is destroyed.
                disposable = Observable.interval(30, 30, TimeUnit.SECONDS)
                    .compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
                    .subscribe(object : Consumer<Long> {
                        override fun accept(aLong: Long?) {
                            LogUtils.logger.d("SLPTokenTransactionDetailActivity", "t = $aLong")
                            // Each tick runs a fetch that calls renderDetail again, and that call
                            // decides whether polling continues.
                            if ("push" == from) {
                                fetchDetailByMsgId()
                            } else {
                                fetchDetailByTxId()
                            }
                        }
                    })
            }
        } else {
            // Reached once the transaction has 6 or more confirmations; polling stops for this
            // screen.
            if (disposable != null) {
                disposable!!.dispose()
            }
        }
    }

    /**
     * When the copy icon drawable cannot be loaded, nothing is set on the view: no text, no colour
     * and no click handler.
     */
    private fun MTextView.bindCopyableAddress(address: String?) {
        val drawable = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy_icon)
        drawable?.let {
            it.setBounds(0, 0, DensityUtil.dp2px(14.0f), DensityUtil.dp2px(14.0f))
            val imageSpan = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
            // Two spaces are appended and the image span covers only the last one, so the icon
            // takes the place of the second space and one space separates it from the text.
            val spannableStringBuilder = SpannableStringBuilder(address + "  ")
            spannableStringBuilder.setSpan(imageSpan, spannableStringBuilder.length - 1, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setMText(spannableStringBuilder)
            // The colour is a full ARGB value with alpha FF, so the text is opaque.
            this.setTextColor(0xFF00093E.toInt())
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The raw address argument is copied, not the view text with its trailing
                    // spaces and icon.
                    ClipboardUtils.copy(address)
                    ToastUtil.show(getString(R.string.copy_success))
                }
            })
        }
    }

    /**
     * Only reads values when the intent has a data URI; a launch through startWithDetail has none,
     * so the fields keep their extra values.
     */
    private fun parseIntentData(intent: Intent) {
        val data = intent.data
        if (data != null) {
            msgId = data.getQueryParameter("msgId")
            coin = data.getQueryParameter("coin")
            token = data.getQueryParameter("token")
            walletId = data.getQueryParameter("wId")
            from = data.getQueryParameter("from")
        }
    }

    companion object {

        /**
         * Starts the activity through an implicit VIEW intent whose scheme and authority come from
         * AppConfig, so the launch depends on that URI resolving to this activity.
         */
        fun startByMsgId(context: Context, msgId: String, coin: String?, token: String?, from: String) {
            val intent = Intent().apply {
                action = Intent.ACTION_VIEW
                val builder = Uri.Builder()
                builder.scheme(AppConfig.scheme)
                builder.authority(AppConfig.authority)
                builder.appendPath("transaction/detail/slp/token")
                builder.appendQueryParameter("msgId", msgId)
                builder.appendQueryParameter("coin", coin)
                builder.appendQueryParameter("token", token)
                builder.appendQueryParameter("from", from)
                data = builder.build()
            }
            context.startActivity(intent)
        }

        fun startWithDetail(
            context: Context?,
            coin: String?,
            token: String?,
            tokenId: String,
            txId: String?,
            transactionDetailData: TransactionDetailData
        ) {
            val intent = Intent(context, SLPTokenTransactionDetailActivity::class.java)
            intent.putExtra("txId", txId)
            intent.putExtra("coin", coin)
            intent.putExtra("token", token)
            intent.putExtra("token_id", tokenId)
            // The detail is passed as a Serializable extra, and initData reads it back with a cast
            // to TransactionDetailData.
            intent.putExtra("transactionDetailData", transactionDetailData as Serializable)
            context?.startActivity(intent)
        }
    }
}
