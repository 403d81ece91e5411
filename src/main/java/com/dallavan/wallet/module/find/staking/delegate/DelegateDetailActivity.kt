/*
 * Shows one staking transaction passed in through Launcher.start2Pages and keeps the view current
 * until the server marks it checked. requestData reads the intent extras and calls bindViews.
 * bindViews sets labels by message type, the status image and text, and copyable address rows.
 * While the item is unchecked it starts a two-second interval that calls requestDetail. A
 * successful response replaces transactionItem and runs bindViews again, so binding repeats on
 * every poll and must give the same result when run twice. A checked result disposes the interval,
 * and onPause and onResume stop and restart the status frame animation.
 */
package com.dallavan.wallet.module.find.staking.delegate

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.databinding.ActivityDelegateDetailBinding
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CopyUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.widget.MTextView
import io.reactivex.functions.Consumer
import io.reactivex.disposables.Disposable
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import io.reactivex.Observable
import java.util.Locale
import java.util.concurrent.TimeUnit

@StabilityInferred(parameters = 0)
class DelegateDetailActivity : BaseBindingActivity<ActivityDelegateDetailBinding>() {
    private var coin: String? = null
    private var type: String? = null
    private var transactionItem: TransactionItem? = null
    /**
     * Holds the polling subscription; it stays non-null after the first start, so later bindViews
     * calls never open a second interval.
     */
    private var pollDisposable: Disposable? = null
    /**
     * Id sent with each detail request: the item's _id when present, otherwise the tx_id captured
     * on an earlier bind.
     */
    private var transactionId: String? = null
    /**
     * Taken once from the intent item and not refreshed from poll results, so every request names
     * that first validator.
     */
    private var validatorAddress: String? = null

    override fun getTitleId(): Int {
        return R.string.staking_detail
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the explorer link is handled here; it opens whatever explorer_url the most recently
        // bound item carries.
        if (v?.id == R.id.explorer_text) {
            BaseHybridActivity.startH5Page(this, transactionItem?.explorer_url)
        }
    }

    public override fun onPause() {
        super.onPause()

        //stop动画
        val animationDrawable = binding.statusImage.drawable
        // The drawable is whichever image bindViews last set; it is only touched when it is an
        // AnimationDrawable.
        if (animationDrawable is AnimationDrawable) {
            if (animationDrawable.isRunning) {
                animationDrawable.stop()
            }
        }
    }

    public override fun onResume() {
        super.onResume()

        //play动画
        val animationDrawable = binding.statusImage.drawable
        if (animationDrawable is AnimationDrawable) {
            if (!animationDrawable.isRunning) {
                animationDrawable.start()
            }
        }
    }

    override fun registerListener() {
        super.registerListener()
        binding.explorerText.setOnClickListener(this)
    }

    override fun requestData() {
        super.requestData()
        val intent = intent
        // These keys must match the ones written by Launcher.start2Pages.
        coin = intent.getStringExtra("coin")
        transactionItem = intent.getSerializableExtra("transactionItem") as TransactionItem?

        type = transactionItem?.type
        validatorAddress = transactionItem?.validator_address

        //bind view and data
        bindViews()
    }

    private fun bindViews() {
        // Without an item nothing is bound and no polling starts, so the layout keeps its default
        // text.
        if (transactionItem == null) {
            return
        }

        // A type not listed here matches no branch, and the type and validator labels keep their
        // previous text.
        when (type) {
            "add/delegate", "cosmos-sdk/MsgDelegate" -> {
                binding.typeText.text = getString(R.string.staking_detail_staking)
                binding.validatorLabel.text = getString(R.string.validator)
            }
            "cosmos-sdk/MsgRedelegate" -> {
                binding.typeText.text = getString(R.string.staking_redelegate)
                binding.validatorLabel.text = getString(R.string.staking_redelegate_from)
            }
            "cosmos-sdk/MsgBeginRedelegate" -> {
                binding.typeText.text = getString(R.string.validator_set_select2)
                binding.validatorLabel.text = getString(R.string.validator)
                binding.addressLabel.text = getString(R.string.validator_redelegate_from)
                // These rows are only ever made visible, never hidden again, on later binds.
                binding.newValidatorLabel.visibility = View.VISIBLE
                binding.txNewAuthAddress.visibility = View.VISIBLE
                setAddressText(binding.txNewAuthAddress, transactionItem?.validator_dst_address ?: "")
            }
            "cosmos-sdk/MsgUndelegate" -> {
                binding.typeText.text = getString(R.string.staking_undelegate)
                binding.validatorLabel.text = getString(R.string.validator_original)
            }
            "cosmos-sdk/MsgWithdrawDelegationReward" -> {
                binding.typeText.text = getString(R.string.staking_reward_withdraw)
                binding.validatorLabel.text = getString(R.string.staking_delegator)
            }
        }
        binding.amountText.text = transactionItem?.value + " " + coin
        setAddressText(binding.txAuthAddress, transactionItem?.validator_address ?: "")
        binding.feeText.text = BigDecimalUtil.formatCoinAmount(transactionItem?.fee) + " " + coin

        // A missing flag counts as false, so an item without check shows the pending state and
        // keeps polling.
        val check = transactionItem?.check ?: false
        val success = transactionItem?.success ?: false
        if (check) {
            if (success) {
                binding.statusImage.setImageResource(R.drawable.success_pic)
                binding.statusText.setText(R.string.staking_detail_completed)
            } else {
                binding.statusImage.setImageResource(R.drawable.failed_pic)
                binding.statusText.setText(R.string.staking_detail_failed)
            }
        } else {
            binding.statusImage.setImageResource(R.drawable.staking_undeliver)
            binding.statusText.setText(R.string.staking_detail_undeliver)
        }

        val txId = transactionItem?.tx_id ?: ""
        val id = transactionItem?._id ?: ""
        // Example: a first bind with an empty _id and tx_id "abc" sets transactionId to "abc". A
        // later result with _id "x" switches it to "x", while one with an empty _id keeps "abc"
        // and ignores its own tx_id.
        if (!TextUtils.isEmpty(id)) {
            transactionId = id
        } else if (TextUtils.isEmpty(transactionId)) {
            transactionId = txId
        }
        setAddressText(binding.txTransactionId, txId)


        // Started here as well as in onResume because each bind replaces the drawable with a new
        // image.
        val animationDrawable = binding.statusImage.drawable
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }

