/*
 * Shows one staking validator for a coin: its profile, the user's own staking position with it and
 * a paged list of the user's transactions with it, and launches the delegate, undelegate,
 * redelegate and reward-withdraw screens. The first load zips the node-detail and first-page
 * transactions requests through NodeDetailZipper, so both must succeed before anything is bound.
 * Later pages come from loadTransactions alone when the list scrolls to its end. The shared page
 * counter and transactions list tie these paths together: a full load or refresh resets page to 1,
 * load-more increments it, and a failed load-more steps it back. Buttons that start an action
 * fetch the node detail again first, so the next screen gets current validator and staking data.
 */
package com.dallavan.wallet.main.staking.node

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.RelativeLayout

import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.image.AvatarDrawableFactory
import com.dallavan.wallet.base.image.glide.GlideImageLoader
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.event.WalletRefreshEvent
import com.dallavan.wallet.main.dex.trade.DropdownPopup
import com.dallavan.wallet.main.staking.UntiedPopupWindow
import com.dallavan.wallet.main.staking.delegate.DelegateDetailActivity
import com.dallavan.wallet.main.staking.delegate.atom.AtomDelegateActivity
import com.dallavan.wallet.main.staking.delegate.atom.AtomTransferDelegateActivity
import com.dallavan.wallet.main.staking.delegate.cet.CetDelegateActivity
import com.dallavan.wallet.main.staking.delegate.cet.CetTransferDelegateActivity
import com.dallavan.wallet.mode.response.staking.node.NodeDetail
import com.dallavan.wallet.mode.response.staking.node.NodeDetailData
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.mode.response.staking.transactions.TransactionWithNode
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_node_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Expects the "coin" and "vaddr" extras written by the companion start. When choosing a screen,
 * coin is compared case-sensitively with "ATOM" and "CET", but it is sent lowercased to the API.
 */
class NodeDetailActivity : BaseActionbarActivity() {
    private var coin = ""
    private var address = ""
    /**
     * Owned here and handed by reference to NodeDetailAdapter, so it is mutated in place and the
     * adapter is notified with refreshData rather than the list being replaced.
     */
    private var transactions: ArrayList<TransactionItem>? = null
    private var adapter: NodeDetailAdapter? = null
    /**
     * Page index of the transactions request, starting at 1; it is raised before a load-more
     * request and rolled back by decrementPage if that request fails.
     */
    private var page = 1

    override fun getContentLayoutId(): Int {
        return R.layout.activity_node_detail
    }

    override fun getTitleResId(): Int {
        return R.string.node_detail
    }

