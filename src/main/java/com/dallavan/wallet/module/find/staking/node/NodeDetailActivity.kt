/*
 * Shows one validator's details, the user's stake with it, and a paged list of its transactions.
 * requestData reads the coin and validator address from the intent and builds the adapter over the
 * shared transactions list. loadNodeDetail then fetches the validator detail and the first page of
 * transactions together, and bindNodeData fills the screen from the result. Reaching the end of
 * the list loads and appends further pages, and a failed page load steps page back. Each stake
 * action fetches fresh validator detail before opening a delegate screen, and a BalanceUpdateEvent
 * reloads everything after two seconds.
 */
package com.dallavan.wallet.module.find.staking.node

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.databinding.ActivityNodeDetailBinding
import com.dallavan.wallet.model.response.staking.Staking
import com.dallavan.wallet.model.response.staking.Validator
import com.dallavan.wallet.model.response.staking.node.NodeDetail
import com.dallavan.wallet.model.response.staking.node.NodeDetailData
import com.dallavan.wallet.model.response.staking.transactions.TransactionItem
import com.dallavan.wallet.model.response.staking.transactions.TransactionWithNode
import com.dallavan.wallet.module.find.staking.UntiedPopupWindow
import com.dallavan.wallet.module.find.staking.delegate.BaseDelegateActivity
import com.dallavan.wallet.module.find.staking.delegate.BaseTransferDelegateActivity
import com.dallavan.wallet.module.find.staking.delegate.DelegateDetailActivity
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ImageLoader
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.PlaceholderFactory
import org.greenrobot.eventbus.Subscribe
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TipPopupWindow
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.ThreadMode

class NodeDetailActivity : BaseBindingActivity<ActivityNodeDetailBinding>() {
    /**
     * Filled from the "coin" extra and lowercased before every API call.
     */
    private var coinName = ""
    private var validatorAddress = ""
    private var adapter: NodeDetailAdapter? = null
    /**
     * 1-based page number. loadNodeDetail resets it to 1, loadNextPage increments it, setSafePage
     * steps it back after a failure, and bindTransactionResult overwrites it with the server's
     * curr_page.
     */
    private var page = 1
    /**
     * Created in requestData and passed to NodeDetailAdapter. Results are cleared or appended into
     * this same list in place, followed by adapter.refresh.
     */
    private var transactions: java.util.ArrayList<TransactionItem>? = null
    override fun getTitleId(): Int {
        return R.string.node_title
    }

    override fun initializeView() {
        super.initializeView()
        setupActionBar()
        // set recycler view
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.recyclerView.layoutManager = layoutManager
        // Spaces list items by 12dp, converted to pixels for the current screen.
        val itemDecoration = LinearItemDecoration(0, ScreenUtil.dp2px(12f))
        binding.recyclerView.addItemDecoration(itemDecoration)
        binding.recyclerView.setNestedScrollingEnabled(false)
    }

    /**
     * Shows the progress view first, because a retry follows an error state rather than a swipe.
     */
    override fun onRetryLoadData() {
        showProgress()
        loadNodeDetail()
    }

    /**
     * Reloads both the detail and the first page, with no progress view. onUpdateBalance also
     * calls this.
     */
    override fun onSwipeRefresh() {
        loadNodeDetail()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration is needed for onUpdateBalance to receive BalanceUpdateEvent.
        EventBus.getDefault().register(this)
        // Starts out assuming more pages exist; bindTransactionResult later sets this from
        // has_next.
        binding.recyclerView.setHasMoreData(true)
        binding.recyclerView.setRecyclerViewListener {
            loadNextPage()
        }
    }

    /**
     * The extras must be read before the adapter is built, since the adapter takes coinName. The
     * adapter must be attached before loadNodeDetail, so that bindNodeData's refresh has a list to
     * draw.
     */
    override fun requestData() {
        super.requestData()
        // A missing extra becomes an empty string rather than null.
        coinName = intent?.getStringExtra("coin") ?: ""
        validatorAddress = intent?.getStringExtra("vaddr") ?: ""
        transactions = java.util.ArrayList<TransactionItem>()
        adapter = NodeDetailAdapter(this, coinName, transactions)
        adapter?.setOnOperateClickListener(object : NodeDetailAdapter.OnOperateClickListener {
            override fun onOperate(position: Int, transactionItem: TransactionItem?) {
                if (ClickUtil.isFastClick) {
                    return
                }
                // Opens the detail screen for the tapped transaction row.
                DelegateDetailActivity.start2Pages(this@NodeDetailActivity, coinName, transactionItem)
            }
        })
        binding.recyclerView.setAdapter(adapter)
        showProgress()
        loadNodeDetail()
    }

