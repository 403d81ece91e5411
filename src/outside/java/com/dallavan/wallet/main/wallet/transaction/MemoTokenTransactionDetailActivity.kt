/*
 * Shows the detail screen for one memo-token transaction. It reads the transaction identity from
 * intent extras or from a view URI, fetches the detail from WalletApi, and renders status,
 * addresses, amounts, fee, memo and times. The detail is fetched by message id when only a URI
 * message id is known, and by transaction id otherwise. While a fetched detail is unchecked, a
 * two-second poll calls getTxByTxId, and each result re-enters updateViews until a checked result
 * disposes the poll or the activity is destroyed. The fields txId, coin, token and walletId feed
 * the requests, and transactionDetail holds the latest result.
 */
package com.dallavan.wallet.main.wallet.transaction

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spanned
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
import com.walletconnect.ServiceLocator.HttpObserver
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.event.TransactionChangedEvent
import com.dallavan.wallet.mode.response.transaction.TransactionAddress
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClipboardUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.log.LogUtils
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.MTextView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Loading, retry and error views come from the base class through showLoading, hideLoading,
 * showError and onRetryLoadData.
 */
class MemoTokenTransactionDetailActivity : BaseActionbarActivity() {

    /**
     * Starts as the "txId" extra, and updateViews may replace it with the detail's _id or tx_id,
     * which later polls then use.
     */
    private var txId: String? = null
    /**
     * Chain coin, used for the blockchain label, the status description and icon, and the fee
     * unit.
     */
    private var coin: String? = null
    /**
     * Token symbol, used for the title and the amount unit.
     */
    private var token: String? = null
    /**
     * Seeded from the extras, then replaced by the data of every response with code 0. The amount
     * line and the explorer link read it.
     */
    private var transactionDetail: TransactionDetailData? = null