    override fun initStatusBar() {
        StatusBarUtil.setColor(this, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun initData() {
        super.initData()
        // These reads come before the adapter is built and before loadDetailAndTransactions,
        // because both use coin and address.
        coin = intent.getStringExtra("coin")
        address = intent.getStringExtra("vaddr")
        transactions = ArrayList()
        adapter = NodeDetailAdapter(this, coin, transactions)
        adapter?.setOnOperateClickListener(object : NodeDetailAdapter.OnOperateClickListener {
            override fun onOperateClick(type: Int, transactionItem: TransactionItem) {
                // A quick repeat tap is dropped so only one detail screen opens; the type argument
                // is not used, and every row opens DelegateDetailActivity.
                if (ClickUtils.isFastClick()) {
                    return
                }
                DelegateDetailActivity.start(this@NodeDetailActivity, coin, transactionItem)
            }
        })
        rv_node_detail!!.adapter = adapter
        // showProgress here pairs with showContent or showError in the zipped request's callbacks.
        showProgress()
        loadDetailAndTransactions()
    }

    override fun initViews() {
        super.initViews()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_node_detail!!.layoutManager = layoutManager
        val itemDecoration = LinearItemDecoration(0, DensityUtil.dp2px(12f))
        rv_node_detail!!.addItemDecoration(itemDecoration)
        rv_node_detail!!.isNestedScrollingEnabled = false
    }

    override fun initListeners() {
        super.initListeners()
        EventBus.getDefault().register(this)
        // Starts as true so the first scroll to the end can request page 2; loadTransactions later
        // replaces this with the server's has_next.
        rv_node_detail!!.setHasMoreData(true)
        rv_node_detail!!.setRecyclerViewListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // page is raised before the request so loadTransactions asks for the next page;
                // for example, after the first load, page goes from 1 to 2.
                page++
                loadTransactions()
            }
        })
    }

    /**
     * Called after a wallet refresh event; unlike onRefresh, it resets to page 1 without showing
     * the progress state.
     */
    override fun refreshData() {
        page = 1
        loadDetailAndTransactions()
    }

    override fun onRefresh() {
        page = 1
        showProgress()
        loadDetailAndTransactions()
    }

    /**
     * Runs on the main thread for each WalletRefreshEvent posted to the default EventBus, which
     * this activity joins in initListeners.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: WalletRefreshEvent) {
        // Waits two seconds, then calls refreshData once from onNext; a second event inside that
        // window schedules a second reload.
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(ServiceLocator.forProvider<Long>(this))
                .subscribe(object : SimpleObserver<Long>() {
                    override fun onNext(t: Long) {
                        refreshData()
                    }
                })
    }

    /**
     * Requests the node detail and the current page of transactions, 10 per page, and binds them
     * only when both arrive, since zip pairs one emission from each.
     */
    private fun loadDetailAndTransactions() {
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        val nodeDetailObservable = apiService.getNodeDetail(coin.lowercase(Locale.getDefault()), address, ApiUtil.getXWID())
        val transactionsObservable = apiService.getNodeTransactions(coin.lowercase(Locale.getDefault()), address, ApiUtil.getXWID(), page, 10)
        val nodeDetailZipper = NodeDetailZipper()
        // If either response has a non-zero code, NodeDetailZipper throws and the zipped stream
        // ends with an error instead of reaching onSuccess.
        Observable.zip<HttpResult<NodeDetail?>, HttpResult<TransactionWithNode?>, NodeDetailData>(
                nodeDetailObservable, transactionsObservable, nodeDetailZipper)
                .compose(ServiceLocator.forProvider<NodeDetailData>(this))
                .subscribe(object : ServiceLocator.HttpObserver<NodeDetailData>(this) {
                    override fun onSuccess(data: NodeDetailData) {
                        hideRefreshing()
                        showContent()
                        val nodeDetail = data.nodeDetail
                        bindValidator(nodeDetail)
                        bindStaking(nodeDetail)
                        val transactionWithNode = data.transactionWithNode
                        val list = transactionWithNode?.data
                        // On page 1, a non-empty list replaces the shown transactions and shows
                        // the history title; an empty or null list only hides the title.
                        if (page == 1) {
                            if (list != null && CollectionUtil.isNotEmpty(list)) {
                                tx_trade_history_title!!.visibility = View.VISIBLE
                                transactions?.clear()
                                transactions?.addAll(list)
                            } else {
                                tx_trade_history_title!!.visibility = View.GONE
                            }
                        } else {
                            // On later pages, rows are appended and nothing is cleared.
                            if (list != null && CollectionUtil.isNotEmpty(list)) {
                                transactions?.addAll(list)
                            }
                        }
                        // The header depends on whether the user has any position with this node.
                        // With none, the plain setting background is used and the delegate block
                        // is hidden; otherwise the node header and content images are shown.
                        if (isStakingEmpty(nodeDetail)) {
                            setBlueBgImage(360, 119, R.drawable.setting_background)
                            image_content_bg!!.setImageResource(0)
                            ll_delegate_container!!.visibility = View.GONE
                        } else {
                            action_bar!!.setBackgroundResource(R.drawable.node_detail_header_bg)
                            setContentBgImage(359, 371, R.drawable.node_detail_content_bg)
                            ll_delegate_container!!.visibility = View.VISIBLE
                        }
                        adapter?.refreshData()
                    }

                    override fun onError(e: ApiException?) {
                        showError()
                        hideRefreshing()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Fetches only the transactions for the current page on load-more; on success, the page
     * counter is taken from the server's curr_page.
     */
    private fun loadTransactions() {
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        val transactionsObservable = apiService.getNodeTransactions(coin.lowercase(Locale.getDefault()), address, ApiUtil.getXWID(), page, 10)
        transactionsObservable
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionWithNode?>?>(this) {
                    override fun onSuccess(result: HttpResult<TransactionWithNode?>?) {
                        if (result == null) {
                            return
                        }
                        // Stops the load-more indicator for both the success branch and the
                        // non-zero-code branch below.
                        rv_node_detail!!.stopLoadMore()
                        if (result.code == 0) {
                            val transactionWithNode = result.data
                            if (transactionWithNode != null) {
                                // Taking curr_page keeps the counter in step with the page the
                                // server returned; if the server reports 1, a non-empty list
                                // replaces the current rows instead of appending.
                                page = transactionWithNode.curr_page
                                val list = transactionWithNode.data
                                if (page == 1) {
                                    if (list != null && CollectionUtil.isNotEmpty(list)) {
                                        transactions?.clear()
                                        transactions?.addAll(list)
                                    }
                                } else {
                                    if (list != null && CollectionUtil.isNotEmpty(list)) {
                                        transactions?.addAll(list)
                                    }
                                }
                                adapter?.refreshData()
                                // has_next from the server decides whether another scroll to the
                                // end triggers onLoadMore.
                                rv_node_detail!!.setHasMoreData(transactionWithNode.has_next)
                            }
                        } else {
                            ToastUtil.show(result.message)
                            // A failed page is rolled back, so the next load-more asks for the
                            // same page again.
                            decrementPage()
                        }
                    }

                    override fun onError(e: ApiException?) {
                        rv_node_detail!!.stopLoadMore()
                        ToastUtil.show(e?.message)
                        decrementPage()
                    }
                })
    }

    /**
     * Steps page back by one but never below 1; page 3 becomes 2, while page 1 becomes 0 and is
     * clamped back to 1.
     */
    private fun decrementPage() {
        page--
        if (page < 1) {
            page = 1
        }
    }

    /**
     * Scales the image to full screen width while keeping the given aspect ratio, using integer
     * arithmetic; with a 1080 px screen and 360 by 119, the height is 1080*119/360 = 357 px.
     */
    private fun setBlueBgImage(imageWidth: Int, imageHeight: Int, resId: Int) {
        val params = image_blue_bg!!.layoutParams as RelativeLayout.LayoutParams
        params.width = DensityUtil.screenWidth()
        params.height = params.width * imageHeight / imageWidth
        image_blue_bg!!.layoutParams = params
        image_blue_bg!!.setImageResource(resId)
    }

    // Sizes the content background from its own layout params
    private fun setContentBgImage(imageWidth: Int, imageHeight: Int, resId: Int) {
        val params = image_content_bg!!.layoutParams as RelativeLayout.LayoutParams
        params.width = DensityUtil.screenWidth()
        // With a 1080 px screen and 359 by 371, the height is 1080*371/359, truncated to 1116 px.
        params.height = params.width * imageHeight / imageWidth
        image_content_bg!!.layoutParams = params
        image_content_bg!!.setImageResource(resId)
    }

    /**
     * Fills the validator header; every field is read with safe calls, so a missing detail or
     * validator does not stop the binding.
     */
    private fun bindValidator(nodeDetail: NodeDetail?) {
        val validator = nodeDetail?.validator
        val isJailed = validator?.jailed ?: false
        // The generated avatar is built from the validator's name and address and passed to
        // GlideImageLoader as the default drawable next to logo_url.
        val defaultDrawable = AvatarDrawableFactory.create(
                validator?.validator_name,
                validator?.validator_address,
                40,
                40,
                20
        )
        GlideImageLoader.get(this, validator?.logo_url, image_node_icon, defaultDrawable)
        tx_node_name!!.text = validator?.validator_name
        tx_node_address!!.text = validator?.validator_address
        tx_tokens_amount!!.setText(validator?.tokens)
        tx_vote_right_percent!!.text = "(" + validator?.voting_rights + "%)"
        tx_profit_percent!!.text = validator?.annual_income + "%"
        tx_delegate_member_amount!!.setText(validator?.delegations_number)
        tx_commission!!.setText(validator?.fee + "%")
        // The single Delegate button is shown only when the user has no position; with a position,
        // the add, release, transfer and repeat buttons bound in bindStaking take over.
        if (isStakingEmpty(nodeDetail)) {
            tx_delegate!!.visibility = View.VISIBLE
        } else {
            tx_delegate!!.visibility = View.GONE
        }
        // A jailed validator shows the forbidden group and disables delegation; jailed defaults to
        // false when it is missing.
        if (isJailed) {
            group_forbidden!!.visibility = View.VISIBLE
            tx_delegate!!.isEnabled = false
        } else {
            group_forbidden!!.visibility = View.GONE
            tx_delegate!!.isEnabled = true
        }

        tx_delegate!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            // This first delegation passes null staking, since there is no position yet; any coin
            // other than ATOM or CET does nothing.
            when (coin) {
                "ATOM" -> AtomDelegateActivity.start(this@NodeDetailActivity, coin, "cosmos-sdk/MsgDelegate", validator, null)
                "CET" -> CetDelegateActivity.start(this@NodeDetailActivity, coin, "cosmos-sdk/MsgDelegate", validator, null)
                else -> {
                }
            }
        }
    }

    /**
     * Binds the user's position and the action buttons. It returns early when isStakingEmpty is
     * true, so none of these views or listeners are touched in that case.
     */
    private fun bindStaking(nodeDetail: NodeDetail?) {
        if (isStakingEmpty(nodeDetail)) {
            return
        }
        val staking = nodeDetail?.staking
        val validator = nodeDetail?.validator
        val isJailed = validator?.jailed ?: false
        tx_delegating_amount!!.setText(staking?.share)
        tx_untied_amount!!.setText(staking?.locked)
        tx_profit_amount!!.setText(staking?.not_recovered)
        // For example, share "10000" and annual_income "5" give 10000*5/100/360 = 1.3888...,
        // formatted to 2 decimals.
        val delegatingMillion = BigDecimal(BigDecimalUtil.multiply(staking?.share, validator?.annual_income, 15).toString())
                .divide(BigDecimal("36000"), 15, RoundingMode.HALF_UP).toPlainString()
        tx_profit_per_day_amount!!.setText(BigDecimalUtil.format(delegatingMillion, 2))
        view_line!!.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (!isStakingEmpty(nodeDetail)) {
            ll_delegate_container!!.setPadding(0, 0, 0, 0)
        } else {
            ll_delegate_container!!.setPadding(0, DensityUtil.dp2px(14f), 0, 0)
        }
        // Jail disables adding, transferring and repeat, while release, extract profit and both
        // info titles stay clickable.
        if (isJailed) {
            tx_add_delegate!!.isEnabled = false
            tx_transfer_delegate!!.isEnabled = false
            tx_repeat!!.isEnabled = false
        } else {
            tx_add_delegate!!.isEnabled = true
            tx_transfer_delegate!!.isEnabled = true
            tx_repeat!!.isEnabled = true
        }
        // Each action button goes through openDelegateAction with its message type string, which
        // reloads the detail before opening a screen.
        tx_add_delegate!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            openDelegateAction("add/delegate")
        }
        tx_release_delegate!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            openDelegateAction("cosmos-sdk/MsgUndelegate")
        }
        tx_transfer_delegate!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            openDelegateAction("cosmos-sdk/MsgBeginRedelegate")
        }
        tx_repeat!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            openDelegateAction("cosmos-sdk/MsgRedelegate")
        }
        tx_extract_profit!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            openDelegateAction("cosmos-sdk/MsgWithdrawDelegationReward")
        }
        // The locked list is captured when this method binds, so the popup shows the list from the
        // most recent bind.
        val lockedItems = nodeDetail?.staking?.locked_list
        tx_untied_title!!.setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            // A null or empty locked list makes the title click do nothing, which also keeps the
            // !! below from being reached with null.
            if (!CollectionUtil.isNotEmpty(lockedItems)) {
                return@setOnClickListener
            }
            val untiedPopupWindow = UntiedPopupWindow(this, lockedItems!!, v)
            untiedPopupWindow.showAtAnchor(v)
        }

        tx_profit_title!!.setOnClickListener {
            if (ClickUtils.isFastClick(it)) {
                return@setOnClickListener
            }
            // Shows the fixed profit tips text as a dropdown under the tapped title.
            val tipsPopup = DropdownPopup(this, getString(R.string.profit_tips))
            tipsPopup.showAsDropDown(it)
        }
    }

    // Reloads the node detail before opening the screen for the given message type
    private fun openDelegateAction(actionType: String) {
        // showLoading is undone by hideLoading in both onSuccess and onError.
        showLoading(false)
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        val nodeDetailObservable = apiService.getNodeDetail(coin.lowercase(Locale.getDefault()), address, ApiUtil.getXWID())
        nodeDetailObservable
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NodeDetail?>?>(this) {
                    override fun onSuccess(result: HttpResult<NodeDetail?>?) {
                        hideLoading()
                        if (result == null) {
                            return
                        }
                        if (result.code == 0) {
                            val nodeDetail = result.data
                            val validator = nodeDetail!!.validator
                            val staking = nodeDetail.staking
                            when (actionType) {
                                "cosmos-sdk/MsgBeginRedelegate" -> {
                                    // A positive re_delegates_time blocks a new redelegation with
                                    // a toast; a missing staking or time counts as 0, and the
                                    // redelegation screen opens.
                                    if ((staking?.re_delegates_time ?: 0L) > 0L) {
                                        ToastUtil.show(getString(R.string.re_delegate_can_not_remind))
                                        return
                                    }
                                    when (coin) {
                                        "ATOM" -> AtomTransferDelegateActivity.start(this@NodeDetailActivity, coin, validator, staking)
                                        "CET" -> CetTransferDelegateActivity.start(this@NodeDetailActivity, coin, validator, staking)
                                        else -> {
                                        }
                                    }
                                }
                                else -> {
                                    // Every other type, including undelegate, repeat, reward
                                    // withdrawal and "add/delegate", goes to the coin's delegate
                                    // screen with the fresh validator and staking; other coins do
                                    // nothing.
                                    when (coin) {
                                        "ATOM" -> AtomDelegateActivity.start(this@NodeDetailActivity, coin, actionType, validator, staking)
                                        "CET" -> CetDelegateActivity.start(this@NodeDetailActivity, coin, actionType, validator, staking)
                                        else -> {
                                        }
                                    }
                                }
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        hideLoading()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    // True when there is no staking or none of locked, unclaimed reward and share is positive
    private fun isStakingEmpty(nodeDetail: NodeDetail?): Boolean {
        // Each of the three amounts must have a signum of zero or below; for example, locked "0",
        // not_recovered "0" and share "0.5" give false, so the position counts as present.
        return if (nodeDetail?.staking != null) {
            (BigDecimalUtil.signum(nodeDetail.staking?.locked) <= 0
                    && BigDecimalUtil.signum(nodeDetail.staking?.not_recovered) <= 0
                    && BigDecimalUtil.signum(nodeDetail.staking?.share) <= 0)
        } else true
    }

    companion object {
        /**
         * The extra keys written here must match the ones read in initData.
         */
        fun start(context: Context?, coin: String?, validatorAddress: String?) {
            val intent = Intent(context, NodeDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("vaddr", validatorAddress)
            context?.startActivity(intent)
        }
    }

    /**
     * Combines the two first-load responses into one NodeDetailData when both codes are 0.
     */
    class NodeDetailZipper : BiFunction<HttpResult<NodeDetail?>, HttpResult<TransactionWithNode?>, NodeDetailData> {
        @Throws(Exception::class)
        override fun apply(
                nodeDetailHttpResult: HttpResult<NodeDetail?>,
                transactionWithNodeHttpResult: HttpResult<TransactionWithNode?>): NodeDetailData {
            when {
                nodeDetailHttpResult.code == 0 && transactionWithNodeHttpResult.code == 0 -> {
                    return NodeDetailData(nodeDetailHttpResult.data, transactionWithNodeHttpResult.data)
                }
                // When both responses fail, the node detail message is the one reported, since its
                // check comes first.
                nodeDetailHttpResult.code != 0 -> throw IllegalArgumentException(nodeDetailHttpResult.message)
                else -> throw IllegalArgumentException(transactionWithNodeHttpResult.message)
            }
        }
    }
}
