/*
 * Shows one staking validator's details, the user's stake with it and a paged list of the
 * validator's transactions, and sends the stake buttons to the delegate screens. requestData reads
 * coin and vaddr from the intent, creates the shared transactions list and adapter, and then calls
 * loadNodeData. loadNodeData zips the node detail with the first transaction page into one result,
 * which fills the validator header, the staking panel and the list. Reaching the end of the list
 * calls loadNextPage, which fetches transactions only. Swipe refresh and balance events reset page
 * to 1 and reload both requests, and each staking button fetches node detail again before it opens
 * its target screen.
 */
package com.dallavan.wallet.main.find.staking.node

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import api.DeviceUtils
import api.StakingApi
import avatar.IconUtils
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.main.find.staking.UntiedPopupWindow
import com.dallavan.wallet.main.find.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.main.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.main.find.staking.delegate.DelegateDetailActivity
import com.dallavan.wallet.mode.response.staking.Staking
import com.dallavan.wallet.mode.response.staking.Validator
import com.dallavan.wallet.mode.response.staking.node.NodeDetail
import com.dallavan.wallet.mode.response.staking.node.NodeDetailData
import com.dallavan.wallet.mode.response.staking.transactions.TransactionItem
import com.dallavan.wallet.mode.response.staking.transactions.TransactionWithNode
import event.BalanceUpdateEvent
import image.ImageLoader
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_node_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popup.ProfitTipsPopupWindow
import util.AmountUtils
import util.ClickUtils
import util.DefaultObserver
import util.DensityUtils
import util.ListUtils
import util.StatusBarUtils
import util.ToastUtils
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class NodeDetailActivity : BaseActionbarActivity() {
    companion object {
        /**
         * Puts coin and vaddr under the extra keys that requestData reads back. A null context
         * skips startActivity, so nothing opens.
         */
        fun start(context: Context?, coin: String?, vaddr: String?) {
            val intent = Intent(context, NodeDetailActivity::class.java)
            intent.putExtra("coin", coin)
            intent.putExtra("vaddr", vaddr)
            context?.startActivity(intent)
        }
    }

    /**
     * Both default to empty strings when the extra is missing, so requests still run with an empty
     * coin or address rather than a null.
     */
    private var coin: String = ""
    private var vaddr: String = ""
    /**
     * 1-based transaction page that the last request asked for. loadNextPage raises it before the
     * call, and setSafePage lowers it again when that call fails.
     */
    private var page: Int = 1
    private var adapter: NodeDetailAdapter? = null
    /**
     * The same list instance is handed to NodeDetailAdapter in requestData. Loads change it in
     * place and then call adapter.refresh, so replacing the reference would leave the adapter
     * showing the old list.
     */
    private var transactions: ArrayList<TransactionItem>? = null

    private fun bindValidatorView(nodeDetail: NodeDetail?) {
        val validator = nodeDetail?.validator
        val jailed = validator?.jailed ?: false
        val drawable = IconUtils.createDrawable(
                validator?.validator_name, validator?.validator_address, 40, 40, 20)
        ImageLoader.load(this, validator?.logo_url, image_node_icon, drawable)
        tx_node_name.text = validator?.validator_name
        tx_node_address.text = validator?.validator_address
        tx_tokens_amount.text = validator?.tokens
        // Wraps the voting share in brackets, so "12.5" is shown as "(12.5%)".
        tx_vote_right_percent.text = "(" + validator?.voting_rights + "%)"
        tx_profit_percent.text = validator?.annual_income + "%"
        tx_delegate_member_amount.text = validator?.delegations_number
        tx_commission.text = validator?.fee + "%"

        // The plain delegate button only shows when the user has nothing staked here. Otherwise
        // the staking panel from bindStakingInfo offers the actions. A jailed validator keeps the
        // button visible but disabled and shows the forbidden group.
        tx_delegate.visibility = if (isStakeEmpty(nodeDetail)) View.VISIBLE else View.GONE
        if (jailed) {
            group_forbidden.visibility = View.VISIBLE
            tx_delegate.isEnabled = false
        } else {
            group_forbidden.visibility = View.GONE
            tx_delegate.isEnabled = true
        }

        // This listener is set again on every load and replaces the earlier one, so it always uses
        // the latest validator.
        tx_delegate.setOnClickListener {
            onDelegateClick(validator, it)
        }
    }

    private fun onDelegateClick(validator: Validator?, view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        // Starts a new delegation with no existing staking data, because this button only shows
        // when the stake is empty.
        BaseDelegateActivity.start(this, coin, "cosmos-sdk/MsgDelegate", validator, null)
    }

    /**
     * Fetches node detail again before opening any action screen, so the next screen gets current
     * staking figures rather than the ones bound at load time. A non-zero response code shows the
     * server message and opens nothing.
     */
    private fun startDelegateAction(action: String) {
        showProgressDialog(false)
        ServiceLocator.createService(StakingApi::class.java)
                .getNodeDetail(coin.toLowerCase(), vaddr, DeviceUtils.getXWID())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<HttpResult<NodeDetail>>(this) {
                    override fun onError(e: ApiException?) {
                        dismissProgressDialog()
                        ToastUtils.show(e?.message)
                    }

                    override fun onSuccess(t: HttpResult<NodeDetail>?) {
                        dismissProgressDialog()
                        if (t == null) {
                            return
                        }
                        if (t.code == 0) {
                            val validator = t.data.validator
                            val staking = t.data.staking
                            if (action == "cosmos-sdk/MsgBeginRedelegate") {
                                // A redelegation still pending, marked by re_delegates_time above
                                // 0 (null counts as 0), blocks a new one with a toast.
                                if ((staking?.re_delegates_time ?: 0L) > 0L) {
                                    ToastUtils.show(getString(R.string.redelegate_pending))
                                    return
                                }
                                BaseTransferDelegateActivity
                                        .start(this@NodeDetailActivity, coin, validator, staking)
                            } else {
                                BaseDelegateActivity.start(this@NodeDetailActivity, coin, action, validator, staking)
                            }
                        } else {
                            ToastUtils.show(t.message)
                        }
                    }
                })
    }

    private fun loadNodeData() {
        val stakingApi = ServiceLocator.createService(StakingApi::class.java)
        val detailObservable = stakingApi
                .getNodeDetail(coin.toLowerCase(), vaddr, DeviceUtils.getXWID())
        val transactionsObservable = stakingApi
                .getTransactions(coin.toLowerCase(), vaddr, DeviceUtils.getXWID(), page, 10)
        // A non-zero code from either response makes NodeDetailZipper throw, so the stream ends in
        // an error and onSuccess only runs when both requests succeeded.
        Observable.zip(detailObservable, transactionsObservable, NodeDetailZipper())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<NodeDetailData>(this) {
                    override fun onSuccess(t: NodeDetailData) {
                        onSwipeRefreshComplete()
                        showContent()
                        val nodeDetail = t.nodeDetail
                        bindValidatorView(nodeDetail)
                        bindStakingInfo(nodeDetail)
                        val transactionWithNode = t.transactionWithNode
                        val list = transactionWithNode?.data
                        if (page == 1) {
                            // On page 1, an empty or missing list only hides the history title.
                            // The earlier items in transactions are not cleared in that case.
                            if (list == null || !ListUtils.isNotEmpty(list)) {
                                tx_trade_history_title.visibility = View.GONE
                            } else {
                                tx_trade_history_title.visibility = View.VISIBLE
                                transactions?.clear()
                                transactions?.addAll(list)
                            }
                        } else {
                            // For later pages, new items are appended after the ones already held.
                            if (list != null && ListUtils.isNotEmpty(list)) {
                                transactions?.addAll(list)
                            }
                        }

                        if (isStakeEmpty(nodeDetail)) {
                            // With no stake, the header background height keeps the 360:119 ratio
                            // of the screen width. For example, a 1080 px screen gives 1080 * 119
                            // / 360 = 357 px.
                            resizeBlueBackground(360, 119, R.drawable.bg_staking_detail_validator_top)
                            image_content_bg.setImageResource(0)
                            ll_delegate_container.visibility = View.GONE
                        } else {
                            action_bar.setBackgroundResource(R.drawable.bg_staking_action_bar)
                            // With a stake, the taller content background uses 359:371. For
                            // example, 1080 * 371 / 359 = 1116 px after integer division.
                            resizeContentBackground(359, 371, R.drawable.bg_staking_detail_delegate_top)
                            ll_delegate_container.visibility = View.VISIBLE
                        }
                        adapter?.refresh()
                    }

                    override fun onError(e: ApiException?) {
                        showNetError()
                        onSwipeRefreshComplete()
                        ToastUtils.show(e?.message)
                    }
                })
    }

    private fun bindStakingInfo(nodeDetail: NodeDetail?) {
        // Returns early when nothing is staked, so the panel fields and listeners are only bound
        // for users holding stake here.
        if (isStakeEmpty(nodeDetail)) {
            return
        }

        val staking = nodeDetail?.staking

        val validator = nodeDetail?.validator
        val jailed = validator?.jailed ?: false

        tx_delegating_amount.text = staking?.share
        tx_untied_amount.text = staking?.locked
        tx_profit_amount.text = staking?.not_recovered
        val hundred = "100"
        val profitRate = validator?.annual_income
        // Turns the annual income percentage into a fraction at 15-digit scale, then multiplies it
        // by the delegated share and divides by 360 days. For example, income "10" and share "360"
        // give 0.1 * 360 / 360 = 0.1 per day before formatting to 2 places.
        val profitPerYear = AmountUtils.divide(profitRate, hundred, 15)
        val delegateAmount = staking?.share
        val profitPerDay = AmountUtils.multiply(delegateAmount, profitPerYear)
        val yearDays = "360"
        val profitPerDayFormat = AmountUtils.divide(profitPerDay, yearDays, 15)
        tx_profit_per_day_amount.text = AmountUtils.format(profitPerDayFormat, 2)

        // Makes the view draw this line in software instead of with hardware acceleration.
        view_line.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // Because of the early return above, this check is reached only with a non-empty stake.
        val isStakeEmpty = isStakeEmpty(nodeDetail)
        if (isStakeEmpty) {
            ll_delegate_container.setPadding(
                    0, DensityUtils.dp2px(14f), 0, 0)
        } else {
            ll_delegate_container.setPadding(0, 0, 0, 0)
        }
        // A jailed validator disables add, transfer and repeat, while release and reward
        // withdrawal stay enabled.
        if (jailed) {
            tx_add_delegate.isEnabled = false
            tx_transfer_delegate.isEnabled = false
            tx_repeat.isEnabled = false
        } else {
            tx_add_delegate.isEnabled = true
            tx_transfer_delegate.isEnabled = true
            tx_repeat.isEnabled = true
        }
        tx_add_delegate.setOnClickListener {
            onAddDelegateClick(it)
        }
        tx_release_delegate.setOnClickListener {
            onReleaseDelegateClick(it)
        }
        tx_transfer_delegate.setOnClickListener {
            onTransferDelegateClick(it)
        }
        tx_repeat.setOnClickListener {
            onRepeatClick(it)
        }
        tx_extract_profit.setOnClickListener {
            onExtractProfitClick(it)
        }

        // The locked list is captured when the panel is bound. The popup shows that snapshot until
        // the next load binds again.
        val lockedList = nodeDetail?.staking?.locked_list
        tx_untied_title.setOnClickListener {
            onUntiedTitleClick(lockedList, it)
        }

        tx_profit_title.setOnClickListener {
            onProfitTipsClick(it)
        }
    }

    private fun onAddDelegateClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        startDelegateAction("add/delegate")
    }

    private fun onReleaseDelegateClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        startDelegateAction("cosmos-sdk/MsgUndelegate")
    }

    private fun onTransferDelegateClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        startDelegateAction("cosmos-sdk/MsgBeginRedelegate")
    }

    private fun onRepeatClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        startDelegateAction("cosmos-sdk/MsgRedelegate")
    }

    private fun onExtractProfitClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        startDelegateAction("cosmos-sdk/MsgWithdrawDelegationReward")
    }

    private fun onUntiedTitleClick(list: List<Staking.LockedItem>?, view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        // A null or empty locked list opens no popup.
        if (list == null || !ListUtils.isNotEmpty(list)) {
            return
        }
        UntiedPopupWindow(this, list, view).showBelowAnchor(view)
    }

    private fun onProfitTipsClick(view: View) {
        if (ClickUtils.isFastClick(view)) {
            return
        }
        val tips = getString(R.string.profit_tips)
        ProfitTipsPopupWindow(this, tips).showAsDropDown(view)
    }

    /**
     * Fetches a single transaction page for paging, without node detail. The page number is taken
     * from the server's curr_page, and has_next decides whether the list keeps asking for more.
     */
    private fun loadTransactions() {
        ServiceLocator.createService(StakingApi::class.java)
                .getTransactions(coin.toLowerCase(), vaddr, DeviceUtils.getXWID(), page, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : HttpObserver<HttpResult<TransactionWithNode>>(this) {
                    override fun onError(e: ApiException?) {
                        // A failed request rolls page back, so the next scroll asks for the same
                        // page again.
                        rv_node_detail.stopLoading()
                        ToastUtils.show(e?.message)
                        setSafePage()
                    }

                    override fun onSuccess(t: HttpResult<TransactionWithNode>?) {
                        if (t == null) {
                            return
                        }
                        rv_node_detail.stopLoading()
                        if (t.code == 0) {
                            // A successful response with no data returns after loading has already
                            // stopped and leaves the list unchanged.
                            val resultData = t.data ?: return
                            page = resultData.curr_page
                            val items = resultData.data
                            if (page == 1) {
                                // On page 1, the list is only replaced when items came back. An
                                // empty first page keeps the current items.
                                if (items != null && ListUtils.isNotEmpty(items)) {
                                    transactions?.clear()
                                    transactions?.addAll(items)
                                }
                            } else {
                                if (items != null && ListUtils.isNotEmpty(items)) {
                                    transactions?.addAll(items)
                                }
                            }
                            adapter?.refresh()
                            rv_node_detail.setHasMoreData(resultData.has_next)
                        } else {
                            ToastUtils.show(t.message)
                            setSafePage()
                        }
                    }
                })
    }

    /**
     * Undoes the increment from loadNextPage but never goes below 1. For example, page 3 becomes
     * 2, and page 1 stays 1.
     */
    private fun setSafePage() {
        if (--page < 1) {
            page = 1
        }
    }

    private fun loadNextPage() {
        ++page
        loadTransactions()
    }

    // True when nothing is locked, delegated or waiting as unclaimed reward
    private fun isStakeEmpty(nodeDetail: NodeDetail?): Boolean {
        // A null nodeDetail or a null staking counts as empty. Each amount must compare above zero
        // to count as held.
        if (nodeDetail?.staking != null) {
            if (AmountUtils.compareToZero(nodeDetail.staking?.locked) > 0) {
                return false
            }
            if (AmountUtils.compareToZero(nodeDetail.staking?.not_recovered) > 0) {
                return false
            }
            if (AmountUtils.compareToZero(nodeDetail.staking?.share) > 0) {
                return false
            }
        }
        return true
    }

    private fun resizeBlueBackground(bgWidth: Int, bgHeight: Int, drawableId: Int) {
        val params = image_blue_bg.layoutParams as RelativeLayout.LayoutParams
        params.width = DensityUtils.getScreenWidth()
        params.height = params.width * bgHeight / bgWidth
        image_blue_bg.layoutParams = params
        image_blue_bg.setImageResource(drawableId)
    }

    /**
     * Takes the width and height from image_blue_bg's layout params object and assigns that same
     * object to image_content_bg. The size follows the same width-ratio rule as
     * resizeBlueBackground.
     */
    private fun resizeContentBackground(bgWidth: Int, bgHeight: Int, drawableId: Int) {
        val params = image_blue_bg.layoutParams as RelativeLayout.LayoutParams
        params.width = DensityUtils.getScreenWidth()
        params.height = params.width * bgHeight / bgWidth
        image_content_bg.layoutParams = params
        image_content_bg.setImageResource(drawableId)
    }

    /**
     * Runs on the main thread after a balance update. It waits 2 seconds and then does a full
     * refresh from page 1 through onSwipeRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        Observable.timer(2, TimeUnit.SECONDS)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : DefaultObserver<Long>(this) {
                    override fun onTick(t: Long) {
                        onSwipeRefresh()
                    }
                })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_node_detail
    }

    override fun getTitleId(): Int {
        return R.string.node_detail
    }

    override fun initializeView() {
        super.initializeView()
        adjustActionBarHeight()

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_node_detail.layoutManager = linearLayoutManager
        val linearItemDecoration = LinearItemDecoration(0, DensityUtils.dp2px(12f))
        rv_node_detail.addItemDecoration(linearItemDecoration)
        // Turns off nested scrolling for the list.
        rv_node_detail.isNestedScrollingEnabled = false
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodeData()
    }

    override fun onSwipeRefresh() {
        // Resets paging so the list starts again from the first page, together with fresh node
        // detail.
        page = 1
        loadNodeData()
    }

    override fun registerListener() {
        super.registerListener()
        // Registers this activity with the default EventBus so that onUpdateBalance receives
        // BalanceUpdateEvent.
        EventBus.getDefault().register(this)

        // load the next page when the list reaches its end
        rv_node_detail.setHasMoreData(true)
        rv_node_detail.setRecyclerViewListener {
            loadNextPage()
        }
    }

    override fun requestData() {
        super.requestData()
        // The extras must be read before the adapter and the first load, because both use coin and
        // vaddr.
        coin = intent?.getStringExtra("coin") ?: ""
        vaddr = intent?.getStringExtra("vaddr") ?: ""

        // The list must exist before the adapter is built, because the adapter keeps this same
        // reference.
        transactions = ArrayList()
        adapter = NodeDetailAdapter(this, coin, transactions)
        adapter?.setOnItemClickListener(object : NodeDetailAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, item: TransactionItem?) {
                // Ignores an item tap when ClickUtils.isFastClick reports true. Otherwise the item
                // opens in DelegateDetailActivity.
                if (ClickUtils.isFastClick()) {
                    return
                }
                DelegateDetailActivity.start(this@NodeDetailActivity, coin, item)
            }
        })
        rv_node_detail.adapter = adapter

        showProgress()
        loadNodeData()
    }

    override fun setUpStatusBar() {
        // Makes the status bar transparent with light-mode icons, so the action bar background
        // shows behind it.
        StatusBarUtils.setStatusBar(this, Color.TRANSPARENT, null)
        StatusBarUtils.setLightStatusBar(this)
    }

    /**
     * Makes the action bar the status bar height plus 58 dp and pads its top by the status bar
     * height, so its content sits below the status bar. For example, a 72 px status bar and a
     * density of 3 give 72 + 174 = 246 px.
     */
    private fun adjustActionBarHeight() {
        val statusBarHeight = DensityUtils.getStatusBarHeight()
        val actionBarHeight = statusBarHeight + DensityUtils.dp2px(58f)
        val layoutParams = action_bar.layoutParams
        layoutParams.height = actionBarHeight
        action_bar.layoutParams = layoutParams
        action_bar.setPadding(0, statusBarHeight, 0, 0)
    }
}
