/*
 * Shows one wallet asset: its total balance and fiat value, a per-chain breakdown of available and
 * reserved or frozen amounts, activation warnings, and a paged, filterable list of transactions,
 * with buttons for transfer, receive and more operations. The token comes from the launching
 * Intent. requestData builds the list adapter and calls reloadAll, which starts the balance
 * request, the account-state request and the first transaction page; for NEAR the last two wait
 * until account state succeeds. Responses are kept in the fields balanceInfo, accoutBalance,
 * balance and mTransactions, and the click handlers later read these fields to decide whether a
 * transfer or receive may go ahead. Speed-up and cancel actions on a row first pass through
 * pending-info, gas and balance requests before the resend screen opens.
 */
package com.dallavan.wallet.main.wallet.assetdetail.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiParams
import api.ApiService
import coin.TokenUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.main.find.staking.StakingCoinActivity
import com.dallavan.wallet.main.marketinfo.MarketInfoActivity
import com.dallavan.wallet.main.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.main.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.main.wallet.msgsign.MessageSignActivity
import com.dallavan.wallet.main.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ethereum.AccOrCancelActivity
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.BasePageData
import com.dallavan.wallet.mode.response.transfer.CoinBalance
import com.dallavan.wallet.mode.response.transfer.ethereum.EthGasInfoV2
import com.dallavan.wallet.mode.response.transfer.polkadot.PolkadotReplayResp
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.MessageDialog
import event.BalanceUpdateEvent
import ext.CommonExtensions
import java.util.Locale
import log.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import util.AppConfig
import util.AppContext
import util.BigDecimalUtil
import util.ClickUtils
import util.DateUtils
import util.DensityUtils
import util.FontUtils
import util.ListUtils
import util.ToastUtils
import util.UuidGenerator

/**
 * Balance update events only set a flag here; the reload itself waits for the next onResume.
 */
class CoinAssetActivity : BaseActionbarActivity() {
    /**
     * Token on display, read from the Intent in handleIntent. Almost every branch in this class is
     * chosen by TokenUtils checks on it, and showTokenInfoDialog may swap it for another token and
     * reload.
     */
    private var token: TokenItem? = null
    /**
     * Fiat rate entry for the token's currency type. updateCurrency multiplies balance by its
     * display_close. While it is null, no fiat value is written.
     */
    private var currency: CurrencyItem? = null

    /**
     * Total balance as a plain decimal string. computeTotalBalance writes it from the balance
     * response, and updateBalanceView and updateCurrency read it.
     */
    private var balance = "0"

    /**
     * Last successful balance response. onTransferClick and checkReplayAndReceive read activation
     * and reserve fields from it, so for some coins a transfer tap does nothing until this has
     * arrived.
     */
    private var balanceInfo: JsonObject? = null
    /**
     * Last successful account-state response. It gates transfers for active-fee coins and for NEAR
     * function-call permissions.
     */
    private var accoutBalance: JsonObject? = null

    // staking
    private var isExpand = false
    /**
     * Full natural height of the staking detail block, used as the open end of the height
     * animation. It is measured in updateLayoutForToken and stays 0 when the block is hidden.
     */
    private var hideViewHeight = 0
    /**
     * Cleared while the expand/collapse animation plays, so taps on the triangle are ignored until
     * the animator listener sets it back.
     */
    private var isClicked = true

    /**
     * Passed unchanged to MoreOperateDialog when the more button is tapped.
     */
    private var tradePair: TradePair? = null

    /**
     * 1-based page of the last transaction request. loadNextPage raises it before asking,
     * handleError steps it back after a failure, and reloads, swipe refresh and filter changes
     * reset it to 1.
     */
    private var page = 1

    // view
    private var tvSubTitle: TextView? = null
    /**
     * Fiat value label, filled by updateCurrency with two decimals.
     */
    private var tvCurrency: TextViewWithCustomFont? = null
    /**
     * Large balance label showing the formatted total from computeTotalBalance.
     */
    private var tvCoinAmount: AppCompatTextView? = null
    /**
     * Transaction list. Its load-more callback calls loadNextPage, and handleResponse tells it
     * whether more pages exist.
     */
    private var rvList: LoadMoreRecyclerView? = null
    /**
     * Filter label. Tapping it opens FilterPopupWindow, and the chosen name is written back into
     * it.
     */
    private var tvFilter: TextView? = null
    /**
     * Filter type code chosen in the popup and sent with every transaction request. It starts at
     * 0.
     */
    private var filterType = 0
    /**
     * Created in requestData. It holds the same list object as mTransactions and redraws when
     * refresh is called.
     */
    private lateinit var mTransactionsAdapter: TransactionAdapter
    /**
     * Backing rows for the adapter. handleResponse clears or appends in place and then calls
     * refresh, so the adapter must keep this same list object.
     */
    private lateinit var mTransactions: MutableList<JsonObject>
    /**
     * Set by balance events and consumed once in onResume, so several events while the screen is
     * away lead to a single reload.
     */
    private var needRefresh = false

    override fun getContentLayoutId(): Int {
        return R.layout.activity_coin_asset
    }

    /**
     * Reads the serializable TokenItem that Launcher.start stores under the same key. When the
     * extra is missing, token stays null and requestData returns without loading.
     */
    override fun handleIntent(intent: Intent?) {
        token = intent?.getSerializableExtra("tokenItem") as TokenItem?
    }

    /**
     * When AppConfig hides the market, 0 is returned in place of the market icon.
     * onRightLastIconClick checks the same flag again.
     */
    override fun getRightLastIconId(): Int {
        return if (AppConfig.isMarketHidden()) 0 else R.drawable.ic_market_16
    }

    /**
     * Binds the header and list views, then shapes the layout for the token. Because
     * updateLayoutForToken reads token, handleIntent must already have set it.
     */
    override fun initializeView() {
        super.initializeView()
        // Sizes the custom action bar container to the status bar and action bar heights before
        // the other views are used.
        adjustActionBarLayout()
        tvCoinAmount = findViewById(R.id.tx_title)
        tvCoinAmount?.typeface = FontUtils.getTypeface(this)
        tvCurrency = findViewById(R.id.tx_value)
        tvSubTitle = findViewById(R.id.tx_subtitle)
        rvList = findViewById(R.id.rv_list)
        val linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvList?.layoutManager = linearLayoutManager
        // Adds a white 5dp divider between rows. The two boolean flags are passed to
        // LinearItemDecoration unchanged.
        val itemDecoration =
            LinearItemDecoration(getColor(R.color.color_white), DensityUtils.dp2px(5f), false, true)
        rvList?.addItemDecoration(itemDecoration)
        rvList?.setHasFixedSize(true)
        val txMessage = findViewById<TextView>(R.id.tx_message)

        tvFilter = findViewById(R.id.tx_filter)
        // Shows or hides the staking block, the more button and the chain label. This also stores
        // hideViewHeight for the triangle animation.
        updateLayoutForToken()
    }

