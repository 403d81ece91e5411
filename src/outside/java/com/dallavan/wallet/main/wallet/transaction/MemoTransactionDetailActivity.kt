/*
 * Shows one memo-coin transaction's detail screen, loading it by transaction id or by a deep-link
 * message id and polling until the transaction is checked. initData or loadData picks the request,
 * and each successful response goes through renderDetail. renderDetail fills the views and starts
 * a 2-second poll of requestDetailByTxId while the data is not yet checked. The txId, coin and
 * pollDisposable fields are shared state: renderDetail updates them and the poll reads them. The
 * companion offers two entry points, either with intent extras or with a VIEW deep link carrying
 * msgId.
 */
package com.dallavan.wallet.main.wallet.transaction

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ImageSpan
import android.view.View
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
import com.dallavan.wallet.main.event.TransactionChangedEvent
import com.dallavan.wallet.mode.response.transaction.TransactionDetailData
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClipboardUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.Logger
import com.dallavan.wallet.widget.MTextView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_transaction_detail_memo.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class MemoTransactionDetailActivity : BaseActionbarActivity() {

    /**
     * Replaced by each successful response. When passed through the intent, it only decides which
     * request runs, because the screen is always filled from the server's answer.
     */
    private var transactionDetail: TransactionDetailData? = null
    /**
     * May start empty on the deep-link path. renderDetail then copies it from the data, so later
     * polls and labels use the server's coin.
     */
    private var coin: String? = null
    /**
     * Id used by requestDetailByTxId. renderDetail overwrites it with the response's _id whenever
     * that is non-empty, so polls after a msgId load still have an id to send.
     */
    private var txId: String? = null
    private var msgId: String? = null
    /**
     * Read from the deep link's wId parameter. When empty, both requests fall back to
     * ApiUtil.defaultWalletId().
     */
    private var walletId: String? = null
    /**
     * Non-null once polling has started, and also after disposal, so at most one interval is ever
     * created per activity. requestDetailByTxId's onError reads it to tell a poll from the first
     * load.
     */
    private var pollDisposable: Disposable? = null

    override val layoutId: Int
        get() = R.layout.activity_transaction_detail_memo


    override fun initData() {
        super.initData()
        intent.let {
            coin = it.getStringExtra("coin")
            txId = it.getStringExtra("txId")
            transactionDetail = it.getSerializableExtra("transactionDetailData") as TransactionDetailData?
            parseIntent(it)

            // The msgId path is taken only when no detail arrived in the extras and the deep link
            // carried a msgId. Every other case, including both being absent, requests by txId.
            if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
                preLoad()
                requestDetailByMsgId()
            } else {
                preLoad()
                requestDetailByTxId()
            }
        }
    }

    private fun parseIntent(intent: Intent) {
        // Only a deep-link intent has data, so launch() leaves msgId and walletId null here.
        intent.data?.let {
            msgId = it.getQueryParameter("msgId")
            walletId = it.getQueryParameter("wId")
        }
    }

    override fun initViews() {
        super.initViews()
        tx_receive_address.minHeight = DensityUtil.dp2px(20f)
        tx_pay_address.minHeight = DensityUtil.dp2px(20f)
    }

    override fun initListeners() {
        super.initListeners()
        tx_search_for_more.setOnClickListener(this)
    }

    /**
     * Applies the same branch as initData, again preceded by preLoad.
     */
    override fun loadData() {
        preLoad()
        if (transactionDetail == null && !TextUtils.isEmpty(msgId)) {
            requestDetailByMsgId()
        } else {
            requestDetailByTxId()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // A null explorer_url is passed through unchanged when the detail has not loaded yet.
            R.id.tx_search_for_more -> BaseHybridActivity.start(this, transactionDetail?.explorer_url)
        }
    }

    /**
     * Stops the pending-status animation while the screen is hidden, and onResume restarts it, so
     * an animated icon set by renderDetail keeps in step with visibility.
     */
    override fun onPause() {
        super.onPause()
        val drawable = image_status_icon.drawable
        if (drawable != null && (drawable is AnimationDrawable)) {
            if (drawable.isRunning) {
                Logger.d("MemoTransactionDetailActivity", "onPause")
                drawable.stop()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val drawable = image_status_icon.drawable
        if (drawable != null && (drawable is AnimationDrawable)) {
            if (!drawable.isRunning) {
                Logger.d("MemoTransactionDetailActivity", "onResume")
                drawable.start()
            }
        }
    }


    private fun renderDetail(data: TransactionDetailData?) {
        if (data == null) {
            return
        }

        // Deep-link launches carry no coin, so the first response supplies it. Example: a msgId
        // load returns coin "XYZ", and the next poll then sends "xyz".
        if (TextUtils.isEmpty(coin)) {
            coin = data.coin
        }

        val isCheck = data.isCheck
        val isSuccess = data.isSuccess
        val io = data.io

        // Title, status text and icon are all derived from io, isCheck and isSuccess by
        // TransactionStatusHelper. A new icon resource may be an AnimationDrawable, which must be
        // started by hand.
        mTxTitle.text = TransactionStatusHelper.getTitle(this, io, coin)
        tx_status_describe.text = TransactionStatusHelper.getStatusText(this, coin, io, isCheck, isSuccess)
        image_status_icon.setImageResource(TransactionStatusHelper.getStatusIcon(coin, isCheck, isSuccess))
        val drawable = image_status_icon.drawable
        if (drawable != null && (drawable is AnimationDrawable)) {
            //如果是动画就启动动画
            drawable.start()
        }

        val addresses = data.addresses
        if (CollectionUtil.isNotEmpty(addresses)) {
            // Only the first address entry is shown, and any further entries are ignored.
            val transactionAddress = addresses[0]
            val fromAddress = transactionAddress?.from_address
            val toAddress = transactionAddress?.to_address
            tx_pay_address.text = fromAddress
            tx_receive_address.text = toAddress

            // io -1 shows only the receiver alias and io 1 shows only the payer alias. Any other
            // io value leaves both alias views as they were.
            if (io == -1) {
                val toAlias = transactionAddress?.to_alias
                if (TextUtils.isEmpty(toAlias)) {
                    tx_receive_alias.visibility = View.GONE
                } else {
                    tx_receive_alias.visibility = View.VISIBLE
                    tx_receive_alias.text = toAlias
                }
                tx_pay_alias.visibility = View.GONE
            } else if (io == 1) {
                val fromAlias = transactionAddress?.from_alias
                if (TextUtils.isEmpty(fromAlias)) {
                    tx_pay_alias.visibility = View.GONE
                } else {
                    tx_pay_alias.visibility = View.VISIBLE
                    tx_pay_alias.text = fromAlias
                }
                tx_receive_alias.visibility = View.GONE
            }

            setCopyableAddress(tx_pay_address, fromAddress)
            setCopyableAddress(tx_receive_address, toAddress)

            // A missing unlock_time counts as 0, which hides both unlock-time views. Only positive
            // values are formatted.
            val unlockTime = transactionAddress?.unlock_time ?: 0L
            if (unlockTime > 0) {
                tx_unlock_time_title.visibility = View.VISIBLE
                tx_unlock_time.visibility = View.VISIBLE
                tx_unlock_time.text = TimeUtils.formatTime(unlockTime, "yyyy-MM-dd HH:mm")
            } else {
                tx_unlock_time_title.visibility = View.GONE
                tx_unlock_time.visibility = View.GONE
            }
        }
        // For an io other than -1 or 1, the amount title keeps its layout text.
        if (io == -1) {
            tx_business_amount_title.text = getString(R.string.transfer_amount)
        } else if (io == 1) {
            tx_business_amount_title.text = getString(R.string.receipt_amount)
        }
        // An empty memo leaves the view's previous text in place rather than clearing it.
        val memo = data.memo
        if (!TextUtils.isEmpty(memo)) {
            tx_memo.text = memo
        }
        tx_fee.text = BigDecimalUtil.formatAmount(data.fee) + " " + coin
        val txId = data.tx_id
        // The view shows tx_id, but the field that later requests use becomes _id.
        if (!TextUtils.isEmpty(data._id)) {
            this.txId = data._id
        }
        tx_transaction_id.text = txId
        Logger.d("MemoTransactionDetailActivity", "tx_id= " + data.tx_id)
        tx_time.text = TimeUtils.formatTime(data.time)
        // Reads the field rather than data, which is the same object here because both callers
        // assign the field before calling.
        tx_coin_amount_and_coin_type.text = BigDecimalUtil.formatAmount(transactionDetail?.value) + " " + coin
        setCopyableAddress(tx_transaction_id, txId)


        // Poll the detail every 2 seconds until the transaction is confirmed
        if (!isCheck) {
            // interval(0, 2 s) ticks at 0, 2, 4 s and so on. The first request therefore fires at
            // once, right after this render. The DESTROY binding ends it with the activity, and a
            // checked result disposes it.
            if (pollDisposable == null) {
                pollDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe { t ->
                        Logger.d("MemoTransactionDetailActivity", "t = $t")
                        requestDetailByTxId()
                    }
            }
        } else {
            pollDisposable?.dispose()
        }
    }

    /**
     * Builds the address text with a trailing copy icon and makes the whole view copy the address
     * on click. If the drawable cannot be loaded, the view keeps the plain text set before and
     * gets no click handler.
     */
    private fun setCopyableAddress(addressView: MTextView, address: String?) {
        val icon = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.copy_icon)
        icon?.let {
            it.setBounds(0, 0, DensityUtil.dp2px(14f), DensityUtil.dp2px(14f))
            val span = ImageSpan(it, ImageSpan.ALIGN_BASELINE)
            // The two appended spaces give a gap plus one character for the icon. Example: "ab"
            // becomes "ab  " of length 4, and the span covers index 3 to 4.
            val ssb = SpannableStringBuilder("$address  ")
            ssb.setSpan(span, ssb.length - 1, ssb.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            addressView.setMText(ssb)
            addressView.setTextColor(Color.rgb(0, 9, 62))
            addressView.setOnClickListener {
                ClipboardUtils.copy(address)
                ToastUtil.show(getString(R.string.copy_success))
            }
        }
    }

    /**
     * Fetches the detail by msgId. A success also posts TransactionChangedEvent(msgId) on EventBus
     * before rendering.
     */
    private fun requestDetailByMsgId() {
        val walletId = if (TextUtils.isEmpty(this.walletId)) ApiUtil.defaultWalletId() else this.walletId
        ServiceLocator.createService(WalletApi::class.java).getMemoTransaction(walletId, msgId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(result: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    // A null result only hides the loading state and shows neither data nor error.
                    if (result == null) {
                        return
                    }
                    // A non-zero code shows the server message and switches to the error state.
                    if (result.code == 0) {
                        EventBus.getDefault().post(TransactionChangedEvent(msgId))
                        transactionDetail = result.data
                        renderDetail(transactionDetail)
                    } else {
                        ToastUtil.show(result.message)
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
     * Used for the first txId load and for every poll tick. The coin is sent in lower case.
     */
    private fun requestDetailByTxId() {
        val walletId = if (TextUtils.isEmpty(this.walletId)) ApiUtil.defaultWalletId() else this.walletId
        ServiceLocator.createService(WalletApi::class.java).getTransactionDetail(
            walletId,
            coin?.toLowerCase(),
            txId
        )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionDetailData>>(this) {
                override fun onSuccess(result: HttpResult<TransactionDetailData>?) {
                    hideLoading()
                    if (result == null) {
                        return
                    }
                    // A non-zero code only toasts, so a poll that receives an error code keeps the
                    // screen and the interval running.
                    if (result.code == 0) {
                        transactionDetail = result.data
                        renderDetail(transactionDetail)
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                // A failed first load shows the error state. A failing poll shows nothing and
                // repeats silently every 2 s until the transaction is checked or the activity is
                // destroyed.
                override fun onError(responseThrowable: ApiException) {
                    hideLoading()
                    if (pollDisposable == null) {
                        ToastUtil.show(responseThrowable.message)
                        showError()
                    }
                }
            })
    }


    companion object {

        /**
         * The extra keys must match those read in initData. The detail object must be Serializable
         * to survive the intent.
         */
        fun launch(context: Context?, coin: String?, txId: String?, transactionDetailData: TransactionDetailData) {
            val intent = Intent(context, MemoTransactionDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("txId", txId)
            intent.putExtra("transactionDetailData", transactionDetailData)
            context?.startActivity(intent)
        }

        /**
         * Builds a VIEW intent for the app's own scheme and authority, which leads to initData's
         * msgId path. No wId is added, so the default wallet is used.
         */
        fun startByMsgId(context: Context, msgId: String) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val builder = Uri.Builder()
            builder.run {
                scheme(AppConfig.scheme)
                authority(AppConfig.authority)
                // This path string, together with the msgId query parameter, must match what the
                // activity's deep-link handling expects. parseIntent reads only msgId and wId from
                // it.
                appendPath("transaction/detail/memo")
                appendQueryParameter("msgId", msgId)
            }
            intent.data = builder.build()
            context.startActivity(intent)
        }
    }

}
