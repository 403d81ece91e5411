/*
 * Shows a TRX staking screen with two tabs, my votes and super nodes, under a header that displays
 * balance, vote count, reward and available power, and lets the user vote or withdraw the reward.
 * requestData loads a TrxBalance through TrxBalanceFetcher, and bindBalance fills the header and
 * wires its buttons to the companion click handlers, which call back into the activity. A
 * withdrawal is one Rx chain: block data and server time are zipped, signed with the entered
 * password and broadcast. A successful send posts BalanceUpdateEvent, which this activity receives
 * through onUpdateBalance while registered with EventBus, so the balance is fetched again.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import com.dallavan.wallet.util.toast.toast
import android.view.View
import android.widget.TextView
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityTrxSuperNodeListBinding
import com.dallavan.wallet.model.response.ServerTime
import com.dallavan.wallet.model.response.transaction.SendTxResponse
import com.dallavan.wallet.model.response.trx.TrxBalance
import com.dallavan.wallet.model.response.trx.TrxBlock
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.PasswordUtil
import com.dallavan.wallet.util.wallet.Numeric
import com.dallavan.wallet.util.wallet.SignUtil
import com.dallavan.wallet.widget.CommonBottomDialog
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.BalanceUpdateEvent
import io.reactivex.functions.BiFunction
import org.greenrobot.eventbus.EventBus
import com.walletconnect.CardanoApi
import com.walletconnect.NetworkBoundResource
import io.reactivex.ObservableSource
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletApi2
import io.reactivex.Observable
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.proto.Tron
import com.walletconnect.AppLogger

class TRXSuperNodeListActivity :
    BaseBindingActivity<ActivityTrxSuperNodeListBinding>() {

    /**
     * 初始化View
     */
    override fun initializeView() {
        super.initializeView()
        // The order of adding fixes the tab positions: 0 is my votes and 1 is super nodes. The
        // fixed count of 2 in onPageSelected and the styling of tab 0 further down both depend on
        // there being exactly these two tabs.
        val pagerItems = FragmentPagerItems(this)
        pagerItems.add(
            FragmentPagerItem.of(
                this.getString(R.string.staking_trx_vote_tab_my_votes),
                TrxMyVoteListFragment::class.java
            )
        )
        pagerItems.add(
            FragmentPagerItem.of(
                this.getString(R.string.staking_trx_vote_tab_super_nodes),
                TrxSuperNodeListFragment::class.java
            )
        )
        val pagerAdapter =
            FragmentPagerItemAdapter(this.supportFragmentManager, pagerItems)
        binding.viewPager.adapter = pagerAdapter
        binding.indicator.setViewPager(binding.viewPager)

        // With only two pages, a limit of 2 keeps both fragments retained by the ViewPager, so
        // switching tabs does not rebuild the other page.
        binding.viewPager.offscreenPageLimit = 2
        binding.indicator.setOnPageChangeListener(object :
            androidx.viewpager.widget.ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // do nothing
            }

            // Restyles every tab on each selection. For example, selecting position 1 sets tab 0
            // to 14f without fake bold and tab 1 to 16f with fake bold. Each tab item layout must
            // contain a TextView with id sts_tab_item_title.
            override fun onPageSelected(position: Int) {
                for (i in 0 until 2) {
                    val tab = binding.indicator.getTabAt(i)
                    val textView = tab.findViewById<TextView>(R.id.sts_tab_item_title)
                    if (i == position) {
                        textView.paint.isFakeBoldText = true
                        textView.textSize = 16f
                    } else {
                        textView.paint.isFakeBoldText = false
                        textView.textSize = 14f
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // do nothing
            }
        })

        // The selected style for tab 0 is applied directly below, matching what onPageSelected
        // would apply for position 0.
        binding.viewPager.setCurrentItem(0, false)
        // set initial state
        val tab: View = binding.indicator.getTabAt(0)
        val textView = tab.findViewById<TextView>(R.id.sts_tab_item_title)
        textView.paint.isFakeBoldText = true
        textView.textSize = 16f
    }

    override fun getRightLastIconId(): Int = R.drawable.right_help_icon

    override fun getTitleCharSequence(): CharSequence {
        return "TRX"
    }

    /**
     * Opens a bottom dialog that explains the TRX vote rules; it is reached through the right-hand
     * help icon set in getRightLastIconId.
     */
    override fun onRightLastIconClick(view: View) {
        CommonBottomDialog.newInstance(
            this.getString(R.string.trx_vote_rule),
            this.getString(R.string.trx_vote_rule_content)
        ).show(supportFragmentManager)
    }


    override fun registerListener() {
        super.registerListener()
        // Registration is required for onUpdateBalance to receive BalanceUpdateEvent; onDestroy
        // removes it again.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 请求数据
     */
    override fun requestData() {
        super.requestData()
        // fetchData also runs from onUpdateBalance, so the header is refreshed both on first load
        // and after a successful withdrawal.
        fetchData()
    }

    private fun fetchData() {
        // A non-zero result code is shown as a toast and leaves the header unchanged; request
        // failures arrive in onError instead.
        TrxBalanceFetcher().asObservable().compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxBalance>>(this) {
                override fun onError(responseThrowable: ApiException) {
                    AppLogger.toast(this, responseThrowable.message)
                }

                override fun onSuccess(result: HttpResult<TrxBalance>) {
                    if (result.code == 0) {
                        handleBalanceResult(result)
                    } else {
                        AppLogger.toast(this, result.message)
                    }
                }
            })

    }

    /**
     * Null data leaves every view as it was. The click listeners capture this data object, so each
     * rebind replaces them with lambdas that see the latest values.
     */
    fun bindBalance(data: TrxBalance?) {
        if (data == null) {
            return
        }
        binding.toolbar.tvBalance.text = data.balance_show
        binding.toolbar.tvVoteCount.text = data.vote_count
        binding.toolbar.tvReward.text = data.reward_show
        binding.toolbar.tvAvailablePower.text = data.available_power
        binding.toolbar.tvVote.setOnClickListener {
            onVoteButtonClick(data.available_power, this, it)
        }
        // reward button
        val withdrawButton = binding.toolbar.tvWithdraw;
        // If reward_show compares at or below zero, the withdraw button is greyed and made
        // unclickable; otherwise it is accented and clickable. For example, "0" disables it and
        // "1.5" enables it.
        if (BigDecimalUtil.compareWithZero(data.reward_show) <= 0) {
            withdrawButton.setTextColor(getColor(R.color.colorDisable))
            withdrawButton.isClickable = false
        } else {
            // withdraw balance
            withdrawButton.isClickable = true
            withdrawButton.setTextColor(getColor(R.color.colorAccent))
            withdrawButton.setOnClickListener {
                onWithdrawButtonClick(data, this, withdrawButton, it)
            }
        }

        // This view opens the vote list, or the vote tip when there is no available power.
        binding.textView.setOnClickListener {
            onVoteListButtonClick(data.available_power, this, it)
        }
    }

    companion object {

        // vote button click
        private fun onVoteButtonClick(
            availableVotePower: String?,
            activity: TRXSuperNodeListActivity,
            clickedView: View
        ) {
            // The tip dialog appears on the first press, before the flag is stored, and whenever
            // available power is not above zero. Staking main opens directly only when power is
            // above zero and the flag is already stored. For example, with power "100" the first
            // tap shows the tip and stores the flag, and the second tap opens staking.
            val voteDialogIsShown =
                MMKVUtil.getBoolean2("trx_vote_tip_dialog_is_shown", false)
            if (BigDecimalUtil.compareWithZero(availableVotePower) > 0 && voteDialogIsShown) {
                activity.openStakingMain()
            } else {
                // The flag is saved before the dialog is shown, so a shown tip counts even if it
                // is dismissed without confirming.
                MMKVUtil.saveBool("trx_vote_tip_dialog_is_shown", true)
                activity.showVoteTipDialog()
            }
        }

        // withdraw button click
        private fun onWithdrawButtonClick(
            data: TrxBalance,
            activity: TRXSuperNodeListActivity,
            withdrawButton: TextView,
            clickedView: View
        ) {
            // The server's isCan_withdraw flag decides the outcome: when it is true the password
            // prompt opens, and when it is false a tip is shown instead of starting a withdrawal.
            if (data.isCan_withdraw) {
                activity.showPasswordDialog()
            } else {
                AppLogger.toast(withdrawButton, 
                    activity.getString(R.string.staking_trx_can_not_withdraw_tip)
                )
            }
        }

        private fun onVoteListButtonClick(
            availableVotePower: String?,
            activity: TRXSuperNodeListActivity,
            clickedView: View
        ) {
            // With zero or negative available power, the tip is shown instead of the vote list.
            if (BigDecimalUtil.compareWithZero(availableVotePower) <= 0) {
                activity.showVoteTipDialog()
            } else {
                TrxVoteListActivity.start(activity)
            }
        }

        // password confirm
        private fun onPasswordConfirmed(s: String, activity: TRXSuperNodeListActivity) {
            // The confirmed password is passed into the signing step of withdrawBalance.
            activity.withdrawBalance(s)
        }

        // vote tip dialog confirm
        private fun onMessageDialogConfirm(activity: TRXSuperNodeListActivity, view: View) {
            // Confirming the tip always opens staking main, whatever the available power.
            activity.openStakingMain()
        }
    }

    fun openStakingMain() {
        // open staking main page
        ComposeMainActivity.start(this, "staking/main")
    }

    /**
     * 显示投票提示框
     */
    fun showVoteTipDialog() {
        MessageDialog(
            this.getString(R.string.staking_vote_dialog_title),
            this.getString(R.string.staking_vote_trx_explain),
            this.getString(R.string.confirm)
        ).setClickListener {
            onMessageDialogConfirm(this, it)
        }.show(supportFragmentManager)
    }

    /**
     * 显示密码框
     */
    fun showPasswordDialog() {
        // Only a successful password entry continues to withdrawal; when isSuccess is false,
        // nothing happens.
        PasswordUtil.showDialog(
            this
        ) { isSuccess, s ->
            if (isSuccess) {
                onPasswordConfirmed(s, this)
            }
        }
    }

    /**
     * 处理余额结果
     */
    fun handleBalanceResult(httpResult: HttpResult<TrxBalance>) {
        bindBalance(httpResult.data)
    }

    // withdraw balance
    private fun withdrawBalance(password: String) {
        // Both onSuccess and onError dismiss this progress dialog, so every outcome of the chain
        // closes it.
        this.showProgressDialog(false)
        val api2 = ServiceLocator.createService(WalletApi2::class.java)
        // zip waits for both the block request and the server-time request. BlockAndTimeZipper
        // throws on a non-zero code, which ends the chain in onError before any signing or
        // broadcasting.
        Observable.zip(
            ServiceLocator.createService(CardanoApi::class.java).getTrxBlock(),
            api2.getServerTime(), BlockAndTimeZipper()
        ).flatMap(WithdrawSigner(password))
            .flatMap(TxBroadcaster).compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SendTxResponse>>(this) {
                override fun onSuccess(httpResult: HttpResult<SendTxResponse>) {
                    this@TRXSuperNodeListActivity.dismissProgressDialog()
                    // Code 0 posts BalanceUpdateEvent, which leads to onUpdateBalance and
                    // fetchData, and shows the sent message. Code 206 shows the cannot-withdraw
                    // tip, and any other code shows the server's message.
                    val msg = when (httpResult.code) {
                        0 -> {
                            // post update balance event
                            EventBus.getDefault().post(BalanceUpdateEvent())
                            this@TRXSuperNodeListActivity.getString(R.string.staking_trx_vote_withdraw_sent_msg)
                        }

                        206 ->
                            this@TRXSuperNodeListActivity.getString(R.string.staking_trx_can_not_withdraw_tip)

                        else ->
                            httpResult.message
                    }
                    AppLogger.toast(this, msg)
                }

                override fun onError(responseThrowable: ApiException) {
                    this@TRXSuperNodeListActivity.dismissProgressDialog()
                    AppLogger.toast(this, responseThrowable.message)
                }
            })
    }

    /**
     * A stateless object used as the flatMap step that turns a signed output into a broadcast
     * request.
     */
    private object TxBroadcaster :
        (Tron.SigningOutput) -> ObservableSource<out HttpResult<SendTxResponse>> {

        override fun invoke(
            signed: Tron.SigningOutput
        ): ObservableSource<out HttpResult<SendTxResponse>> {
            // Only the hex of the encoded transaction is sent; the transaction id hex is just
            // logged.
            val txRaw: String = Numeric.toHexString(signed.encoded.toByteArray(), false)
            val txId: String = Numeric.toHexString(signed.id.toByteArray(), false)
            LogUtil.d("TrxVoteComfirmListActivity", "txRaw = $txRaw")
            LogUtil.d("TrxVoteComfirmListActivity", "txId = $txId")

            val jsonObject = JsonObject().apply {
                addProperty("tx_raw", txRaw)
            }

            // Locale.ROOT keeps the chain name "trx" the same regardless of the device locale.
            return ServiceLocator.createService(CardanoApi::class.java)
                .sendTransaction(
                    "TRX".lowercase(
                        Locale.ROOT
                    ), jsonObject
                )
        }
    }

    // sign transaction
    private class WithdrawSigner(private val password: String) :
        (Pair<TrxBlock, ServerTime>) -> ObservableSource<out Tron.SigningOutput> {
        override fun invoke(
            pair: Pair<TrxBlock, ServerTime>
        ): ObservableSource<out Tron.SigningOutput> {
            // Signs with the fetched block and the server's now_time rather than the device clock;
            // signing itself is done in SignUtil.
            return SignUtil.sign4TRXWithdrawBalance(
                password,
                pair.first,
                pair.second.now_time
            )
        }
    }

    // combine trx block with server time
    private class BlockAndTimeZipper :
        BiFunction<HttpResult<TrxBlock>, HttpResult<ServerTime>, Pair<TrxBlock, ServerTime>> {
        override fun apply(
            trxBlock: HttpResult<TrxBlock>,
            serverTime: HttpResult<ServerTime>
        ): Pair<TrxBlock, ServerTime> {
            // Both codes must be 0 to continue. If both fail, the block's message wins, because
            // trxBlock is checked first. The thrown exception reaches the observer's onError.
            return if (trxBlock.code == 0 && serverTime.code == 0) {
                Pair(trxBlock.data, serverTime.data)
            } else {
                if (trxBlock.code != 0) {
                    throw IllegalArgumentException(trxBlock.message)
                } else {
                    throw IllegalArgumentException(serverTime.message)
                }
            }
        }
    }

    /**
     * MAIN thread mode makes fetchData and the header updates that follow run on the UI thread,
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        fetchData()
    }

    /**
     * TRX余额拉取
     */
    private class TrxBalanceFetcher : NetworkBoundResource<HttpResult<TrxBalance>>() {
        /**
         * Requests the balance for the lowercased chain name; this is the network call used by
         * NetworkBoundResource.
         */
        override fun createCall(): Observable<HttpResult<TrxBalance>> {
            return ServiceLocator.createService(CardanoApi::class.java).getTrxBalance("TRX".lowercase())
        }

        /**
         * Supplies the full generic type HttpResult<TrxBalance>, which cannot be recovered from a
         * class object because of type erasure.
         */
        override fun getType(): Type {
            return TrxBalanceResponseType().type
        }
    }

    /**
     * Subclassing TypeToken captures the generic type argument so that Gson can read it at
     * runtime.
     */
    private class TrxBalanceResponseType: TypeToken<HttpResult<TrxBalance>>()
}