    /**
     * Subscribes this activity to EventBus so that onUpdateBalance and updateCurrencies receive
     * events.
     */
    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)

        tvFilter?.setOnClickListener(this)
        findViewById<ImageView>(R.id.image_triangle).setOnClickListener(this)

        // Keeps the header date label in step with the first visible transaction while the list
        // scrolls.
        rvList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // 当前第一条的position
                    val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
                    Logger.debug("CoinAssetActivityNew", "firstItemPosition= $firstItemPosition")
                    // Skips positions outside the data list, such as RecyclerView.NO_POSITION (-1)
                    // when no row is visible.
                    if (firstItemPosition in 0 until mTransactions.size) {
                        // A row without a time value falls back to 0, and that 0 is still
                        // formatted into the label.
                        val time = mTransactions[firstItemPosition]["time"]?.asLong ?: 0L
                        findViewById<TextView>(R.id.tx_time).text =
                            DateUtils.format(time, getString(R.string.time_layout_b))
                    }
                }
            }
        })
    }

    /**
     * Sets the header texts, builds a fresh adapter over a new empty list, and starts a full load.
     * showTokenInfoDialog calls it again after switching token, which replaces both the list and
     * the adapter.
     */
    override fun requestData() {
        super.requestData()
        // Nothing loads without a token, so the token!! uses below come after this check.
        token ?: return
        var symbol = token?.symbol
        // Symbols are shown upper-cased, except for BCH tokens, which keep the case of
        // token.symbol.
        if (!TokenUtils.isBchToken(token)) {
            symbol = symbol?.uppercase(Locale.getDefault())
        }
        mTxTitle.text = symbol
        currency = AppContext.getCurrency(TokenUtils.getCurrencyType(token))
        // Tokens show their own name. Native coins show fullName from the coin config for their
        // type.
        tvSubTitle?.text = if (TokenUtils.isToken(token)) token?.name else AppContext.getCoinConfig(token?.type)?.fullName
        mTransactions = ArrayList()
        mTransactionsAdapter = TransactionAdapter(this, token!!)
        mTransactionsAdapter.setOnItemClickListener(object : TransactionAdapter.OnItemClickListener {
            override fun onItemClick(v: View, position: Int, transactionJson: JsonObject) {
                // Ignores taps that come too soon after the previous one, then opens the detail
                // screen with the row's raw JSON.
                if (ClickUtils.isFastClick(v)) return
                TransactionDetailActivity.start(this@CoinAssetActivity, token!!, transactionJson.toString())
            }

            // Speed-up or cancel buttons on a row go to onTransactionAction. isAcc tells which of
            // the two was pressed.
            override fun onItemOperate(json: JsonObject, isAcc: Boolean) {
                onTransactionAction(json, isAcc)
            }
        })
        mTransactionsAdapter.setOnRetryLoadListener(object : TransactionAdapter.OnRetryLoadListener {
            override fun onRetry() {
                // The retry row, shown after a failed first page, reloads balances and
                // transactions together.
                reloadAll()
            }
        })
        // Hands the adapter the same list object that handleResponse will later fill.
        mTransactionsAdapter.setData(mTransactions)
        rvList?.adapter = mTransactionsAdapter
        // Reaching the end of the list asks for the next page.
        rvList?.setRecyclerViewListener { loadNextPage() }
        // The progress view stays until the balance request calls showContent, on either success
        // or error.
        showProgress()
        reloadAll()
    }

    /**
     * Runs the refresh that balance events deferred, showing the swipe spinner as if the user had
     * pulled.
     */
    override fun onResume() {
        super.onResume()
        if (needRefresh) {
            mSwipeRefreshLayout.isRefreshing = true
            onSwipeRefresh()
            // The flag is cleared right after the reload starts, whatever that reload returns.
            needRefresh = false
        }
    }

    /**
     * reloadAll also sets page to 1, so pull-to-refresh always restarts from the first page.
     */
    override fun onSwipeRefresh() {
        page = 1
        reloadAll()
    }

    /**
     * Checks per-chain activation before opening the transfer screen. The branches are tried in
     * order and the first TokenUtils check that matches decides. Coins that need balanceInfo or
     * accoutBalance return silently while it is null. For pending-check coins the screen opens
     * only from the async callback.
     */
    fun onTransferClick(view: View?) {
        if (ClickUtils.isFastClick(view!!)) return
        if (TokenUtils.isReservedCoin(token)) {
            // A transfer needs a positive reserved value, and a missing field counts as "0". For
            // example, reserved "0" gives a compare result of 0 and shows the inactive toast.
            val reserved = balanceInfo?.get("reserved")?.asString ?: "0"
            if (BigDecimalUtil.compareToZero(reserved) <= 0) {
                ToastUtils.show(getString(R.string.funds_not_active))
                return
            }
        } else if (TokenUtils.isActivatedAccountCoin(token)) {
            if (balanceInfo == null) return
            // If is_active is missing, the account counts as inactive.
            val isActive = balanceInfo?.get("is_active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtils.show(getString(R.string.funds_not_active))
                return
            }
        } else if (TokenUtils.isActiveFeeCoin(token)) {
            if (accoutBalance == null) return
            // Active-fee coins read their active flag from the account-state response, not from
            // balanceInfo.
            val isActive = accoutBalance?.get("active")?.asBoolean ?: false
            if (!isActive) {
                ToastUtils.show(getString(R.string.funds_not_active))
                return
            }
        } else if (TokenUtils.isAlgo(token)) {
            if (balanceInfo == null) return
            // A missing reserve counts as "0" and a missing base_reserve as "0.1". For example,
            // reserve 0.05 against base 0.1 compares below zero, so the transfer is refused.
            val reserved =
                if (balanceInfo!!["reserve"] == null) "0" else balanceInfo!!["reserve"].asString

            val baseReResponse =
                if (balanceInfo!!["base_reserve"] == null) "0.1" else balanceInfo!!["base_reserve"].asString

            val ret = BigDecimalUtil.compare(reserved, baseReResponse)
            if (ret < 0) {
                ToastUtils.show(getString(R.string.funds_not_active))
                return
            }
            // Even a funded account is blocked while the response marks it as needing a rekey.
            val needRekey = balanceInfo?.get("rekey")?.asBoolean ?: false
            if (needRekey) {
                ToastUtils.show(getString(R.string.need_rekey))
                return
            }
        } else if (TokenUtils.isPendingCheckCoin(token)) {
            // The transfer starts inside the pending-info callback. If that request fails or
            // returns a non-zero code, the tap has no visible effect. When a pending request
            // exists, the user can still continue by confirming the warning.
            fetchPendingInfo { response: JsonObject ->
                val hasPending = response["exist_pending"].asBoolean
                if (hasPending) {
                    val messageDialog =
                        MessageDialog(getString(R.string.warm_prompt), getString(R.string.has_pending_request))
                    messageDialog.setOnConfirmClickListener { v: View? ->
                        BaseTransferActivity.start(this@CoinAssetActivity, token!!)
                    }
                        .show(supportFragmentManager)
                } else {
                    BaseTransferActivity.start(this@CoinAssetActivity, token!!)
                }
            }
            // Return here so the shared start call below does not open a second transfer screen.
            return
        } else if (TokenUtils.isNear(token)) {
            if (accoutBalance == null) return
            // A missing permission is treated as an empty string, which allows the transfer.
            val permission =
                if (accoutBalance!!["permission"] == null) "" else accoutBalance!!["permission"].asString
            // A FunctionCall permission blocks transfers and shows a toast.
            if (permission == "FunctionCall") {
                CommonExtensions.toast(this, getString(R.string.can_not_transfer_for_fungible_contract))
                return
            }
        }
        // Reached by coins with no special check and by coins that passed their check.
        BaseTransferActivity.start(this, token!!)
    }

    /**
     * Polkadot-chain coins may need a replay hint before the receive screen opens; all other coins
     * open it directly.
     */
    fun onReceiptClick(view: View?) {
        if (ClickUtils.isFastClick(view!!)) return
        if (token == null) return
        if (TokenUtils.isPolkadotChain(token)) {
            checkReplayAndReceive()
        } else {
            ReceiveActivity.start(this@CoinAssetActivity, token)
        }
    }

    /**
     * Opens the more-operations dialog for the current token. Each of its callbacks starts a
     * separate screen.
     */
    fun onMoreClick(view: View?) {
        if (ClickUtils.isFastClick(view!!)) return
        token ?: return
        val operateDialog = MoreOperateDialog.newInstance(token!!, tradePair)
        operateDialog.setOnOperateClickListener(object : MoreOperateDialog.OnOperateClickListener {
            override fun onStakingClick(v: View) {
                // onStakingClick and onDetailClick both open StakingCoinActivity with the token's
                // type.
                StakingCoinActivity.start(this@CoinAssetActivity, token?.type)
            }

            override fun onDetailClick(v: View) {
                StakingCoinActivity.start(this@CoinAssetActivity, token?.type)
            }

            override fun onResourceManageClick(v: View) {
                ResourceManageActivity.start(this@CoinAssetActivity, token!!)
            }

            override fun onMessageSignClick(v: View) {
                MessageSignActivity.start(this@CoinAssetActivity, token!!)
            }
        })
        operateDialog.show(supportFragmentManager)
    }

    /**
     * Returns without opening the market screen when the market is hidden, matching the icon rule
     * above.
     */
    override fun onRightLastIconClick(view: View?) {
        if (AppConfig.isMarketHidden()) return
        MarketInfoActivity.start(this, token)
    }

    /**
     * Handles clicks on the filter label and the expand triangle, after the base class has handled
     * its own.
     */
    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.tx_filter -> {
                if (!mIsAttach) return
                val filter = FilterPopupWindow(this, view)
                filter.setOnFilterSelectedListener(object : FilterPopupWindow.OnFilterSelectedListener {
                    // Choosing a filter restarts at page 1. handleResponse clears the list on page
                    // 1 whether the result is empty or not, so an empty filtered result shows the
                    // empty state.
                    override fun onFilterSelected(position: Int, newType: Int, newFilter: String) {
                        filter.dismiss()
                        findViewById<TextView>(R.id.tx_filter).text = newFilter
                        filterType = newType
                        page = 1
                        fetchTransactionsByType()
                    }
                })
                filter.showBelow(view)
            }
            R.id.image_triangle -> {
                // Taps are ignored while the previous expand or collapse is still animating.
                if (!isClicked) return
                handleClick(view)
            }
        }
    }

    /**
     * Rotates the triangle first and then changes the block height, each taking 200 ms, because
     * AnimatorSet.setDuration applies to every child animator. isExpand flips in onAnimationEnd,
     * which Android also calls after a cancel.
     */
    private fun handleClick(view: View?) {
        isClicked = false
        val stakeAnimator: Animator
        val amountAnimator: Animator
        if (isExpand) {
            stakeAnimator = ObjectAnimator.ofFloat(view, "rotation", -180f, 0f)
            // Collapsing animates from the measured full height down to 0.
            amountAnimator = createHeightAnimator(hideViewHeight, 0)
        } else {
            stakeAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f)
            // Expanding animates from 0 up to the height measured in updateLayoutForToken.
            amountAnimator = createHeightAnimator(0, hideViewHeight)
        }
        val animSet = AnimatorSet()
        animSet.playSequentially(stakeAnimator, amountAnimator)
        animSet.duration = 200
        animSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                isClicked = true
                isExpand = !isExpand
            }

            // Only unlocks taps here; the onAnimationEnd call that follows a cancel flips
            // isExpand.
            override fun onAnimationCancel(animation: Animator) {
                isClicked = true
            }
        })
        animSet.start()
    }

    /**
     * 根据高度初始动画
     *
     * @param start 启示高度
     * @param end   最终高度
     */
    private fun createHeightAnimator(start: Int, end: Int): ValueAnimator {
        // Each frame writes the animated integer into the staking block's fixed height, so the
        // block is clipped smoothly instead of wrapping its content.
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            val layoutParams =
                findViewById<LinearLayout>(R.id.ll_staking_asset_detail).layoutParams as LinearLayout.LayoutParams
            layoutParams.height = value
            // Assigning the params back is what triggers a new layout pass at the new height.
            findViewById<LinearLayout>(R.id.ll_staking_asset_detail).layoutParams = layoutParams
        }
        return animator
    }

    /**
     * Defers the reload until onResume so that no requests are made while the screen is in the
     * background.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        needRefresh = true
    }

    /**
     * An empty map is ignored. Otherwise the rate is read again from AppContext, not from the map,
     * and the fiat label is recomputed from the current balance without any new request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (ListUtils.isNotEmptyMap(currencyItemsMap)) {
            if (token != null) {
                currency = AppContext.getCurrency(
                    TokenUtils.getCurrencyType(
                        token
                    )
                )
                updateCurrency()
            }
        }
    }

    /**
     * Requests page number page, 20 rows per page, for the current filterType. onComplete runs
     * after either outcome, once handleResponse or handleError has updated the list and page.
     */
    fun fetchTransactionsByType(onComplete: () -> Unit = {}) {
        ServiceLocator.createService(ApiService::class.java)
            .getTransactions(ApiParams.getTransactionParam(token), filterType, page, 20)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<BasePageData<JsonObject>>>(this) {
                override fun onError(e: ApiException?) {
                    handleError(e)
                    onComplete()
                }

                override fun onSuccess(result: HttpResult<BasePageData<JsonObject>>?) {
                    handleResponse(result)
                    onComplete()
                }
            })
    }

    /**
     * Loads account activation data into accoutBalance and writes the warning text for reserved,
     * activated-account and active-fee coins. If the params are empty, it returns without any
     * request and onSuccess is never called.
     */
    private fun fetchAccountState(onSuccess: () -> Unit = {}) {
        val params = ApiParams.getAccountStateParam(
            token
        )
        if (CommonExtensions.isEmpty(params)) return
        ServiceLocator.createService(ApiService::class.java)
            .getAccountState(params)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtils.show(e?.message)
                }

                override fun onSuccess(result: HttpResult<JsonObject>?) {
                    // onSuccess runs only when the code is 0, right after accoutBalance is stored
                    // and before the warning text is written.
                    result ?: return
                    if (result.code == 0) {
                        val jsonObject = result.data
                        accoutBalance = jsonObject
                        onSuccess()
                        var baseReserve: String
                        var coinType: String? = ""
                        var coinScale: Int
                        // The warning uses base_reserved moved left by the coin decimals. For
                        // example, 10000000 with 6 decimals shows as 10.
                        if (TokenUtils.isReservedCoin(token)) {
                            baseReserve = "0"
                            val type = token?.type
                            val config =
                                AppContext.getCoinConfig(type)
                            // Without a coin config the listener returns early, and tx_warn keeps
                            // its text.
                            coinScale =
                                config?.decimals
                                    ?: return
                            if (jsonObject != null) {
                                baseReserve =
                                    if (jsonObject["base_reserved"] == null) "0"
                                    else jsonObject["base_reserved"].asString
                            }
                            baseReserve = BigDecimalUtil.movePointLeft(baseReserve, coinScale)
                            coinType = type ?: ""
                            findViewById<TextView>(R.id.tx_warn).text =
                                getString(
                                    R.string.available_balance,
                                    coinType,
                                    BigDecimalUtil.format(baseReserve),
                                    coinType
                                )
                        } else if (TokenUtils.isActivatedAccountCoin(token)) {
                            // The activated-account warning doubles base_reserve before scaling.
                            // For example, 1000000 becomes 2000000, and with 6 decimals that shows
                            // as 2.
                            baseReserve = "0"
                            if (jsonObject != null) {
                                baseReserve =
                                    if (jsonObject["base_reserve"] == null) "0" else
                                        jsonObject["base_reserve"].asString
                            }
                            val type = token?.type
                            coinScale =
                                AppContext.getCoinConfig(type)?.decimals
                                    ?: return
                            // The doubling is done on the raw integer string, before the decimal
                            // shift.
                            baseReserve = BigDecimalUtil.mul(baseReserve, "2")
                            baseReserve = BigDecimalUtil.movePointLeft(baseReserve, coinScale)
                            coinType = token?.type ?: ""
                            findViewById<TextView>(R.id.tx_warn).text =
                                getString(
                                    R.string.available_balance,
                                    coinType,
                                    BigDecimalUtil.format(baseReserve),
                                    coinType
                                )
                        } else if (TokenUtils.isActiveFeeCoin(token)) {
                            // For active-fee coins this branch sets both the warning text and its
                            // visibility; bindWarning has no branch for them.
                            val coinConfigInfo =
                                AppContext.getCoinConfig(token?.type)
                            coinScale =
                                coinConfigInfo?.decimals
                                    ?: return
                            val isActive = jsonObject?.get("active")?.asBoolean ?: false
                            // This default is used when the response has no active_fee. The value
                            // is then shifted by the coin decimals like a returned fee; for
                            // example, 5000 with 4 decimals becomes 0.5.
                            var activeFee = "257000"
                            if (jsonObject?.get("active_fee") != null) {
                                activeFee = jsonObject["active_fee"].asString
                            }
                            activeFee =
                                BigDecimalUtil.movePointLeft(activeFee, coinScale)
                            val coinType1 = token?.type ?: ""
                            findViewById<TextView>(R.id.tx_warn).text =
                                getString(R.string.warm_eos, coinType1, activeFee, coinType1)
                            // The warning is shown only while the account is inactive, and a
                            // missing active flag counts as inactive.
                            findViewById<TextView>(R.id.tx_warn).visibility =
                                if (isActive) View.GONE else View.VISIBLE
                        }
                    } else {
                        // A non-zero code only shows a toast, and accoutBalance keeps its previous
                        // value.
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    /**
     * A missing balanceInfo or a missing active field counts as active, so receive opens at once.
     * Only an explicit false asks the server whether a replay hint is needed.
     */
    private fun checkReplayAndReceive() {
        val active = if (balanceInfo == null) true else
            balanceInfo!!["active"] == null || balanceInfo!!["active"].asBoolean
        if (!active) {
            // The replay request takes the token type in lower case, formatted with the ROOT
            // locale.
            val symbol = token!!.type!!.lowercase(Locale.ROOT)
            ServiceLocator.createService(ApiService::class.java).getPolkadotReplay(symbol)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object :
                    ServiceLocator.HttpObserver<HttpResult<PolkadotReplayResp>>(
                        this
                    ) {
                    override fun onError(e: ApiException?) {
                        ToastUtils.show(e?.message)
                    }

                    override fun onSuccess(t: HttpResult<PolkadotReplayResp>) {
                        if (t.code == 0) {
                            // When hint is true, a warning with the era is shown. The receive
                            // screen then opens from the dismiss callback, which runs when confirm
                            // dismisses the dialog.
                            if (t.data.hint) {
                                val title = getString(R.string.warm_prompt)
                                val message = getString(
                                    R.string.polkadot_replay,
                                    token?.type,
                                    java.lang.String.valueOf(t.data.era)
                                )
                                val leftBtn = getString(R.string.cancel)
                                val rightBtn = getString(R.string.i_know)
                                val messageDialog = MessageDialog(
                                    title,
                                    message,
                                    leftBtn,
                                    rightBtn
                                )
                                messageDialog
                                    .setOnConfirmClickListener { v: View? -> messageDialog.dismiss() }
                                    .setOnDismissCallback { ReceiveActivity.start(this@CoinAssetActivity, token) }
                                    .show(supportFragmentManager)
                            } else {
                                ReceiveActivity.start(this@CoinAssetActivity, token)
                            }
                        } else {
                            // On a non-zero code only a toast appears, and the receive screen does
                            // not open.
                            ToastUtils.show(t.message)
                        }
                    }
                })
        } else {
            ReceiveActivity.start(this@CoinAssetActivity, token)
        }
    }

    /**
     * The page is raised before the request. handleError lowers it again if the request fails, so
     * the next scroll asks for the same page.
     */
    private fun loadNextPage() {
        page++
        fetchTransactionsByType()
    }

    /**
     * Stops the load-more and refresh indicators first, even for a null result. A non-empty first
     * page replaces the rows and sets the header date from its first row, and later pages append.
     * An empty first page clears the list and shows the empty state, while an empty later page
     * changes nothing. A non-zero code goes to handleError.
     */
    private fun handleResponse(result: HttpResult<BasePageData<JsonObject>>?) {
        rvList?.loadMoreComplete()
        onSwipeRefreshComplete()
        result ?: return
        if (result.code == 0) {
            val data = result.data
            val hasNext = data.has_next
            // has_next from the page data decides whether further scrolling triggers loadNextPage.
            rvList?.setHasMoreData(hasNext)
            val transactionList = data.data
            if (ListUtils.isNotEmpty(
                    transactionList
                )
            ) {
                if (page == 1) {
                    mTransactions.clear()
                    val txTime = transactionList[0]["time"]?.asLong ?: 0L
                    findViewById<TextView>(R.id.tx_time).text =
                        DateUtils.format(txTime, getString(R.string.time_layout_b))
                }
                mTransactions.addAll(transactionList)
                // Status -1 is set whenever rows were received; 0 below is used for an empty first
                // page, and handleError uses 1.
                mTransactionsAdapter.setStatus(-1)
                mTransactionsAdapter.refresh()
            } else {
                if (page != 1) {
                    // An empty later page keeps the rows already shown; hasMoreData was already
                    // set from has_next.
                    return
                }
                mTransactions.clear()
                mTransactionsAdapter.setStatus(0)
                mTransactionsAdapter.refresh()
            }
        } else {
            // The server message and code are wrapped in an ApiException, so failed codes follow
            // the same path as network errors, including the page rollback.
            handleError(ApiException(Throwable(result.message), result.code))
        }
    }

    /**
     * Shows the error, ends all loading indicators, and dismisses the progress view. Only a failed
     * first page swaps the list to status 1, the retry row; a failed later page keeps the rows
     * already shown.
     */
    private fun handleError(e: ApiException?) {
        ToastUtils.show(e?.message)
        onSwipeRefreshComplete()
        showContent()

        rvList?.loadMoreComplete()

        if (page == 1) {
            mTransactionsAdapter.setStatus(1)
            mTransactionsAdapter.refresh()
        }
        setSafePage()
    }

    /**
     * 设置可安全恢复的页码
     */
    private fun setSafePage() {
        // page never drops below 1. For example, a failed request for page 3 leaves page at 2, and
        // the next load-more asks for 3 again.
        if (page > 1) {
            --page
        }
    }

    /**
     * Resets to page 1 and starts all three requests. For NEAR, the balance and transaction
     * requests start only after account state succeeds. For other coins, all three run in parallel
     * and may finish in any order.
     */
    private fun reloadAll() {
        page = 1
        if (TokenUtils.isNear(token)) {
            fetchAccountState {
                loadAccountInfoNew()
                fetchTransactionsByType()
            }
        } else {
            loadAccountInfoNew()
            fetchTransactionsByType()
            fetchAccountState()
        }
    }

    /**
     * On success, stores balanceInfo, then computes the total, updates the header and fiat value,
     * fills the breakdown, and sets the warning. The order matters because updateBalanceView reads
     * the balance written by computeTotalBalance.
     */
    private fun loadAccountInfoNew() {
        val params = ApiParams.getBalanceInfoParam(token)
        ServiceLocator.createService(
            ApiService::class.java
        ).getBalanceInfo(params)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(e: ApiException?) {
                    ToastUtils.show(e?.message)
                    // Dismisses the progress from requestData even on failure. Error and non-zero
                    // code paths leave balanceInfo as it was.
                    showContent()
                }

                override fun onSuccess(result: HttpResult<JsonObject>?) {
                    showContent()
                    result ?: return
                    if (result.code == 0) {
                        val data = result.data
                        balanceInfo = data
                        computeTotalBalance(data)
                        updateBalanceView()
                        bindBalance(
                            data
                        )
                        bindWarning(data)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    /**
     * Fills the breakdown rows from chain-specific field names. The first matching check wins, and
     * a missing field shows "0". Coins that match no branch leave the rows untouched. tx_profit is
     * reused for reserved or frozen amounts, and updateLayoutForToken titles it for those coins.
     */
    private fun bindBalance(balanceInfo: JsonObject?) {
        if (balanceInfo == null) return
        // Share-staking assets fill four rows: available, staked share, unbonding (locked), and
        // not_recovered in tx_profit.
        if (TokenUtils.isShareStakingCoin(token) || TokenUtils.isShareStakingToken(token) || TokenUtils.isShareStakingChain(token)) {
            val available = if (balanceInfo["available"] == null) "0"
            else balanceInfo["available"].asString

            val locked =
                if (balanceInfo["locked"] == null) "0"
                else balanceInfo["locked"].asString

            val notRecovered =
                if (balanceInfo["not_recovered"] == null) "0"
                else balanceInfo["not_recovered"].asString

            var share = "0"
            if (balanceInfo["share"] != null) {
                share = balanceInfo["share"].asString
            }
            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_staking).setAmount(share)
            findViewById<StakingAmountView>(R.id.tx_unbinding).setAmount(locked)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(notRecovered)
        } else if (TokenUtils.isReservedCoin(token)) {
            // Reserved coins read the preformatted *_show fields, not the raw amounts used in
            // onTransferClick.
            val available =
                if (balanceInfo["available_show"] == null) "0"
                else balanceInfo["available_show"].asString

            val reserved =
                if (balanceInfo["reserved_show"] == null) "0"
                else balanceInfo["reserved_show"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        } else if (TokenUtils.isActivatedAccountCoin(token)) {
            // Activated-account coins show the raw available_balance and reserved values.
            val availableBalance =
                if (balanceInfo["available_balance"] == null) "0"
                else balanceInfo["available_balance"].asString

            val reserved =
                if (balanceInfo["reserved"] == null) "0"
                else balanceInfo["reserved"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(availableBalance)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        } else if (TokenUtils.isPolkadotChain(token)) {
            // Polkadot-chain coins show free_show as available and fee_frozen_show as frozen.
            val available =
                if (balanceInfo["free_show"] == null) "0"
                else balanceInfo["free_show"].asString

            val reserved =
                if (balanceInfo["fee_frozen_show"] == null) "0"
                else balanceInfo["fee_frozen_show"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        } else if (TokenUtils.isAlgo(token)) {
            // Algo shows balance as available and reserve as frozen; computeTotalBalance adds the
            // same two fields.
            val available =
                if (balanceInfo["balance"] == null) "0"
                else balanceInfo["balance"].asString

            val reserved =
                if (balanceInfo["reserve"] == null) "0"
                else balanceInfo["reserve"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        } else if (TokenUtils.isNear(token)) {
            // NEAR shows balance and freeze_balance, the same pair that computeTotalBalance and
            // bindWarning use.
            val available =
                if (balanceInfo["balance"] == null) "0"
                else balanceInfo["balance"].asString

            val reserved =
                if (balanceInfo["freeze_balance"] == null) "0"
                else balanceInfo["freeze_balance"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        } else if (TokenUtils.isFrozenBalanceCoin(token)) {
            // Frozen-balance coins show balance_show and frozen_all_balance_show, while their
            // total comes from allbalance_show.
            val available =
                if (balanceInfo["balance_show"] == null) "0"
                else balanceInfo["balance_show"].asString

            val reserved =
                if (balanceInfo["frozen_all_balance_show"] == null) "0"
                else balanceInfo["frozen_all_balance_show"].asString

            findViewById<StakingAmountView>(R.id.tx_available).setAmount(available)
            findViewById<StakingAmountView>(R.id.tx_profit).setAmount(reserved)
        }
    }

    /**
     * Shows or hides tx_warn from the balance response. For reserved and activated-account coins
     * it only sets visibility, because fetchAccountState writes their text. Coins with no branch
     * keep whatever updateLayoutForToken or fetchAccountState left.
     */
    private fun bindWarning(balanceInfo: JsonObject?) {
        var isActive: Boolean
        if (TokenUtils.isReservedCoin(token)) {
            val reserved = balanceInfo?.get("reserved")?.asString ?: "0"

            // The account counts as active only when reserved is above zero; missing means "0",
            // which is inactive.
            isActive = BigDecimalUtil.compareToZero(reserved) > 0
            findViewById<TextView>(R.id.tx_warn).visibility = if (isActive) View.GONE else View.VISIBLE
        } else if (TokenUtils.isActivatedAccountCoin(token)) {
            isActive = balanceInfo?.get("is_active")?.asBoolean ?: false
            findViewById<TextView>(R.id.tx_warn).visibility = if (isActive) View.GONE else View.VISIBLE
        } else if (TokenUtils.isAlgo(token)) {
            // A missing reserve counts as "0" and a missing base_reserve as "0.1", as in
            // onTransferClick. The warning shows base_reserve whenever reserve is below it.
            val reservation = balanceInfo?.get("reserve")?.asString ?: "0"

            val baseReservation = balanceInfo?.get("base_reserve")?.asString ?: "0.1"

            val ret = BigDecimalUtil.compare(reservation, baseReservation)
            findViewById<TextView>(R.id.tx_warn).visibility = if (ret >= 0) View.GONE else View.VISIBLE

            if (ret < 0) {
                findViewById<TextView>(R.id.tx_warn).text = getString(R.string.available_balance, "ALGO", BigDecimalUtil.format(baseReservation), "ALGO")
            }
        } else if (TokenUtils.isDot(token)) {
            // Unlike activated-account coins, a missing active flag counts as active here, so no
            // warning is shown.
            isActive = balanceInfo?.get("active")?.asBoolean ?: true
            findViewById<TextView>(R.id.tx_warn).visibility = if (isActive) View.GONE else View.VISIBLE
            // Fixed fee text inserted into the DOT warning.
            val fee = "1"
            if (!isActive) {
                findViewById<TextView>(R.id.tx_warn).text = getString(R.string.warn_dot, "DOT", fee)
            }
        } else if (TokenUtils.isKsm(token)) {
            isActive = balanceInfo?.get("active")?.asBoolean ?: true
            findViewById<TextView>(R.id.tx_warn).visibility = if (isActive) View.GONE else View.VISIBLE
            // Fixed fee text inserted into the KSM warning.
            val fee = "0.0000333333"
            if (!isActive) {
                findViewById<TextView>(R.id.tx_warn).text = getString(R.string.warn_dot, "KSM", fee)
            }
        } else if (TokenUtils.isNear(token)) {
            // The warning shows only when freeze_balance is above zero but below need_freeze. For
            // example, freeze 0.5 and need 1 shows it; freeze 0 or freeze 1 hides it.
            val payNeedFreeze = balanceInfo?.get("freeze_balance")?.asString ?: "0"

            val needFreeze = balanceInfo?.get("need_freeze")?.asString ?: "0"

            if (BigDecimalUtil.compareToZero(payNeedFreeze) > 0 && BigDecimalUtil.compare(payNeedFreeze, needFreeze) < 0) {
                findViewById<TextView>(R.id.tx_warn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tx_warn).text = getString(R.string.warm_near, "NEAR", BigDecimalUtil.format(needFreeze))
            } else {
                findViewById<TextView>(R.id.tx_warn).visibility = View.GONE
            }
        }
    }

    // 测量质押详情布局的高度
    private val stakingHeight: Int
        get() {
            // Measures with UNSPECIFIED in both directions so the block reports its full natural
            // height, even while the animator has fixed its current height.
            val w = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            val h = View.MeasureSpec.makeMeasureSpec(
                0,
                View.MeasureSpec.UNSPECIFIED
            )
            // Rows set to GONE before this call take no space, so only the visible rows count
            // toward the height.
            findViewById<LinearLayout>(R.id.ll_staking_asset_detail).measure(w, h)
            return findViewById<LinearLayout>(R.id.ll_staking_asset_detail).measuredHeight
        }

    /**
     * Chooses which response fields make up the total, in branch order. The result goes into
     * balance. A null response resets balance to "0". Without a coin config, coinScale falls back
     * to 0.
     */
    private fun computeTotalBalance(balanceInfo: JsonObject?) {
        if (balanceInfo == null) {
            balance = "0"
            return
        }
        var result = ""
        val coinScale = AppContext.getCoinConfig(token?.type)?.decimals ?: 0
        // Share-staking totals add four amounts using the coin scale. For example, 1 + 2 + 0.5 +
        // 0.5 gives 4.
        if (TokenUtils.isShareStakingCoin(token) || TokenUtils.isShareStakingToken(token) || TokenUtils.isShareStakingChain(token)) {
            result = with(balanceInfo) {
                val available = get("available")?.asString ?: "0"
                val locked = get("locked")?.asString ?: "0"
                val notRecovered = get("not_recovered")?.asString ?: "0"
                val share = get("share")?.asString ?: "0"
                BigDecimalUtil.add(
                    coinScale,
                    available,
                    locked,
                    notRecovered,
                    share
                )
            }
        } else if (TokenUtils.isShowBalanceCoin(token) ||
            TokenUtils.isShowBalanceToken(token) ||
            TokenUtils.isAddressChainToken(token) ||
            TokenUtils.isReservedCoin(token) ||
            TokenUtils.isPolkadotChain(token) ||
            TokenUtils.isShowBalanceChain(token) ||
            TokenUtils.isShowBalanceAsset(token) ||
            TokenUtils.isShowBalanceAccount(token) ||
            TokenUtils.isShowBalanceNetwork(token)
        ) {
            // This group uses balance_show directly. Reserved and Polkadot-chain coins land here
            // because this check comes before the Algo and NEAR branches.
            result = balanceInfo.run { get("balance_show")?.asString ?: "0" }
        } else if (TokenUtils.isAlgo(token)) {
            // The Algo total is balance plus reserve. For example, 1.5 + 0.1 gives 1.6.
            result = with(balanceInfo) {
                val available = get("balance")?.asString ?: "0"
                val reserve = get("reserve")?.asString ?: "0"
                BigDecimalUtil.add(
                    coinScale,
                    available,
                    reserve
                )
            }
        } else if (TokenUtils.isNear(token)) {
            // The NEAR total is balance plus freeze_balance. For example, 2 + 0.5 gives 2.5.
            result = with(balanceInfo) {
                val available = get("balance")?.asString ?: "0"
                val reserve = get("freeze_balance")?.asString ?: "0"
                BigDecimalUtil.add(
                    coinScale,
                    available,
                    reserve
                )
            }
        } else if (TokenUtils.isFrozenBalanceCoin(token)) {
            // Frozen-balance coins use allbalance_show, not balance_show, for the total.
            result = balanceInfo.run { get("allbalance_show")?.asString ?: "0" }
        } else {
            // Any other coin uses the raw balance field, or "0" when it is missing.
            result = balanceInfo.run { get("balance")?.asString ?: "0" }
        }
        balance = result
    }

    private fun adjustActionBarLayout() {
        // Status bar height and action bar height, both in pixels, used to size the custom action
        // bar container below.
        val statusHeight = DensityUtils.getStatusBarHeight()
        val actionbarHeight = DensityUtils.getActionBarHeight()
        // 动态设置Actionbar容器的高度
        val lp: ViewGroup.LayoutParams =
            findViewById<ConstraintLayout>(R.id.cl_actionbar_container).layoutParams
        // The container height is set to the action bar height, and the status bar height is
        // applied as top padding.
        lp.height = actionbarHeight
        findViewById<ConstraintLayout>(R.id.cl_actionbar_container).layoutParams = lp
        findViewById<ConstraintLayout>(R.id.cl_actionbar_container).setPadding(
            0,
            statusHeight,
            0,
            0
        )
    }

    /**
     * 根据货币切换显示Layout，以及Warn显示
     */
    private fun updateLayoutForToken() {
        // Coins that have a breakdown show the staking block and triangle, and the filter header
        // loses its top margin. Other coins hide both, and the header gets a 12dp margin instead.
        if (TokenUtils.isShareStakingCoin(token) ||
            TokenUtils.isReservedCoin(token) || TokenUtils.isActivatedAccountCoin(token) ||
            TokenUtils.isShareStakingToken(token) ||
            TokenUtils.isShareStakingChain(token) || TokenUtils.isPolkadotChain(token) || TokenUtils.isAlgo(token) ||
            TokenUtils.isNear(token) || TokenUtils.isFrozenBalanceCoin(token)
        ) {
            // 需要显示
            findViewById<LinearLayout>(R.id.ll_staking_asset_detail).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_triangle).visibility = View.VISIBLE
            // The cast requires cl_filter_header to sit in a LinearLayout; any other parent throws
            // ClassCastException.
            var lp =
                findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams as LinearLayout.LayoutParams
            lp.topMargin = 0
            findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams = lp
            // Share-staking assets hide only the locked and pending rows and keep four amount
            // rows.
            if (TokenUtils.isShareStakingCoin(token) ||
                TokenUtils.isShareStakingToken(token) ||
                TokenUtils.isShareStakingChain(token)
            ) {
                findViewById<StakingAmountView>(R.id.tx_locked).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_pending_order).visibility = View.GONE
            }

            // Other breakdown coins keep just the available row and tx_profit, retitled as frozen.
            if (TokenUtils.isReservedCoin(token) ||
                TokenUtils.isActivatedAccountCoin(token) ||
                TokenUtils.isPolkadotChain(token) || TokenUtils.isAlgo(token) ||
                TokenUtils.isNear(token) || TokenUtils.isFrozenBalanceCoin(token)
            ) {
                findViewById<StakingAmountView>(R.id.tx_staking).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_locked).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_unbinding).visibility = View.GONE
                findViewById<StakingAmountView>(R.id.tx_pending_order).visibility = View.GONE

                findViewById<StakingAmountView>(R.id.tx_profit).setAmountTitle(
                    getString(
                        R.string.freeze
                    )
                )
            }
            // Measured after hiding rows, so this animation target matches the rows that remain.
            hideViewHeight = stakingHeight
        } else {
            // 不需要显示
            findViewById<LinearLayout>(R.id.ll_staking_asset_detail).visibility = View.GONE
            findViewById<ImageView>(R.id.image_triangle).visibility = View.GONE
            val lp =
                findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams as LinearLayout.LayoutParams
            lp.topMargin = DensityUtils.dp2px(12f)
            findViewById<ConstraintLayout>(R.id.cl_filter_header).layoutParams = lp
        }
        // Coins with extra operations show the more button with tighter 12dp padding and 9dp
        // margins. Other coins hide it and use 22dp padding with a 33dp receive margin.
        if (TokenUtils.isShareStakingCoin(token) ||
            TokenUtils.isShareStakingToken(token) ||
            TokenUtils.isShareStakingChain(token) ||
            TokenUtils.isFrozenBalanceCoin(token) ||
            TokenUtils.isMessageSignCoin(token)
        ) {
            findViewById<ConstraintLayout>(R.id.cl_more_container).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_operate_container).setPadding(
                DensityUtils.dp2px(12f),
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(12f),
                0
            )
            var lp =
                findViewById<TextView>(R.id.tx_receipt).layoutParams as LinearLayout.LayoutParams
            lp.marginEnd = DensityUtils.dp2px(9f)
            findViewById<TextView>(R.id.tx_receipt).layoutParams = lp

            // 动态设置MorePop的尺寸
            lp =
                findViewById<ConstraintLayout>(R.id.cl_more_container).layoutParams as LinearLayout.LayoutParams
            lp.marginEnd = DensityUtils.dp2px(9f)
            findViewById<ConstraintLayout>(R.id.cl_more_container).layoutParams = lp
        } else {
            findViewById<ConstraintLayout>(R.id.cl_more_container).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_operate_container).setPadding(
                DensityUtils.dp2px(22f),
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(22f),
                0
            )
            val lp =
                findViewById<TextView>(R.id.tx_receipt).layoutParams as LinearLayout.LayoutParams
            lp.marginEnd = DensityUtils.dp2px(33f)
            findViewById<TextView>(R.id.tx_receipt).layoutParams = lp
        }
        // Clears the warning text left from any previous token; the balance and account-state
        // responses fill it again.
        findViewById<TextView>(R.id.tx_warn).text = ""
        if (TokenUtils.isToken(token)) {
            findViewById<TextView>(R.id.tx_blockchain).visibility = View.VISIBLE
            // Tokens show their chain: BCH for BCH tokens, a chain derived from the address for
            // address-chain tokens, otherwise the token type.
            findViewById<TextView>(R.id.tx_blockchain).text = if (TokenUtils.isBchToken(token)) {
                "BCH"
            } else if (TokenUtils.isAddressChainToken(token)) {
                TokenUtils.getChainByAddress(token?.address)
            } else {
                token?.type
            }
        } else {
            findViewById<TextView>(R.id.tx_blockchain).visibility = View.GONE
        }
    }

    /**
     * Writes the formatted total and then the fiat value; both read the balance field.
     */
    private fun updateBalanceView() {
        tvCoinAmount?.text = BigDecimalUtil.format(balance)
        updateCurrency()
    }

    private fun updateCurrency() {
        currency?.let {
            // The fiat value is balance times display_close, shown with 2 decimals. For example,
            // 2.5 × 3.2 gives 8, shown as 8.00.
            val valueBalance = BigDecimalUtil.mul(balance, it.display_close)
            Logger.debug("CoinAssetActivityNew", "balance=$valueBalance")
            tvCurrency?.text = BigDecimalUtil.setScale(valueBalance, 2)
        }
    }

    /**
     * Speed-up or cancel for a row, decided after pending info arrives. A missing nonce, gas_limit
     * or value in the row throws NullPointerException inside the callback. Without a pending
     * request, only the detail dialog appears.
     */
    private fun onTransactionAction(outData: JsonObject, isAccept: Boolean) {
        fetchPendingInfo { jsonObject: JsonObject ->
            val existPending = jsonObject["exist_pending"].asBoolean
            val minPendingNonce = jsonObject["min_pending_nonce"].asLong
            val nonce =
                outData["nonce"]?.asLong ?: throw NullPointerException()
            val gasLimit =
                outData["gas_limit"]?.asString ?: throw NullPointerException()
            val value =
                outData["value"]?.asString ?: throw NullPointerException()
            // With min pending nonce 5: nonce 7 shows the token-info dialog, nonce 5 goes to the
            // gas check, and nonce 3 shows the detail dialog. The middle branch is reached only
            // when the two are equal.
            if (existPending) {
                // 有pending的交易
                if (nonce > minPendingNonce) {
                    showTokenInfoDialog(jsonObject, isAccept, minPendingNonce)
                } else if (nonce >= minPendingNonce) {
                    // nonce >= minNonce 时才判断gas
                    checkEthBalanceThenAcc(gasLimit, isAccept, value, outData)
                } else {
                    showTxDetailDialog(isAccept, outData)
                }
            } else {
                // 没有pending 交易
                showTxDetailDialog(isAccept, outData)
            }
        }
    }

    /**
     * Estimates the fee and compares it with the ETH balance before opening the resend screen.
     * Both requests are made for the ETH coin type, whatever the token is. If either request
     * fails, nothing further happens.
     */
    private fun checkEthBalanceThenAcc(
        gasLimit: String,
        isResend: Boolean,
        value: String,
        json: JsonObject
    ) {
        // Fee is gas_limit × fast, moved left 18 places. For example, 21000 × 20000000000 =
        // 420000000000000, which becomes 0.00042.
        fetchGasInfo { fast ->
            // 所需手续费 = gasLimit * fast
            val needGas = BigDecimalUtil.movePointLeft(BigDecimalUtil.mul(gasLimit, fast), 18)
            val needGasFormat = BigDecimalUtil.toPlainString(needGas)
            fetchEthBalance { ethBalance ->
                if (BigDecimalUtil.compare(ethBalance, needGasFormat) < 0) {
                    val msgId = if (isResend) R.string.insufficient_balance_speed_up
                    else R.string.insufficient_balance_cancel
                    MessageDialog(
                        getString(R.string.warm_prompt_ice),
                        getString(msgId),
                        getString(R.string.got_it)
                    )
                        .setOnConfirmClickListener { view: View? ->
                            reloadAll()
                        }
                        .setOnDismissCallback {
                            reloadAll()
                        }
                        .show(supportFragmentManager)
                } else {
                    // When the balance covers the fee, the resend screen opens with the row JSON;
                    // isResend chooses speed-up or cancel there.
                    AccOrCancelActivity.start(
                        this@CoinAssetActivity, token!!, json.toString(), isResend
                    )
                }
            }
        }
    }

    /**
     * Tells the user there is no pending request to replace. Confirm opens the row's detail screen
     * and reloads the first page of transactions.
     */
    private fun showTxDetailDialog(isResend: Boolean, json: JsonObject) {
        val msgId = if (isResend) R.string.speed_up_by_resend_no_pending_request
        else R.string.cancel_transaction_by_resend_no_pending_request
        MessageDialog(
            getString(msgId), "",
            getString(R.string.view_details)
        )
            .setOnConfirmClickListener { v: View? ->
                TransactionDetailActivity.start(this@CoinAssetActivity, token!!, json.toString())
                page = 1
                fetchTransactionsByType()
            }
            .show(supportFragmentManager)
    }

    /**
     * Warns that an earlier nonce is still pending for the token in token_info. If that token
     * differs from the current one, confirm switches the screen to it.
     */
    private fun showTokenInfoDialog(
        json: JsonObject,
        isResend: Boolean,
        minPendingNonce: Long
    ) {
        // JsonElement.toString gives the JSON text of token_info, which Gson parses back into a
        // TokenItem below.
        val tokenInfo = json["token_info"].toString()
        if (CommonExtensions.isEmpty(tokenInfo)) {
            CommonExtensions.toast(this, "token_info can not be null!")
            return
        }
        val res = if (isResend) R.string.speed_up_by_resend_pending_request
        else R.string.cancel_transaction_by_resend_pending_request
        val btn = if (isResend) R.string.speed_up
        else R.string.cancel_resend
        // The parsed token is compared with == (TokenItem.equals) to decide whether a switch is
        // needed.
        val newToken = Gson().fromJson(tokenInfo, TokenItem::class.java)
        // token未改变
        val dialog: BaseDialog = if (newToken == token) {
            // Same token: the dialog only informs, and its button needs no listener.
            MessageDialog(getString(R.string.warm_prompt), getString(res, minPendingNonce), getString(btn))
        } else {
            // Different token: confirm replaces token, reshapes the layout, and runs requestData,
            // which rebuilds the adapter and reloads everything.
            MessageDialog(
                getString(R.string.warm_prompt),
                getString(res, minPendingNonce),
                getString(btn)
            ).setOnConfirmClickListener { v: View? ->
                token = newToken
                updateLayoutForToken()
                requestData()
            }
        }
        dialog.show(supportFragmentManager)
    }

    /**
     * Fetches gas prices for the ETH coin type whatever the token is. The callback gets the fast
     * price only for code 0 with non-null data; errors are logged and shown as a toast.
     */
    private fun fetchGasInfo(onSuccess: (String) -> Unit) {
        val coinType = "ETH".lowercase()
        ServiceLocator.createService(ApiService::class.java).getGasInfo(coinType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<EthGasInfoV2>>(this) {
                override fun onError(e: ApiException?) {
                    CommonExtensions.log(this, "error fetchGasInfo: " + e?.message)
                    CommonExtensions.toast(this, e?.message)
                }

                override fun onSuccess(t: HttpResult<EthGasInfoV2>) {
                    if (t.code == 0) {
                        val data = t.data ?: return
                        onSuccess(data.fast)
                    }
                }
            })
    }

    /**
     * 获取eth余额
     */
    private fun fetchEthBalance(onSuccess: (String) -> Unit) {
        val coinType = "ETH".lowercase()
        val service = ServiceLocator.createService(ApiService::class.java)
        service.getBalance(coinType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<CoinBalance>>(
                    this
                ) {
                override fun onError(e: ApiException?) {
                    CommonExtensions.log(this, "error fetchETHBalance: " + e?.message)
                    CommonExtensions.toast(this, e?.message)
                }

                override fun onSuccess(t: HttpResult<CoinBalance>) {
                    if (t.code == 0) {
                        val data = t.data ?: return
                        onSuccess(data.balance)
                    }
                }
            })
    }

    /**
     * Shared by onTransferClick and onTransactionAction. Errors are only logged, and a non-zero
     * code is ignored, so in both cases the caller's callback never runs.
     */
    private fun fetchPendingInfo(onSuccess: (JsonObject) -> Unit) {
        ServiceLocator.createService(ApiService::class.java).getPendingInfo()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onError(e: ApiException?) {
                    CommonExtensions.log(this, e?.message)
                }

                override fun onSuccess(t: HttpResult<JsonObject>) {
                    if (t.code == 0) {
                        onSuccess(t.data)
                    }
                }
            })
    }

    companion object Launcher {
        /**
         * Stores the token as a Serializable extra under the key that handleIntent reads.
         */
        fun start(context: Context, tokenItem: TokenItem) {
            val intent = Intent(context, CoinAssetActivity::class.java)
            intent.putExtra("tokenItem", tokenItem)
            context.startActivity(intent)
        }
    }
}