        binding.timeText.text = TimeUtil.formatLong2Time(transactionItem?.time ?: 0)

        // poll the detail every 2 seconds until the transaction is checked
        if (!check) {
            if (pollDisposable == null) {
                // The first tick fires at once and then every two seconds; bindUntilEvent ends the
                // stream on destroy even if the transaction never becomes checked.
                pollDisposable = Observable.interval(0, 2, TimeUnit.SECONDS)
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(Consumer<Long> { requestDetail() })
            }
        } else {
            // Disposing stops further ticks, but a response already in flight can still call
            // bindViews once more.
            pollDisposable?.dispose()
        }
    }

    private fun requestDetail() {
        // A missing coin, validator or id makes this tick return silently, and the next tick tries
        // again.
        val coinT: String = coin?.lowercase(Locale.ROOT) ?: return
        val validator = validatorAddress ?: return
        val txId = transactionId ?: return

        ServiceLocator.createService(NodeApi::class.java)
            .validatorTransaction(coinT, validator, txId)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionItem>>(this) {
                    override fun onSuccess(detailDataHttpResult: HttpResult<TransactionItem>) {
                        // Only code 0 counts as success; any other code shows the server message
                        // and leaves the current binding untouched.
                        if (detailDataHttpResult.code == 0) {
                            transactionItem = detailDataHttpResult.data
                            bindViews()
                        } else {
                            ToastUtil.show(detailDataHttpResult.message)
                        }
                    }

                    // Errors are only logged, so polling simply continues on the next tick.
                    override fun onError(responseThrowable: ApiException) {
                        LogUtil.e("DelegateDetailActivity", responseThrowable.message)
                    }
                })
    }

    /**
     * Shows content followed by a 14dp copy icon and makes the whole view copy content when
     * tapped.
     */
    private fun setAddressText(textView: MTextView, content: String) {
        val span: ImageSpan
        // If the icon cannot be loaded the view is left untouched, with no text and no click
        // handler.
        val drawable: Drawable = ContextCompat.getDrawable(AppModule.provideContext(), R.drawable.copy_pic) ?: return
        drawable.setBounds(0, 0, ScreenUtil.dp2px(14f), ScreenUtil.dp2px(14f))
        span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)
        // Two spaces are appended and the image covers only the last one, which leaves a gap
        // before the icon. For "abc" the text is 5 characters long and the span covers index 4 to
        // 5.
        val spannableStringBuilder = SpannableStringBuilder(content + "  ")
        spannableStringBuilder.setSpan(span, spannableStringBuilder.length - 1, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setMText(spannableStringBuilder)
        textView.setTextColor(-0xfff6c2)
        textView.minHeight = ScreenUtil.dp2px(20f)

        textView.setOnClickListener {
            // Copies content without the two trailing spaces added for the icon.
            CopyUtil.copy(content)
            ToastUtil.show(getString(R.string.copy_success))
        }
    }

    companion object Launcher {
        /**
         * The item travels as a Serializable extra, which requestData casts back to
         * TransactionItem.
         */
        fun start2Pages(context: Context, coin: String?, transactionItem: TransactionItem?) {
            val intent = Intent(context, DelegateDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("transactionItem", transactionItem)
            context.startActivity(intent)
        }
    }
}