    private fun loadNextPage() {
        // The page is incremented before the request, so loadTransactions asks for the next page:
        // page 1 requests page 2.
        page++
        loadTransactions()
    }

    /**
     * Undoes the increment from loadNextPage after a failed load, and never goes below 1. A failed
     * page 2 returns to 1; page 1 would drop to 0 and is clamped back to 1.
     */
    private fun setSafePage() {
        page--
        if (page < 1) {
            page = 1
        }
    }

    private fun setupActionBar() {
        val statusBarHeight = ScreenUtil.getSafeStatusBarHeight()
        // The bar's height is 58dp plus the status bar. For example, a 72px status bar at 3x
        // density gives 174 + 72 = 246px.
        val actionBarHeight = ScreenUtil.dp2px(58f) + statusBarHeight
        var layoutParams = binding.actionBar.getLayoutParams()
        layoutParams.height = actionBarHeight
        binding.actionBar.setLayoutParams(layoutParams)
        // The top padding keeps the bar's contents below the status bar, which setUpStatusBar
        // makes translucent.
        binding.actionBar.setPadding(0, statusBarHeight, 0, 0)
    }

    @SuppressLint("SuspiciousIndentation")
    private fun bindNodeData(data: NodeDetailData) {
        // Ends the swipe indicator and leaves the loading or error state before any views are
        // filled.
        onSwipeRefreshComplete()
        showContent()

        // node detail
        val node = data.nodeDetail
        updateValidatorViews(node)
        updateStakingViews(node)

        // transactions
        val transactionWithNode = data.transactionWithNode
        val transactionItems = transactionWithNode?.data
        // The list is replaced only when the first page has items. If the page is empty,
        // heightText is hidden but any rows already in the list stay.
        if (transactionItems != null && CheckDataUtil.hasData(transactionItems)) {
            binding.heightText.visibility = View.VISIBLE
            transactions?.clear()
            transactions?.addAll(transactionItems)
        } else {
            binding.heightText.visibility = View.GONE
        }

        // With no stake, the top banner is shown and the list is hidden. Otherwise the action bar
        // gets the staked background, the bottom banner is shown and the list is visible.
        if (isStakingEmpty(node)) {
            // 360 by 119 sets the banner's aspect ratio. At a 1080px screen width the height is
            // 1080 * 119 / 360 = 357px.
            setTopBanner(360, 119, R.mipmap.img_node_no_delegate_top)
            binding.qrIcon.setImageResource(0)
            binding.listContainer.visibility = View.GONE
        } else {
            binding.actionBar.setBackgroundResource(R.mipmap.bg_node_top)
            setBottomBanner(359, 371, R.mipmap.img_node_bottom)
            binding.listContainer.visibility = View.VISIBLE
        }
        adapter?.refresh()
    }

    /**
     * Stretches shareIcon to the full screen width and scales its height by height/width in
     * integer math. The multiply comes before the divide, so only one truncation happens. The
     * view's params must be RelativeLayout.LayoutParams, or the cast throws.
     */
    private fun setTopBanner(width: Int, height: Int, res: Int) {
        val params = binding.shareIcon
            .layoutParams as RelativeLayout.LayoutParams
        params.width = ScreenUtil.getScreenWidth()
        params.height = params.width * height / width
        binding.shareIcon.layoutParams = params
        binding.shareIcon.setImageResource(res)
    }

    private fun setBottomBanner(widthPixel: Int, heightPixel: Int, res: Int) {
        // Sizes qrIcon through its own layout params.
        val params = binding.qrIcon
            .layoutParams as RelativeLayout.LayoutParams
        params.width = ScreenUtil.getScreenWidth()
        // For example, 1080 * 371 / 359 = 1116px after integer truncation.
        params.height = params.width * heightPixel / widthPixel
        binding.qrIcon.layoutParams = params
        binding.qrIcon.setImageResource(res)
    }

