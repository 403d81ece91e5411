/*
 * Shows the details of a single staking transaction passed in through the launching intent, and
 * keeps refreshing them until the transaction is confirmed. start2 packs the coin name and a
 * TransactionItem into the intent, b() reads them back and calls bindTransactionViews, which fills
 * every view from the current item. While the item's check flag is false, bindTransactionViews
 * starts a two-second poll that calls fetchDetail. Each successful response replaces
 * transactionItem and calls bindTransactionViews again, so all of these methods share the same
 * fields. The status icon may be an AnimationDrawable, which onResume and onPause start and stop.
 */
package com.dallavan.wallet.main.staking.delegate

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.util.AppContext
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClipboardUtils
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.TimeUtils
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.Logger2
import com.dallavan.wallet.widget.MTextView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class DelegateDetailActivity : BaseActionbarActivity() {
    /**
     * Holds the polling subscription. bindTransactionViews creates it only while this field is
     * null, so repeated rebinds never stack a second interval.
     */
    private var timerDisposable: Disposable? = null
    private var transactionItem: TransactionItem? = null
    /**
     * Set only once in b() from the initial item, so every poll request sends the first item's
     * validator address, whatever later results contain.
     */
    private var validatorAddress: String? = null
    private var coin: String? = null
    /**
     * Request key for fetchDetail, recomputed on every bind from the current item's _id and tx_id.
     */
    private var transactionId: String? = null
    /**
     * Like validatorAddress, this is read only in b(), so on each rebind the label switch uses the
     * type of the item the activity was started with.
     */
    private var type: String? = null

    companion object {
        /**
         * The item travels as an extra and is read back in b() with getSerializableExtra under the
         * same "transactionItem" key, so the two key strings must stay identical.
         */
        fun start2(context: Context, coin: String?, item: TransactionItem?) {
            val intent = Intent(context, DelegateDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("transactionItem", item)
            context.startActivity(intent)
        }
    }

    override fun a(): Int {
        return R.layout.activity_delegate_detail
    }

    /**
     * If the extra is missing, transactionItem is null and bindTransactionViews returns at once,
     * so no views are filled and no polling starts.
     */
    override fun b() {
        super.b()
        val intent = intent
        coin = intent.getStringExtra("coin")
        transactionItem = intent.getSerializableExtra("transactionItem") as TransactionItem?
        type = transactionItem?.type
        validatorAddress = transactionItem?.validator_address
        bindTransactionViews()
    }

    override fun d() {
        super.d()
        findViewById<TextView>(R.id.tx_search_for_more).setOnClickListener(this)
    }

    override fun f(): Int {
        return R.string.trade_detail
    }

    /**
     * A null explorer_url is still passed on to BaseHybridActivity.a. This method does not check
     * it.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        if (view == null) {
            return
        }
        when (view.id) {
            R.id.tx_search_for_more -> BaseHybridActivity.a(
                this,
                transactionItem?.explorer_url
            )
        }
    }

    /**
     * If the copy_icon drawable cannot be loaded, the view is left untouched: no text, no colour
     * and no click handler are set.
     */
    private fun setCopyableText(tv: MTextView, text: String) {
        val drawable =
            ContextCompat.getDrawable(AppContext.b(), R.drawable.copy_icon)

        if(null != drawable) {
            drawable.setBounds(
                0,
                0,
                DensityUtil.a(14f),
                DensityUtil.a(14f)
            )
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
            // Two spaces are appended so that the image span can replace the last one and leave a
            // gap. For "abc", the builder is "abc  " with length 5, and the span covers index 4 to
            // 5.
            val spannableString = SpannableStringBuilder("$text  ")
            spannableString.setSpan(
                imageSpan,
                spannableString.length - 1,
                spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            tv.mText = spannableString
            tv.setTextColor(-0xfff6c2)
            tv.minHeight = DensityUtil.a(20f)
            // The click handler copies only the plain text, without the spaces or the icon. Each
            // rebind replaces the previous listener.
            tv.setOnClickListener {
                ClipboardUtils.a(text)
                ToastUtil.a(getString(R.string.copy_success))
            }
        }

    }

    private fun bindTransactionViews() {
        if (transactionItem == null) {
            return
        }
        // An unrecognised type leaves the layout's default texts in the type and amount-title
        // views.
        when (type) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                findViewById<TextView>(R.id.tx_business_type).text = getString(R.string.delegate)
                findViewById<TextView>(R.id.tx_business_amount_title).text =
                    getString(R.string.delegate_amount)
            }
            "cosmos-sdk/MsgUndelegate" -> {
                findViewById<TextView>(R.id.tx_business_type).text =
                    getString(R.string.release_delegate)
                findViewById<TextView>(R.id.tx_business_amount_title).text =
                    getString(R.string.release_amount)
            }
            "cosmos-sdk/MsgRedelegate" -> {
                findViewById<TextView>(R.id.tx_business_type).text =
                    getString(R.string.repeat_profit)
                findViewById<TextView>(R.id.tx_business_amount_title).text =
                    getString(R.string.repeat_amount)
            }
            "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                findViewById<TextView>(R.id.tx_business_type).text =
                    getString(R.string.extract_profit)
                findViewById<TextView>(R.id.tx_business_amount_title).text =
                    getString(R.string.extract_amount)
            }
            "cosmos-sdk/MsgBeginRedelegate" -> {
                findViewById<TextView>(R.id.tx_business_type).text =
                    getString(R.string.transfer_delegate)
                findViewById<TextView>(R.id.tx_business_amount_title).text =
                    getString(R.string.delegate_amount)
                findViewById<TextView>(R.id.tx_auth_address_title).text =
                    getString(R.string.transfer_origin_auth_address)
                // Only this branch makes the new-address rows visible. No branch hides them again.
                findViewById<TextView>(R.id.tx_new_auth_address_title).visibility =
                    View.VISIBLE
                findViewById<MTextView>(R.id.tx_new_auth_address).visibility =
                    View.VISIBLE
                val validatorDstAddress = transactionItem?.validator_dst_address ?: ""
                findViewById<MTextView>(R.id.tx_new_auth_address).apply {
                    setCopyableText(this, validatorDstAddress)
                }
            }
        }
        // A null value or coin is interpolated as the text "null".
        findViewById<TextView>(R.id.tx_coin_amount_and_coin_type).text = "${transactionItem?.value} $coin"
        val validatorAddress = transactionItem?.validator_address ?: ""
        findViewById<MTextView>(R.id.tx_auth_address).apply {
            setCopyableText(this, validatorAddress)
        }
        findViewById<TextView>(R.id.tx_fee).text =
            "${BigDecimalUtil.i(transactionItem?.fee)} $coin"
        // Missing flags count as false, so an item without check is shown as pending and starts
        // polling.
        val check = transactionItem?.check ?: false
        val success = transactionItem?.success ?: false
        if (check) {
            if (success) {
                findViewById<ImageView>(R.id.image_status_icon).setImageResource(R.drawable.transaction_success)
                findViewById<TextViewWithCustomFont>(R.id.tx_status_describe).setText(R.string.trade_success)
            } else {
                findViewById<ImageView>(R.id.image_status_icon).setImageResource(R.drawable.transaction_failed)
                findViewById<TextViewWithCustomFont>(R.id.tx_status_describe).setText(R.string.trade_failed)
            }
        } else {
            findViewById<ImageView>(R.id.image_status_icon).setImageResource(R.drawable.anim_packing)
            findViewById<TextViewWithCustomFont>(R.id.tx_status_describe).setText(R.string.to_be_included)
        }
        val txId = transactionItem?.tx_id ?: ""
        val itemId = transactionItem?._id ?: ""
        // The ID is chosen in this order: a non-empty _id, then an earlier non-empty
        // transactionId, then tx_id. For example, a first bind with _id "" and tx_id "T1" gives
        // "T1", and a later result with _id "X" gives "X".
        transactionId = if (itemId.isNotEmpty()) {
            itemId
        } else if (transactionId.isNullOrEmpty()) {
            txId
        } else {
            transactionId
        }

        // The view always shows tx_id, even when transactionId was taken from _id.
        findViewById<MTextView>(R.id.tx_transaction_id).apply {
            setCopyableText(this, txId)
        }

        // Starts the animation right after binding. This matters when the pending icon has just
        // been set, because onResume has already run by then.
        val drawable = findViewById<ImageView>(R.id.image_status_icon).drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
        // A missing time is passed to TimeUtils.a as 0.
        val time = transactionItem?.time ?: 0L
        findViewById<TextView>(R.id.tx_time).text = TimeUtils.a(time)

        // Poll the transaction every two seconds until it has been checked
        if (!check) {
            // The interval's initial delay is 0, so the first fetch happens immediately.
            // bindUntilEvent(DESTROY) ends the poll together with the activity.
            if (timerDisposable == null) {
                timerDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                    .compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(object : Consumer<Long> {
                        override fun accept(t: Long?) {
                            Logger2.d("MemoTransactionDetailActivity", "t = $t")
                            fetchDetail()
                        }
                    })
            }
        } else {
            // The first result reporting check stops the poll. The disposed subscription stays in
            // the field, so no later bind can start a new one.
            timerDisposable?.let {
                it.dispose()
            }
        }
    }

    /**
     * The request sends the lower-cased coin, the initial validator address and the current
     * transactionId. An error is only logged, and the next tick simply tries again.
     */
    private fun fetchDetail() {
        ServiceLocator.createService(WalletApi::class.java)
            .a(ApiUtil.getXWID(), coin?.toLowerCase(), validatorAddress, transactionId)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionItem>?>(this) {
                override fun onError(responseThrowable: ApiException) {
                    Logger2.d("DelegateDetailActivity", responseThrowable.message)
                }

                override fun onSuccess(t: HttpResult<TransactionItem>?) {
                    handleResult(t)
                }

                private fun handleResult(result: HttpResult<TransactionItem>?) {
                    if (result == null) {
                        return
                    }
                    // Code 0 is treated as success. If data is null, bindTransactionViews returns
                    // early, nothing is redrawn and polling goes on.
                    if (result.code == 0) {
                        transactionItem = result.data
                        bindTransactionViews()
                    } else {
                        // A non-zero code passes the server message to ToastUtil.a, which can
                        // repeat on every two-second tick while the errors continue.
                        ToastUtil.a(result.message)
                    }
                }
            })
    }

    /**
     * Restarts the pending animation after returning to the foreground. The isRunning check avoids
     * restarting an animation that is already running.
     */
    override fun onResume() {
        super.onResume()
        val drawable = findViewById<ImageView>(R.id.image_status_icon).drawable
        if (drawable is AnimationDrawable) {
            if (!drawable.isRunning) {
                drawable.start()
            }
        }
    }

    /**
     * Stops the animation while the activity is not in the foreground. Polling itself is not
     * paused here.
     */
    override fun onPause() {
        super.onPause()
        val drawable = findViewById<ImageView>(R.id.image_status_icon).drawable
        if (drawable is AnimationDrawable) {
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }
}