    // for uri
    private var msgId: String? = null
    /**
     * Null until the first unchecked result arrives. It is never reset, even after dispose(), so
     * only one interval is ever created, and later request errors count as poll failures.
     */
    private var pollDisposable: Disposable? = null
    /**
     * Set only from the URI "wId" parameter. When it is empty, both requests fall back to
     * ApiUtil.defaultWalletId().
     */
    private var walletId: String? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_transaction_detail_memo_token
    }

    override fun initializeData() {
        super.initializeData()
        val intent = intent
        // Extras are read first. parseIntent then overwrites coin and token and sets msgId and
        // walletId when the intent carries a URI, and a missing query parameter yields null.
        txId = intent.getStringExtra("txId")
        coin = intent.getStringExtra("coin")
        token = intent.getStringExtra("token")
        transactionDetail = intent.getSerializableExtra("transactionDetailData") as TransactionDetailData?
        parseIntent(intent)

        val txBlockchain = findViewById<TextView>(R.id.tx_blockchain)
        if (!TextUtils.isEmpty(coin)) {
            // The comparison is case-sensitive, so coin "x" with token "X" still shows the label.
            if (!coin.equals(token)) {
                txBlockchain.visibility = View.VISIBLE
                txBlockchain.text = coin?.toUpperCase()
            } else {
                txBlockchain.visibility = View.GONE
            }
        } else {
            txBlockchain.visibility = View.GONE
        }

        // The detail passed through launch is not drawn directly. The screen fills only once a
        // request returns.
        if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
            showLoading()
            getTxByMsgId()
            return
        }

        showLoading()
        getTxByTxId()
    }

    override fun initializeView() {
        super.initializeView()
        // Keeps the address views at least 20dp tall before any address text is set.
        findViewById<MTextView>(R.id.tx_receive_address).minHeight = DensityUtil.dp(20f)
        findViewById<MTextView>(R.id.tx_pay_address).minHeight = DensityUtil.dp(20f)
    }

    override fun registerListener() {
        super.registerListener()
        // Clicks reach onClick, which dispatches on the view id.
        findViewById<TextView>(R.id.tx_search_for_more).setOnClickListener(this)
    }

    /**
     * Called from both success callbacks. A null detail leaves the views as they were, so a poll
     * returning no data changes nothing.
     */
    private fun updateViews(detailData: TransactionDetailData?) {
        if (detailData == null) {
            return
        }

        val isCheck = detailData.isCheck
        val isSuccess = detailData.isSuccess
        // -1 marks an outgoing transfer and 1 a receipt. Any other value leaves the alias views
        // and the amount title untouched.
        val io = detailData.io


        val transactionTitle = TransactionStatusHelper.getTitle(this, io, token?.toUpperCase())
        mTxTitle.text = transactionTitle
        findViewById<TextViewWithCustomFont>(R.id.tx_status_describe).text = TransactionStatusHelper.getDescription(this, coin?.toUpperCase(), io, isCheck, isSuccess)
        // The icon may be an AnimationDrawable, which is started right after it is set and is also
        // driven by onResume and onPause.
        findViewById<ImageView>(R.id.image_status_icon).setImageResource(TransactionStatusHelper.getIconRes(coin?.toUpperCase(), isCheck, isSuccess))

        (findViewById<ImageView>(R.id.image_status_icon).drawable as? AnimationDrawable)?.start()

        val addresses = detailData.addresses
        if (CollectionUtil.isNotEmpty(addresses)) {
            // Only the first address entry is shown.
            val address: TransactionAddress? = addresses[0]
            val txPayAddressString = address?.from_address
            val txReceiveAddressString = address?.to_address

            // Plain text first; setCopyableText below replaces it with the text plus a copy icon
            // when the icon drawable loads.
            findViewById<MTextView>(R.id.tx_pay_address).setText(txPayAddressString)
            findViewById<MTextView>(R.id.tx_receive_address).setText(txReceiveAddressString)
            // An outgoing transfer shows only the receiver alias, and a receipt shows only the
            // payer alias. An empty alias hides its view.
            when (io) {
                -1 -> {
                    val receiveName = address?.to_alias
                    if (TextUtils.isEmpty(receiveName)) {
                        findViewById<TextView>(R.id.tx_receive_alias).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tx_receive_alias).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tx_receive_alias).text = receiveName
                    }
                    findViewById<TextView>(R.id.tx_pay_alias).visibility = View.GONE
                }
                1 -> {
                    val payName = address?.from_alias
                    if (TextUtils.isEmpty(payName)) {
                        findViewById<TextView>(R.id.tx_pay_alias).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tx_pay_alias).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tx_pay_alias).text = payName
                    }
                    findViewById<TextView>(R.id.tx_receive_alias).visibility = View.GONE
                }
            }

            setCopyableText(findViewById<MTextView>(R.id.tx_pay_address), txPayAddressString)
            setCopyableText(findViewById<MTextView>(R.id.tx_receive_address), txReceiveAddressString)

            // A missing unlock_time becomes 0, which hides both unlock rows.
            val unlockTime = address?.unlock_time ?: 0L
            if (unlockTime > 0) {
                findViewById<TextView>(R.id.tx_unlock_time_title).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_unlock_time).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_unlock_time).text = TimeUtils.format(unlockTime, "yyyy-MM-dd HH:mm")
            } else {
                findViewById<TextView>(R.id.tx_unlock_time_title).visibility = View.GONE
                findViewById<TextView>(R.id.tx_unlock_time).visibility = View.GONE
            }
        }

        when (io) {
            -1 -> findViewById<TextView>(R.id.tx_business_amount_title).text = getString(R.string.transfer_amount)
            1 -> findViewById<TextView>(R.id.tx_business_amount_title).text = getString(R.string.receipt_amount)
        }


        val memo = detailData.memo
        // An empty memo leaves whatever text the memo view already holds.
        if (!TextUtils.isEmpty(memo)) {
            findViewById<TextView>(R.id.tx_memo).text = memo
        }

        // The fee is shown in coin units, while the amount below uses token units.
        findViewById<TextView>(R.id.tx_fee).text = "${BigDecimalUtil.format(detailData.fee)} ${coin?.toUpperCase()}"

        val transactionId = detailData.tx_id
        val id = detailData._id
        // A non-empty _id always wins. tx_id is used only when txId is still empty, so with txId
        // "a", _id "" and tx_id "b", txId stays "a".
        if (!TextUtils.isEmpty(id)) {
            txId = id
        } else if (TextUtils.isEmpty(txId)) {
            txId = transactionId
        }
        // The displayed and copied id is always tx_id, even when txId holds _id.
        findViewById<MTextView>(R.id.tx_transaction_id).setText(transactionId)
        LogUtils.d("MemoTokenTransactionDetailActivity", "tx_id= ${detailData.tx_id}")
        // The amount line below reads the field transactionDetail, which both callers assign to
        // detailData just before calling this method.
        findViewById<TextView>(R.id.tx_time).text = TimeUtils.format(detailData.time)
        // token
        findViewById<TextView>(R.id.tx_coin_amount_and_coin_type).text = "${BigDecimalUtil.format(transactionDetail?.value)} ${token?.toUpperCase()}"
        setCopyableText(findViewById<MTextView>(R.id.tx_transaction_id), transactionId)

        // poll every 2 seconds until the transaction is confirmed
        if (!isCheck) {
            // interval(0, 2s) fires immediately, so the first refresh starts at once. The null
            // check stops each polled result from starting another interval.
            if (pollDisposable == null) {
                pollDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                    .compose(bindUntilEvent<Long>(ActivityEvent.DESTROY))
                    .subscribe { t ->
                        LogUtils.d("MemoTokenTransactionDetailActivity", "t = $t")
                        getTxByTxId()
                    }
            }
        } else {
            // A checked result stops polling. pollDisposable stays non-null, so a later unchecked
            // result does not restart it.
            pollDisposable?.dispose()
        }
    }

    /**
     * Appends two spaces to the content and places the copy icon over the last one. If the
     * drawable fails to load, the view keeps its plain text and gets no click handler.
     */
    private fun setCopyableText(textView: MTextView, content: String?) {
        val drawable = ContextCompat.getDrawable(AppContext.get(), R.drawable.copy_icon)
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dp(14f), DensityUtil.dp(14f))
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            val builder = SpannableStringBuilder(content + "  ")
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the image from spreading over text inserted at either
            // edge.
            builder.setSpan(imageSpan, builder.length - 1, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            textView.setMText(builder)
            textView.setTextColor(0xFF00093E.toInt())
            textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // Copies the raw content, without the trailing spaces or icon.
                    ClipboardUtils.copy(content)
                    ToastUtil.show(getString(R.string.copy_success))
                }
            })
        }
    }

    /**
     * Repeats the choice made in initializeData: fetch by message id only when no detail came in
     * the extras.
     */
    override fun onRetryLoadData() {
        showLoading()
        if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
            getTxByMsgId()
            return
        }

        getTxByTxId()
    }

    /**
     * Runs for view intents built by launchByUri, and for any other intent whose data URI carries
     * these parameters.
     */
    private fun parseIntent(intent: Intent) {
        val uri = intent.data
        if (uri != null) {
            msgId = uri.getQueryParameter("msgId")
            coin = uri.getQueryParameter("coin")
            token = uri.getQueryParameter("token")
            walletId = uri.getQueryParameter("wId")
        }
    }

    /**
     * Fetches the detail by message id for the chosen wallet. Success with code 0 renders it and
     * may start polling by txId. A non-zero code or a failure shows the error view.
     */
    private fun getTxByMsgId() {
        val wId: String? = if (TextUtils.isEmpty(walletId)) {
            ApiUtil.defaultWalletId()
        } else {
            walletId
        }
        ServiceLocator.createService(WalletApi::class.java).getTransactionByMsgId(wId, msgId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(o: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    // A null response only hides the loading view, and no error is shown.
                    if (o == null) {
                        return
                    }
                    if (o.code == 0) {
                        // Notifies other subscribers, keyed by msgId, before rendering.
                        EventBus.getDefault().post(TransactionChangedEvent(msgId))
                        transactionDetail = o.data
                        updateViews(transactionDetail)
                    } else {
                        ToastUtil.show(o.message)
                        showError()
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    showError()
                }
            })
    }

    /**
     * Serves both the first load and every poll tick. Coin and token are lowercased for the
     * request.
     */
    private fun getTxByTxId() {
        val wId: String? = if (TextUtils.isEmpty(walletId)) {
            ApiUtil.defaultWalletId()
        } else {
            walletId
        }
        ServiceLocator.createService(WalletApi::class.java).getTransactionByTxId(wId,coin?.toLowerCase(), token?.toLowerCase(), txId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(o: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    if (o == null) {
                        return
                    }
                    if (o.code == 0) {
                        transactionDetail = o.data
                        updateViews(transactionDetail)
                    } else {
                        // A non-zero code only shows a toast and keeps the current views.
                        ToastUtil.show(o.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    ToastUtil.show(responseThrowable.message)
                    // A failed poll keeps the shown detail; only a failed first load shows the error view.
                    if (pollDisposable == null) {
                        showError()
                    }
                }
            })
    }

    /**
     * The explorer URL may be null when no detail has loaded yet.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        val id = v.id
        when (id) {
            R.id.tx_search_for_more ->
                BaseHybridActivity.open(this, transactionDetail?.explorer_url)
        }
    }

    /**
     * Restarts the status animation stopped in onPause if it is not already running.
     */
    override fun onResume() {
        super.onResume()
        val animation = findViewById<ImageView>(R.id.image_status_icon).drawable
        if (animation != null && animation is AnimationDrawable) {
            if (!animation.isRunning) {
                LogUtils.d("MemoTokenTransactionDetailActivity", "onResume")
                animation.start()
            }
        }
    }

    /**
     * Stops the status animation while the screen is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        val animation = findViewById<ImageView>(R.id.image_status_icon).drawable
        if (animation != null && animation is AnimationDrawable) {
            if (animation.isRunning) {
                LogUtils.d("MemoTokenTransactionDetailActivity", "onPause")
                animation.stop()
            }
        }
    }

    companion object {

        /**
         * Builds a view intent with msgId, coin and token as query parameters. No wId is added, so
         * the screen uses the default wallet.
         */
        fun launchByUri(context: Context, msgId: String, coin: String?, token: String?) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val builder = Uri.Builder()
            builder.scheme(AppConfig.scheme)
            builder.authority(AppConfig.authority)
            builder.appendPath("transaction/detail/memo/token")
            builder.appendQueryParameter("msgId", msgId)
            builder.appendQueryParameter("coin", coin)
            builder.appendQueryParameter("token", token)
            intent.data = builder.build()
            context.startActivity(intent)
        }

        /**
         * Passes the detail as a serializable extra alongside its ids. A null context starts
         * nothing.
         */
        fun launch(
            context: Context?,
            coin: String?,
            token: String?,
            txId: String?,
            transactionDetailData: TransactionDetailData
        ) {
            val intent = Intent(context, MemoTokenTransactionDetailActivity::class.java)
            intent.putExtra("txId", txId)
            intent.putExtra("coin", coin)
            intent.putExtra("token", token)
            intent.putExtra("transactionDetailData", transactionDetailData)
            context?.startActivity(intent)
        }
    }

}