    /**
     * Returns true when staking is missing, or when locked, not_recovered and share are all zero
     * or less. Kotlin's && binds tighter than ||, so any one positive amount makes the result
     * false: locked "0", not_recovered "0", share "5" returns false.
     */
    private fun isStakingEmpty(node: NodeDetail?): Boolean {
        if (node?.staking == null
            || BigDecimalUtil.compareWithZero(node.staking?.locked) <= 0 && BigDecimalUtil.compareWithZero(
                node.staking?.not_recovered
            ) <= 0 && BigDecimalUtil.compareWithZero(node.staking?.share) <= 0
        ) {
            return true
        }
        return false
    }

    private fun updateValidatorViews(nodeDetail: NodeDetail?) {
        // node detail
        val validator: Validator? = nodeDetail?.validator
        // A missing validator or jailed flag counts as not jailed.
        val isJailed: Boolean = validator?.jailed ?: false

        // logo
        val placeholderDrawable = PlaceholderFactory.createPlaceholder(
            this,
            validator?.validator_name,
            validator?.validator_address,
            40,
            40,
            20
        )
        ImageLoader.load(this, validator?.logo_url, binding.moreIcon, placeholderDrawable)

        // basic info
        binding.typeText.text = validator?.validator_name
        binding.statusText.text = validator?.validator_address
        binding.feeText.text = validator?.tokens
        binding.confirmText.text = "(" + validator?.voting_rights + "%)"
        binding.amountText.text = validator?.annual_income.toString() + "%"
        binding.balanceText.text = validator?.delegations_number
        binding.customFontText.text = validator?.fee.toString() + "%"

        // delegate button
        if (!isStakingEmpty(nodeDetail)) {
            binding.subtitleText.visibility = View.GONE
        } else {
            binding.subtitleText.visibility = View.VISIBLE
        }

        // node jailed info
        binding.group.visibility = if (isJailed) View.VISIBLE else View.GONE
        // A jailed validator keeps the button visible but disabled.
        binding.subtitleText.isEnabled = !isJailed

        // set click listener
        binding.subtitleText.setOnClickListener { v: View -> onValidatorDelegateClick(validator, v) }
    }

    private fun updateStakingViews(nodeDetail: NodeDetail?) {
        // With no stake, the early return leaves delegateContainer's views and listeners as they
        // were.
        if (isStakingEmpty(nodeDetail)) {
            return
        }

        // node detail
        val staking: Staking? = nodeDetail?.staking
        val validator: Validator? = nodeDetail?.validator
        val isJailed: Boolean = validator?.jailed ?: false

        // staking info
        binding.delegateContainer.shareText.text = staking?.share
        binding.delegateContainer.lockedText.text = staking?.locked
        binding.delegateContainer.notRecoveredText.text = staking?.not_recovered

        // income
        val annualIncome = validator?.annual_income
        val annual = BigDecimalUtil.div(annualIncome, "100", 15)
        val shareAmount = BigDecimalUtil.mulNoScale(staking?.share, annual)
        // Estimated daily income is share * (annual_income / 100) / 360, with divisions at scale
        // 15. A share of 1000 at 12% gives 1000 * 0.12 = 120, then 120 / 360 ≈ 0.3333, shown to 2
        // decimals.
        val dailyAmount = BigDecimalUtil.div(shareAmount, "360", 15)
        binding.delegateContainer.legalAmountText.text =
            BigDecimalUtil.formatLegal(dailyAmount, 2)

        // chart view
        binding.delegateContainer.chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)

        // layout params
        if (!isStakingEmpty(nodeDetail)) {
            binding.listContainer.setPadding(0, 0, 0, 0)
        } else {
            binding.listContainer.setPadding(0, ScreenUtil.dp2px(14f), 0, 0)
        }

        // delegate buttons
        val delegateButton = binding.delegateContainer.delegateButton
        // Jailing disables delegate, begin-redelegate and redelegate only. Undelegate and
        // withdraw-reward stay usable.
        if (isJailed) {
            delegateButton.isEnabled = false
            binding.delegateContainer.beginRedelegateButton.isEnabled = false
            binding.delegateContainer.redelegateButton.isEnabled = false
        } else {
            delegateButton.isEnabled = true
            binding.delegateContainer.beginRedelegateButton.isEnabled = true
            binding.delegateContainer.redelegateButton.isEnabled = true
        }

        // set click listener
        binding.delegateContainer.delegateButton.setOnClickListener { view: View ->
            onDelegateClick(
                view
            )
        }
        binding.delegateContainer.undelegateButton.setOnClickListener { view: View ->
            onUndelegateClick(
                view
            )
        }
        binding.delegateContainer.beginRedelegateButton.setOnClickListener { view: View ->
            onBeginRedelegateClick(
                view
            )
        }
        binding.delegateContainer.redelegateButton.setOnClickListener { view: View ->
            onRedelegateClick(
                view
            )
        }
        binding.delegateContainer.withdrawRewardButton.setOnClickListener { view: View ->
            onWithdrawRewardClick(
                view
            )
        }
        // The locked list is captured at bind time, so the popup shows the data from the last
        // refresh.
        val unlocks: List<Staking.LockedItem>? = nodeDetail?.staking?.locked_list
        binding.delegateContainer.lockedListView.setOnClickListener { view: View ->
            onLockedListClick(
                unlocks,
                view
            )
        }
        binding.delegateContainer.profitTipsIcon.setOnClickListener { view: View ->
            onProfitTipsClick(
                view
            )
        }
    }

    /**
     * Resets the page to 1, so a refresh after paging asks for the first page again.
     */
    private fun loadNodeDetail() {
        page = 1
        // Both requests use page 1 and pageSize.
        val nodeApi = ServiceLocator.createService(NodeApi::class.java)
        val nodeDetailObs = nodeApi.validatorDetail(
            coinName.lowercase(), validatorAddress
        )
        val transactionObs = nodeApi.validatorTransactions(
            coinName.lowercase(), validatorAddress, page,
            pageSize
        )
        // The two calls are combined, so nothing binds until both succeed. A failure in either one
        // goes to onError, which shows the error state and ends the swipe indicator.
        NodeDetailDataCall(
            nodeDetailObs,
            transactionObs
        ).asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<NodeDetailData>(this) {
                override fun onSuccess(data: NodeDetailData) {
                    bindNodeData(data)
                }

                override fun onError(throwable: ApiException) {
                    showError(throwable.message)
                    onSwipeRefreshComplete()
                    ToastUtil.show(throwable.message)
                }
            })
    }

    /**
     * Fetches the current value of page and hands the result to bindTransactionResult. useCache is
     * passed through to shouldUseCache.
     */
    private fun loadTransactions(useCache: Boolean = false) {
        object : NetworkBoundResource<HttpResult<TransactionWithNode>>() {
            override fun createCall(): Observable<HttpResult<TransactionWithNode>> {
                val nodeApi: NodeApi = ServiceLocator.createService(NodeApi::class.java)
                return nodeApi.validatorTransactions(
                    coinName.lowercase(),
                    validatorAddress,
                    page,
                    pageSize
                )
            }

            override fun getType(): Type {
                // Supplies the generic response type as a TypeToken.
                return TransactionResultType().type
            }

            override fun shouldUseCache(): Boolean {
                return useCache
            }
        }.asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TransactionWithNode>>(this) {
                override fun onError(throwable: ApiException) {
                    // Ends the load-more state so the list can request again, then rolls back the
                    // page increment.
                    binding.recyclerView.onLoadComplete()
                    ToastUtil.show(throwable.message)
                    setSafePage()
                }

                override fun onSuccess(data: HttpResult<TransactionWithNode>) {
                    bindTransactionResult(data)
                }
            })
    }

    /**
     * A code of 0 means success; any other code is shown as a toast and rolls the page back.
     */
    private fun bindTransactionResult(data: HttpResult<TransactionWithNode>) {
        binding.recyclerView.onLoadComplete()
        if (data.code == 0) {
            val transactionWithNode = data.data ?: return
            // The server's curr_page becomes the source of truth, so page stays aligned even if it
            // differs from what was requested.
            page = transactionWithNode.curr_page
            val transactionItems: List<TransactionItem>? = transactionWithNode.data
            // Page 1 replaces the list, and only when it has items; any later page is appended.
            if (page == 1) {
                if (transactionItems != null && CheckDataUtil.hasData(transactionItems)) {
                    transactions?.clear()
                    transactions?.addAll(transactionItems)
                }
            } else {
                if (transactionItems != null && CheckDataUtil.hasData(transactionItems)) {
                    transactions?.addAll(transactionItems)
                }
            }
            adapter?.refresh()
            // When has_next is false, the list stops asking for more pages.
            binding.recyclerView.setHasMoreData(transactionWithNode.has_next)
        } else {
            ToastUtil.show(data.message)
            setSafePage()
        }
    }

    /**
     * Every stake action follows the same pattern: show the progress dialog, fetch fresh node
     * detail, then route by the business type string.
     */
    private fun onDelegateClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showProgressDialog(false)
        fetchNodeDetailThen("add/delegate")
    }

    private fun onUndelegateClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showProgressDialog(false)
        fetchNodeDetailThen(
            "cosmos-sdk/MsgUndelegate"
        )
    }

    private fun onBeginRedelegateClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showProgressDialog(false)
        fetchNodeDetailThen(
            "cosmos-sdk/MsgBeginRedelegate"
        )
    }

    private fun onRedelegateClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showProgressDialog(false)
        fetchNodeDetailThen(
            "cosmos-sdk/MsgRedelegate"
        )
    }

    private fun onWithdrawRewardClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        showProgressDialog(false)
        fetchNodeDetailThen(
            "cosmos-sdk/MsgWithdrawDelegationReward"
        )
    }

    private fun onLockedListClick(
        lockedList: List<Staking.LockedItem>?,
        view: View,
    ) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        if (!CheckDataUtil.hasData(lockedList)) {
            return
        }
        UntiedPopupWindow(this, lockedList!!, view)
            .showBelowAnchor(view)
    }

    private fun onProfitTipsClick(view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        val message = getString(R.string.profit_tips)
        TipPopupWindow(this, message)
            .showAsDropDown(view)
    }

    /**
     * Opens a MsgDelegate screen directly with the validator already bound and null staking,
     * without fetching detail again.
     */
    private fun onValidatorDelegateClick(validator: Validator?, view: View) {
        if (ClickUtil.isFastClick(view)) {
            return
        }
        BaseDelegateActivity.start(this, coinName, "cosmos-sdk/MsgDelegate", validator, null)
    }

    /**
     * Always fetches fresh detail, since shouldUseCache returns false. The progress dialog is
     * dismissed on both success and failure, and only a code of 0 reaches onNodeDetailResult.
     */
    private fun fetchNodeDetailThen(businessType: String) {
        object : NetworkBoundResource<HttpResult<NodeDetail>>() {
            override fun createCall(): Observable<HttpResult<NodeDetail>> {
                val nodeApi: NodeApi = ServiceLocator.createService(NodeApi::class.java)
                return nodeApi.validatorDetail(
                    coinName.lowercase(),
                    validatorAddress
                )
            }

            override fun getType(): Type {
                return NodeDetailResultType().type
            }

            override fun shouldUseCache(): Boolean {
                return false
            }
        }.asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<NodeDetail>>(this) {
                override fun onError(throwable: ApiException) {
                    dismissProgressDialog()
                    ToastUtil.show(throwable.message)
                }

                override fun onSuccess(data: HttpResult<NodeDetail>) {
                    dismissProgressDialog()
                    if (data.code == 0) {
                        onNodeDetailResult(data, businessType)
                    } else {
                        ToastUtil.show(data.message)
                    }
                }
            })
    }

    private fun onNodeDetailResult(result: HttpResult<NodeDetail>, businessType: String) {
        val data = result.data
        val validator = data.validator
        val staking = data.staking
        // MsgBeginRedelegate goes to the transfer screen. Every other type goes to
        // BaseDelegateActivity with the type passed through.
        if (businessType == "cosmos-sdk/MsgBeginRedelegate") {
            // redelegating is refused while re_delegates_time is positive
            if ((staking?.re_delegates_time ?: 0L) > 0L) {
                ToastUtil.show(getString(R.string.redelegate_not_allow))
                return
            }
            BaseTransferDelegateActivity.start(this, coinName, validator, staking)
        } else {
            BaseDelegateActivity.start(this, coinName, businessType, validator, staking)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        Observable.timer(2, TimeUnit.SECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : SimpleObserver<Long>(this) {
                override fun onSuccess(aLong: Long) {
                    onSwipeRefresh()
                }
            })
    }

    override fun setUpStatusBar() {
        // Makes the status bar translucent, which is why setupActionBar pads the bar by the status
        // bar height.
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setDarkMode(this)
    }

    companion object {
        /**
         * Used as the page size for both the first-page request and every later page.
         */
        private const val pageSize = 10
        /**
         * The "coin" and "vaddr" keys must match the keys requestData reads. With a null context,
         * nothing is started.
         */
        fun start(context: Context?, coinName: String?, validatorAddress: String?) {
            val intent = Intent(context, NodeDetailActivity::class.java)
            intent.putExtra("coin", coinName)
            intent.putExtra("vaddr", validatorAddress)
            context?.startActivity(intent)
        }
    }
}
