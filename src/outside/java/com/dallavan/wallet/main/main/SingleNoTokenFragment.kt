/*
 * Runs the home page of a wallet that holds one coin on one chain and has no token list. It shows
 * the wallet and coin names, a total balance with its converted value, a breakdown of
 * sub-balances, receive, transfer and more actions, and a paged transaction history.
 * initializeView and each SwitchWalletEvent read the current token from WalletManager.
 * requestDatas then builds the list and calls refreshData, which starts the asset-detail,
 * transaction, account-info and unread-message requests. Responses fill tokenDetail,
 * permissionInfo and totalBalance, which the transfer checks and display helpers read back. The
 * "isDisplayAsset" preference masks every amount, and a one-time chain of guide overlays follows
 * the first transaction result.
 */
package com.dallavan.wallet.main.main

import a5.BalanceUpdateEvent
import a5.UpdateLegalUnitEvent
import a5.UpdateUnreadMsgEvent
import a8.TokenUtils
import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.find.staking.StakingCoinActivity
import com.dallavan.wallet.main.marketinfo.MarketInfoActivity
import com.dallavan.wallet.main.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.main.wallet.assetdetail.base.FilterPopupWindow
import com.dallavan.wallet.main.wallet.assetdetail.base.StakingAmountView
import com.dallavan.wallet.main.wallet.assetdetail.base.TransactionAdapter
import com.dallavan.wallet.main.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.main.wallet.message.TxMessageListActivity
import com.dallavan.wallet.main.wallet.msgsign.MessageSignActivity
import com.dallavan.wallet.main.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.main.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.main.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.main.wallet.wallet.ChooseWalletsActivity
import com.dallavan.wallet.mode.response.message.MessageCount
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.mode.response.transaction.BasePageData
import com.dallavan.wallet.mode.response.transfer.polkadot.PolkadotReplayResp
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.MessageDialog
import f4.TipUtils
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import r4.h_2
import s7.AmountUtils
import s7.AppContext
import s7.ClickUtils
import s7.CoinIconUtils
import s7.DateUtils
import s7.DensityUtils
import s7.FeatureConfig
import s7.ListUtils
import s7.SharedPrefsHelper
import s7.ToastUtils
import s7.UuidGenerator
import u3.ApiParams
import u3.ApiService
import u3.CoinListApi
import x7.Logger
import y4.SwitchWalletEvent
import y5.WalletNameChangedEvent
import z5.AnchorComponent
import z5.CoverComponent
import z5.ReceiptComponent
import z5.TransferComponent
import z5.MoreComponent
import z5.AnchorHintComponent
import z5.WalletNameComponent
import z7.WalletManager

/**
 * Registers itself with EventBus in registerListener, and every subscriber below runs on the main
 * thread. Nearly every method reads tokenItem. When tokenItem is null, initializeView stops early,
 * requestDatas loads nothing, and the transaction list is only created by a later wallet switch
 * that yields a token.
 */
class SingleNoTokenFragment : BasePageFragment() {
    /**
     * Filter type sent as the second argument of getTransactions. It starts at 0 and changes only
     * when a filter is picked. Wallet switches and refreshes keep it, so a new wallet's list is
     * requested with the last chosen filter.
     */
    private var page: Int = 0

    /**
     * Set by onUpdateBalance and cleared in onResume once a reload has been started. A balance
     * event that arrives while the page is hidden therefore costs one reload on the next visible
     * resume, not one request per event.
     */
    private var needsRefresh = false
    /**
     * Decimal string for the coin's total, computed by calcTotalBalance from the asset-detail
     * response. It is formatted into the total label and multiplied by the currency rate for the
     * converted line. It is reset to "0" on wallet switch, so zeros show until the new detail
     * arrives.
     */
    private var totalBalance = "0"
    /**
     * Rate entry for the current token's currency key. It stays null until requestDatas,
     * onSwitchWallet or updateCurrencies looks it up, and updateLegalTotal passes its
     * display_close straight to AmountUtils.multiply.
     */
    private var currencyItem: CurrencyItem? = null
    /**
     * The one coin this page shows. It is set only when shouldLoadWallet holds and WalletManager
     * returns a current token. Click handlers and list callbacks dereference it with !!, so they
     * assume a token has been loaded.
     */
    private var tokenItem: TokenItem? = null

    /**
     * Last successful asset-detail JSON for the current token. It is null before the first
     * response and right after a wallet switch. During that time the transfer checks for
     * active-flag and Algo coins return without a message, and the visibility toggle redraws
     * zeros.
     */
    private var tokenDetail: JsonObject? = null
    /**
     * Last successful account-info JSON. The transfer button reads "active" from it for
     * fee-activation coins and "permission" for NEAR. While it is null those checks return without
     * opening the transfer screen.
     */
    private var permissionInfo: JsonObject? = null
    /**
     * Created together with mTransactions in initTransactionList and handed that list through
     * setData. handleTransactionsResult and the switch handler change mTransactions in place and
     * then call refresh on this adapter.
     */
    private lateinit var mTransactionsAdapter: TransactionAdapter
    /**
     * Transaction rows in display order. The scroll listener indexes into it by the first visible
     * adapter position to fill the time header. Page 1 replaces its contents and later pages
     * append to it.
     */
    private lateinit var mTransactions: MutableList<JsonObject>
    /**
     * One-based page number for getTransactions. refreshData, swipe refresh and a new filter set
     * it to 1, and load-more adds one. A failed page above 1 is taken back by decrementPage, so
     * the next scroll asks for the same page again.
     */
    private var pageIndex = 1


    override fun getContentLayoutId(): Int = 2131493060

    override fun initializeView() {
        super.initializeView()

        // Moves the title bar below the status bar by setting its top margin to the status-bar
        // height. The cast assumes the title's parent is a LinearLayout, and any other parent type
        // would throw ClassCastException here.
        mRootView.findViewById<RelativeLayout>(R.id.rl_title)
            .layoutParams.let { layoutParams ->
                (layoutParams as LinearLayout.LayoutParams).topMargin =
                    DensityUtils.getStatusBarHeight()
                mRootView.findViewById<RelativeLayout>(R.id.rl_title)
                    .layoutParams = layoutParams
            }

        // Initialize RecyclerView
        val linearLayoutManager =
            LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.layoutManager = linearLayoutManager
        // Divider colour and a 5 dp thickness for the item decoration.
        val colorDivider =
            ContextCompat.getColor(context!!, 2131099758)
        val size = DensityUtils.dp2px(5.0f)
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.addItemDecoration(
                LinearItemDecoration(colorDivider, size, false, false)
            )
        // Tells RecyclerView that its own size does not depend on adapter contents, so item
        // changes do not re-measure the list view itself.
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.setHasFixedSize(true)


        // Only a single-chain wallet that neither supports tokens nor has multiple addresses gets
        // a token here. For any other wallet, tokenItem keeps its current value, which is null on
        // first creation.
        if (shouldLoadWallet()) {
            tokenItem = WalletManager.getCurrentToken()
        }


        // Without a token the action rows keep their layout defaults, and requestDatas will also
        // skip loading.
        if (tokenItem == null) {
            return
        }

        // Continue with token and UI updates
        val tokenList = mutableListOf<TokenItem>()
        // prepareTokenItems takes a list, so the single token is wrapped in a one-element list
        // before the call.
        tokenList.add(tokenItem!!)

        TokenUtils.prepareTokenItems(tokenList)
        // Runs here, before any data arrives, so the buttons and breakdown rows already match the
        // coin family when the page first draws.
        updateActionVisibility()

    }

    /**
     * The same test gates onSwitchWallet. A switch to a wallet of another kind leaves this
     * fragment's token, list and spinner exactly as they were.
     */
    private fun shouldLoadWallet() =
        WalletManager.isSingleChainWallet()
                && !WalletManager.supportsTokens()
                && !WalletManager.isMultiAddressWallet()

    override fun onResume() {
        super.onResume()
        // Reloads only while the fragment is visible. If a balance event came in while another
        // page was in front, the flag stays set and the reload runs on the first resume that finds
        // the page shown.
        if (needsRefresh && isVisible) {
            mSwipeRefreshLayout.isRefreshing = true
            refreshData()
            needsRefresh = false
        }
    }

    override fun onSwipeRefresh() {
        // refreshData sets pageIndex to 1 again itself, so swipe refresh and onResume both start
        // from the first page.
        pageIndex = 1
        refreshData()
    }

    /**
     * Resets all per-wallet state before reading the new token, so nothing from the previous
     * wallet stays on screen. If requestDatas has not created mTransactions and the adapter yet,
     * they are created here once a token is available.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(event: SwitchWalletEvent?) {
        // A switch to a wallet that this page does not handle returns before the spinner is turned
        // on.
        if (!shouldLoadWallet()) {
            return
        }

        mSwipeRefreshLayout.isRefreshing = true
        // The list and adapter exist only after requestDatas or an earlier switch has run
        // initTransactionList. Without this check, a switch that comes first would throw on the
        // uninitialized lateinit.
        if (::mTransactions.isInitialized) {
            mTransactions.clear()
            mTransactionsAdapter.refresh()
        }
        tokenDetail = null
        permissionInfo = null
        totalBalance = "0"
        // Read after the reset above, so a null current token leaves the page cleared, with no
        // stale detail from the previous wallet.
        tokenItem = WalletManager.getCurrentToken()

        if (tokenItem == null) {
            return
        }

        // Continue with token setup
        val tokenList = mutableListOf<TokenItem>()
        tokenList.add(tokenItem!!)

        TokenUtils.prepareTokenItems(tokenList)
        // A first switch that happens before requestDatas ever had a token creates the list here.
        // Later switches reuse the adapter and only give it the new token.
        if (::mTransactionsAdapter.isInitialized) {
            mTransactionsAdapter.setTokenItem(tokenItem!!)
        } else {
            initTransactionList()
        }

        // Update currency
        currencyItem =
            AppContext.getCurrencyItem(TokenUtils.getCurrencyKey(tokenItem))

        // These redraws use the reset state: total "0" and updateAmounts(null) write zeros, masked
        // when hidden, into the breakdown rows. The real values arrive when refreshData's
        // asset-detail request succeeds.
        updateTotalAsset()
        updateAmounts(null)
        updateAssetVisibilityIcon()
        updateWalletName()
        updateActionVisibility()
        updateCoinName()
        refreshData()
    }

    private fun updateAssetVisibilityIcon() {
        // Picks one of two drawables from the "isDisplayAsset" preference, which defaults to true,
        // so amounts count as shown until the user hides them.
        val draId =
            if (SharedPrefsHelper.get(
                    AppContext.getContext(),
                    "config"
                ).getPrefs()
                    .getBoolean("isDisplayAsset", true)
            ) 2131231341
            else 2131231340
        val drawable =
            ContextCompat.getDrawable(AppContext.getContext(), draId)
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_total_asset_title)
            .setDrawableRight(drawable)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(event: BalanceUpdateEvent?) {
        // Only marks the page stale. The network reload happens in onResume, and only while the
        // page is visible.
        needsRefresh = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(event: UpdateLegalUnitEvent?) {
        // Redraws just the unit label. The converted total is recomputed only by updateCurrencies
        // or a balance redraw.
        updateLegalUnit()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnreadMsg(event: UpdateUnreadMsgEvent?) {
        // Fetches the unread count again, so the message dot can appear or disappear without a
        // full refresh.
        loadMessageCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(event: WalletNameChangedEvent?) {
        // Only the label changes; the token and balances are left as they are.
        updateWalletName()
    }

    private fun updateCoinName() {
        // A null coin name becomes the empty string, which is lowercased with the default locale
        // to look up an icon.
        val coinName = WalletManager.getCoinName() ?: ""
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_coin_name).setText(coinName)
        val tvCoinName = mRootView.findViewById<TextWithDrawableView>(R.id.tx_coin_name)
        tvCoinName.setText(coinName)
        val drawableRes = CoinIconUtils.getCoinIconRes(
            tvCoinName.context,
            coinName.lowercase(Locale.getDefault())
        )
        // A resource id of 0 means no icon was found. In that case the previous left drawable
        // stays on the view, and a null drawable also returns without changing it.
        if (drawableRes != 0) {
            val drawable = ContextCompat.getDrawable(tvCoinName.context, drawableRes) ?: return
            tvCoinName.setDrawableLeft(drawable)
        }
    }

    private fun updateWalletName() {
        val walletName =
            WalletManager.getCurrentStoredKey()
        // When there is no stored key, the label keeps whatever text it had.
        walletName?.let {
            mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name).setText(it.name())
        }

    }

    override fun registerListener() {
        super.registerListener()
        // Subscribes all @Subscribe methods of this fragment, including updateCurrencies, which
        // takes the currency map itself as its event.
        EventBus.getDefault().register(this)

        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(
                    recyclerView: RecyclerView,
                    dx: Int, dy: Int
                ) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Keeps the time header in step with scrolling by showing the time of the
                    // first visible transaction.
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    if (layoutManager != null) {
                        val firstItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        Logger.debug(
                            TAG,
                            "firstItemPosition= $firstItemPosition"
                        )
                        // findFirstVisibleItemPosition returns -1 when nothing is shown, and the
                        // adapter may hold more positions than the list. The bounds check skips
                        // both cases.
                        if (firstItemPosition >= 0 && firstItemPosition < mTransactions.size) {
                            // A row with no "time" field formats as timestamp 0.
                            val timeStamp =
                                mTransactions[firstItemPosition]["time"]?.asLong
                                    ?: 0L
                            mRootView.findViewById<TextView>(R.id.tx_time)
                                .text = DateUtils.format(
                                timeStamp,
                                getString(2131756053)
                            )
                        }
                    }
                }
            })

        // When market info is hidden, the click listener is also removed, so the gone view keeps
        // no reference to this fragment.
        if (FeatureConfig.shouldHideMarketInfo()) {
            mRootView.findViewById<ImageView>(R.id.iv_market_info)
                .visibility = View.GONE
            mRootView.findViewById<ImageView>(R.id.iv_market_info)
                .setOnClickListener(null)
        } else {
            mRootView.findViewById<ImageView>(R.id.iv_market_info)
                .visibility = View.VISIBLE
            mRootView.findViewById<ImageView>(R.id.iv_market_info)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (ClickUtils.isFastClick(view)) {
                            return
                        }
                        // Reads the current token from WalletManager at click time, not the cached
                        // tokenItem.
                        val token = WalletManager.getCurrentToken()
                        MarketInfoActivity
                            .start(context, token)
                    }
                })
        }

        mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name)
            .setOnClickListener { view: View ->
                if (ClickUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                ChooseWalletsActivity.start(
                    context!!
                )
            }

        mRootView.findViewById<RelativeLayout>(R.id.rl_messages)
            .setOnClickListener { view: View ->
                if (ClickUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Guards against a click that arrives after the fragment has been detached from
                // its context.
                if (context == null) {
                    return@setOnClickListener
                }
                context?.let {
                    TxMessageListActivity.start(it)
                }
            }

        mRootView.findViewById<TextView>(R.id.tx_receipt)
            .setOnClickListener { view: View ->
                if (ClickUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Polkadot-chain coins go through checkActivationAndReceive, which may warn before
                // the receive screen opens. All other coins open it directly.
                if (TokenUtils.isPolkadotChain(tokenItem)) {
                    checkActivationAndReceive()
                } else {
                    ReceiveActivity.start(
                        activity,
                        tokenItem
                    )
                }
            }
        mRootView.findViewById<TextView>(R.id.tx_transfer)
            .setOnClickListener { view: View ->
                if (ClickUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                // Each coin family has its own precondition, read from the cached tokenDetail or
                // permissionInfo. A failed check shows a message and stops, and a coin matching no
                // branch goes straight to the transfer screen. For reserved-activation coins a
                // missing detail counts as reserved "0": compareToZero gives 0, which is not above
                // 0, so the toast appears.
                if (TokenUtils.isReservedActivationCoin(tokenItem)) {
                    val reserved =
                        tokenDetail?.get("reserved")?.asString
                            ?: "0"
                    if (AmountUtils.compareToZero(reserved) <= 0) {
                        ToastUtils.show(
                            getString(2131755690)
                        )
                        return@setOnClickListener
                    }
                } else if (TokenUtils.isActiveFlagCoin(tokenItem)) {
                    // While the asset detail has not loaded, the click does nothing, with no
                    // message.
                    if (tokenDetail == null) {
                        return@setOnClickListener
                    }
                    val isActive = tokenDetail?.get("is_active")?.asBoolean ?: false
                    if (!isActive) {
                        ToastUtils.show(
                            getString(2131755690)
                        )
                        return@setOnClickListener
                    }
                } else if (TokenUtils.isFeeActivationCoin(tokenItem)) {
                    // Uses the account-info response, not the asset detail, for this family's
                    // "active" flag.
                    if (permissionInfo == null) {
                        return@setOnClickListener
                    }
                    val isActive = permissionInfo?.get("active")?.asBoolean
                        ?: false
                    if (!isActive) {
                        ToastUtils.show(
                            getString(2131755690)
                        )
                        return@setOnClickListener
                    }
                } else if (TokenUtils.isAlgo(tokenItem)) {
                    if (tokenDetail == null) {
                        return@setOnClickListener
                    }
                    // A missing "reserve" counts as "0" and a missing "base_reserve" as "0.1". For
                    // example, reserve "0.05" against base "0.1" compares below zero and blocks
                    // the transfer, while "0.1" against "0.1" compares equal and passes.
                    val reserve =
                        tokenDetail?.get("reserve")?.asString ?: "0"
                    val baseReserve =
                        tokenDetail?.get("base_reserve")?.asString
                            ?: "0.1"
                    val compareRet =
                        AmountUtils.compare(reserve, baseReserve)
                    if (compareRet < 0) {
                        ToastUtils.show(
                            getString(2131755690)
                        )
                        return@setOnClickListener
                    }

                    val isRekey =
                        tokenDetail?.get("rekey")?.asBoolean ?: false
                    if (isRekey) {
                        // 账户是rekey模式
                        ToastUtils.show(
                            getString(2131755079)
                        )
                        return@setOnClickListener
                    }

                } else if (TokenUtils.isNear(tokenItem)) {
                    // NEAR accounts need the permission field from account info. An account with
                    // only "FunctionCall" permission gets a tip and cannot open the transfer
                    // screen.
                    if (permissionInfo == null) {
                        return@setOnClickListener
                    }
                    val permission =
                        permissionInfo?.get("permission")?.asString
                            ?: ""
                    if (permission == "FunctionCall") {
                        TipUtils.showTip(
                            this@SingleNoTokenFragment,
                            getString(2131755039)
                        )
                        return@setOnClickListener
                    }
                }
                // Reached by every coin that passed its family check and by any coin that matches
                // none of the families.
                BaseTransferActivity.start(
                    context!!,
                    tokenItem!!
                )
            }


        mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container)
            .setOnClickListener { view: View ->
                if (ClickUtils.isFastClick(view)) {
                    return@setOnClickListener
                }
                // The dialog needs a token. It is only reachable for staking-type coins, since
                // updateActionVisibility hides the container for all other coins.
                if (tokenItem == null) {
                    return@setOnClickListener
                }
                val fragment =
                    MoreOperateDialog.newInstance(
                        tokenItem,
                        null
                    )
                fragment.setOnOperateClickListener(object :
                    MoreOperateDialog.OnOperateClickListener {
                    // Staking and delegate both open the same staking screen with the coin's type.
                    override fun onStakingClick(v: View) {
                        StakingCoinActivity.start(
                            context, tokenItem?.type
                        )
                    }

                    override fun onDelegateClick(v: View) {
                        StakingCoinActivity.start(
                            context,
                            tokenItem?.type
                        )
                    }

                    override fun onResourceManageClick(v: View) {
                        ResourceManageActivity.start(
                            context,
                            tokenItem!!
                        )
                    }

                    override fun onMessageSignClick(v: View) {
                        MessageSignActivity.start(
                            context,
                            tokenItem!!
                        )
                    }
                })
                fragment.show(childFragmentManager)
            }

        mRootView.findViewById<TextView>(R.id.tx_filter)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The popup is built with the fragment's context, so a click after detachment
                    // is ignored.
                    if (!isAdded) {
                        return
                    }
                    val filterPopupWindow =
                        FilterPopupWindow(
                            context!!, view
                        )
                    filterPopupWindow.setOnFilterSelectListener(object :
                        FilterPopupWindow.FilterSelectCallback {
                        override fun onFilterSelected(
                            position: Int, type: Int, filter: String
                        ) {
                            filterPopupWindow.dismiss()
                            mRootView.findViewById<TextView>(
                                R.id.tx_filter
                            )
                                .text = filter
                            // The callback's type becomes the filter sent with the request, and
                            // the list restarts at page 1. Only transactions are reloaded;
                            // balances and warnings are not.
                            page = type
                            pageIndex = 1
                            loadTransactions()
                        }
                    })
                    filterPopupWindow.show(view)
                }
            })

        mRootView.findViewById<TextWithDrawableView>(
            R.id.tx_total_asset_title
        ).setOnDrawableRightClickListener {
            // Flips the stored preference and redraws the icon, total, converted total and
            // breakdown from the cached tokenDetail, with no network call. When tokenDetail is
            // still null, the breakdown redraws as zeros.
            val isShown =
                SharedPrefsHelper.get(
                    AppContext.getContext(),
                    "config"
                ).getPrefs().getBoolean("isDisplayAsset", true)
            SharedPrefsHelper.get(
                AppContext.getContext(),
                "config"
            ).getEditor().putBoolean(
                "isDisplayAsset",
                !isShown
            ).apply()
            updateAssetVisibilityIcon()
            updateTotalAsset()
            updateAmounts(tokenDetail)
        }

        mRootView.findViewById<ImageView>(R.id.image_triangle)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (ClickUtils.isFastClick(view)) {
                        return
                    }
                    // The arrow's state is read from the panel's current visibility, so the panel
                    // and the arrow cannot drift apart.
                    val isVisible =
                        mRootView.findViewById<View>(R.id.ll_other_asset_detail).visibility == View.VISIBLE
                    val triangleImageView =
                        mRootView.findViewById<ImageView>(R.id.image_triangle)
                    // Centres the pivot so the 180-degree turn flips the arrow in place. The
                    // bottom padding then changes between 8 dp and 6 dp to match the flipped
                    // image.
                    triangleImageView.pivotX =
                        triangleImageView.width / 2.0f
                    triangleImageView.pivotY =
                        triangleImageView.height / 2.0f
                    if (isVisible) {
                        triangleImageView.rotation = 0f
                        triangleImageView.setPadding(
                            DensityUtils.dp2px(25f), DensityUtils.dp2px(12f),
                            DensityUtils.dp2px(25f), DensityUtils.dp2px(8f)
                        )
                        mRootView.findViewById<View>(R.id.ll_other_asset_detail).visibility =
                            View.GONE
                    } else {
                        triangleImageView.rotation = 180f
                        triangleImageView.setPadding(
                            DensityUtils.dp2px(25f), DensityUtils.dp2px(12f),
                            DensityUtils.dp2px(25f), DensityUtils.dp2px(6f)
                        )
                        mRootView.findViewById<View>(R.id.ll_other_asset_detail).visibility =
                            View.VISIBLE
                    }
                }
            })
    }

    /**
     * With no token the first load is skipped and the list is not created here; a later wallet
     * switch creates it.
     */
    override fun requestDatas() {
        super.requestDatas()

        if (tokenItem == null) {
            return
        }

        updateWalletName()
        updateCoinName()
        updateAssetVisibilityIcon()
        // The currency lookup runs before updateLegalUnit and before any balance arrives, so the
        // first converted total already uses the right rate.
        currencyItem = AppContext.getCurrencyItem(TokenUtils.getCurrencyKey(tokenItem))
        updateLegalUnit()

        // The list must exist before refreshData, because the transaction handlers write into
        // mTransactions and the adapter.
        initTransactionList()
        refreshData()
    }

    private fun updateLegalUnit() {
        // Unit text comes from UuidGenerator.getLegalUnit; the view is looked up with ?. so a
        // missing label is skipped.
        mRootView.findViewById<TextView>(R.id.tx_legal_unit)
            ?.text = UuidGenerator.getLegalUnit()
    }

    /**
     * 初始化交易列表
     */
    private fun initTransactionList() {
        // Each call makes a new list and adapter and attaches them to the RecyclerView. The scroll
        // listener reads the mTransactions property, so it follows the new list.
        mTransactions = ArrayList()
        mTransactionsAdapter = TransactionAdapter(
            context!!,
            tokenItem!!
        )
        mTransactionsAdapter.setOnItemClickListener(object :
            TransactionAdapter.OnItemClickListener {
            // Selection events are ignored on this page; only a plain click opens the detail
            // screen.
            override fun onItemSelected(json: JsonObject, self: Boolean) {

            }

            override fun onItemClick(
                v: View, position: Int,
                transactionJson: JsonObject
            ) {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                TransactionDetailActivity
                    .start(
                        context!!, tokenItem!!, transactionJson.toString()
                    )
            }
        })
        mTransactionsAdapter.setOnRetryLoadListener(object :
            TransactionAdapter.OnRetryLoadListener {
            override fun onRetry() {
                // A retry reloads the whole page, including balances and the message count, not
                // just the failed transaction page.
                refreshData()
            }
        })
        mTransactionsAdapter.setData(mTransactions)
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.adapter = mTransactionsAdapter

        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.setRecyclerViewListener {
                // Load-more moves to the next page before requesting it. A failure takes the
                // number back through decrementPage.
                pageIndex++
                loadTransactions()
            }
    }

    private fun refreshData() {
        pageIndex = 1
        // Hides the warning before any request, so the previous coin's warning does not stay up.
        // The responses decide whether it shows again. view!! requires the fragment's view to
        // exist.
        view!!.findViewById<TextView>(R.id.tx_warn).visibility =
            View.GONE

        // For NEAR, asset detail, transactions and message count start only after account info
        // succeeds with code 0. If the account parameters are empty or that request fails, none of
        // the three run. Other coins start all four requests at once.
        if (TokenUtils.isNear(tokenItem)) {
            loadAccountInfo {
                loadAssetDetail()
                loadTransactions()
                loadMessageCount()
            }
        } else {
            loadAssetDetail()
            loadTransactions()
            loadAccountInfo()
            loadMessageCount()
        }
    }

    private fun loadMessageCount() {
        ServiceLocator.createService(
            CoinListApi::class.java
        )
            .getMessageCount()
            .compose(ServiceLocator.forProvider(this@SingleNoTokenFragment))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<MessageCount>>(
                    this@SingleNoTokenFragment
                ) {
                override fun onError(responseThrowable: ApiException) {
                    ToastUtils.show(responseThrowable.message)
                }

                override fun onSuccess(httpResult: HttpResult<MessageCount>) {
                    // The dot shows only when the count compares above zero. A missing data object
                    // leaves the dot as it was, and a non-zero code shows the server message.
                    if (httpResult.code == 0) {
                        val data = httpResult.data
                        if (data != null) {
                            mRootView.findViewById<ImageView>(R.id.image_message_notice)
                                .visibility =
                                if (AmountUtils.compareToZero(data.tx) > 0) View.VISIBLE else View.GONE
                        }
                    } else {
                        ToastUtils.show(httpResult.message)
                    }
                }
            })
    }

    /**
     * Shows the activation or reserve warning for the current coin
     */
    private fun updateReserveWarning(token: JsonObject?) {
        // The first matching coin family wins. Coins matching none of these branches keep the
        // warning hidden by refreshData, unless loadAccountInfo shows it for fee-activation coins.
        when {
            TokenUtils.isReservedActivationCoin(tokenItem) -> {
                // Shows the warning when reserved is zero or missing. The text for this family and
                // the next is set by loadAccountInfo, not here.
                val reserved =
                    token?.get("reserved")?.asString ?: "0"
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (AmountUtils.compareToZero(reserved) > 0) View.GONE else View.VISIBLE
            }

            TokenUtils.isActiveFlagCoin(tokenItem) -> {
                // A missing "is_active" counts as inactive, so the warning shows.
                val isActive = token?.get("is_active")?.asBoolean ?: false
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (isActive) View.GONE else View.VISIBLE
            }

            TokenUtils.isAlgo(tokenItem) -> {
                // The warning shows when the reserve is below the base reserve, whose default is
                // "0.1". The text repeats the formatted base reserve between the "ALGO" labels.
                val reserve = token?.get("reserve")?.asString ?: "0"
                val baseReserve =
                    token?.get("base_reserve")?.asString ?: "0.1"
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (AmountUtils.compare(reserve, baseReserve) >= 0) View.GONE
                    else {
                        view!!.findViewById<TextView>(R.id.tx_warn)
                            .text = getString(
                            2131755038,
                            "ALGO",
                            AmountUtils.format(baseReserve), "ALGO"
                        )
                        View.VISIBLE
                    }
            }

            TokenUtils.isDot(tokenItem) -> {
                // A missing "active" counts as active here, so the warning only shows when the
                // response explicitly says false. The amount "1" is passed to the string as it
                // stands.
                val isActive =
                    token?.get("active")?.asBoolean ?: true
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (isActive) View.GONE else {
                        view!!.findViewById<TextView>(R.id.tx_warn)
                            .text = getString(
                            2131755359,
                            "DOT", "1"
                        )
                        View.VISIBLE
                    }
            }

            TokenUtils.isKsm(tokenItem) -> {
                // Same rule as the DOT branch, with "KSM" and "0.0000333333" passed to the same
                // string.
                val isActive =
                    token?.get("active")?.asBoolean ?: true
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (isActive) View.GONE else {
                        view!!.findViewById<TextView>(R.id.tx_warn)
                            .text = getString(
                            2131755359,
                            "KSM", "0.0000333333"
                        )
                        View.VISIBLE
                    }
            }

            TokenUtils.isNear(tokenItem) -> {
                // The warning shows only when frozen balance is above zero and below need_freeze.
                // For example, freeze_balance "0.5" with need_freeze "1" shows it, "1" against "1"
                // hides it, and "0" hides it whatever need_freeze is.
                val freezeBalance =
                    token?.get("freeze_balance")?.asString ?: "0"
                val needFreeze =
                    token?.get("need_freeze")?.asString ?: "0"
                view!!.findViewById<TextView>(R.id.tx_warn)
                    .visibility =
                    if (AmountUtils.compareToZero(freezeBalance) <= 0) View.GONE
                    else if (AmountUtils.compare(
                            freezeBalance,
                            needFreeze
                        ) >= 0
                    ) View.GONE
                    else {
                        view!!.findViewById<TextView>(R.id.tx_warn)
                            .text = getString(
                            2131755859,
                            "NEAR", AmountUtils.format(needFreeze)
                        )
                        View.VISIBLE
                    }
            }
        }
    }

    private fun loadAssetDetail() {
        // Captures the token the request was made for. A wallet switch that replaces tokenItem
        // before the response arrives makes the !== check below drop the stale result.
        val requestToken = tokenItem
        ServiceLocator.createService(
            ApiService::class.java
        )
            .getAssetDetail(ApiParams.ApiParamsEntry.assetParam(tokenItem))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<JsonObject?>?>(
                    this
                ) {
                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                    // On error the cached detail stays as it was, so earlier balances and warnings
                    // remain on screen.
                    showContent()
                }

                override fun onSuccess(result: HttpResult<JsonObject?>?) {
                    // Runs before the staleness check, so the loading state ends even when the
                    // result is discarded.
                    showContent()
                    if (result == null || requestToken !== tokenItem) {
                        return
                    }
                    if (result.code == 0) {
                        val token = result.data
                        tokenDetail = token
                        // The total is computed first because updateTotalAsset and
                        // updateLegalTotal read totalBalance, not the response.
                        calcTotalBalance(token)
                        updateTotalAsset()
                        updateAmounts(token)
                        updateReserveWarning(token)
                    } else {
                        ToastUtils.show(result.message)
                    }
                }
            })
    }

    private fun updateTotalAsset() {
        // Hidden mode shows "****". Shown mode formats totalBalance, and an empty total gives
        // "--".
        val newTotal =
            if (SharedPrefsHelper.get(
                    AppContext.getContext(),
                    "config"
                ).getPrefs()
                    .getBoolean("isDisplayAsset", true)
            ) {
                if (TextUtils.isEmpty(totalBalance)) "--" else AmountUtils.format(
                    totalBalance
                )
            } else {
                "****"
            }
        mRootView.findViewById<TextView>(R.id.tx_total_asset)
            .setText(newTotal)
        // Redraws the converted line each time, so it always follows the same total and the same
        // masking.
        updateLegalTotal()
    }

    private fun updateLegalTotal() {
        if (SharedPrefsHelper.get(
                AppContext.getContext(),
                "config"
            ).getPrefs()
                .getBoolean("isDisplayAsset", true)
        ) {
            // The converted value is totalBalance times the currency's display_close, rounded to
            // two decimal places. For example, a total of "12.5" with a rate of "2" gives 25,
            // shown after "≈ " as 25 rounded to two places.
            val balance = AmountUtils.multiply(
                totalBalance, currencyItem?.display_close
            )
            Logger.debug("SingleNoTokenFragment", "balance=$balance")
            mRootView.findViewById<TextView>(R.id.tx_total_asset_legal)
                .text = "\u2248 " + AmountUtils.round(
                balance, 2
            )
        } else {
            mRootView.findViewById<TextView>(R.id.tx_total_asset_legal)
                .text = "****"
        }
    }

    private fun calcTotalBalance(jsonObject: JsonObject?) {
        // A null response, for example one with no data, resets the total to "0" rather than
        // keeping the previous value.
        if (jsonObject == null) {
            totalBalance = "0"
            return
        }
        // Coins with no config use scale 0 in the additions below.
        val coinScale = AppContext.getCoinConfig(tokenItem?.type)?.decimals
            ?: 0
        // The first matching branch decides the total, so a coin that is both a staking coin and a
        // display coin is summed from its parts. Staking coins add available, locked,
        // not_recovered and share; each missing field counts as "0".
        totalBalance = when {
            TokenUtils.isShareStakingCoin(tokenItem)
                    || TokenUtils.isLockedStakingCoin(tokenItem)
                    || TokenUtils.isRecoverableStakingCoin(
                tokenItem
            ) -> {
                val available = jsonObject["available"]?.asString ?: "0"
                val locked = jsonObject["locked"]?.asString ?: "0"
                val notRecovered =
                    jsonObject["not_recovered"]?.asString ?: "0"
                val share = jsonObject["share"]?.asString ?: "0"
                AmountUtils.add(
                    coinScale,
                    available,
                    locked,
                    notRecovered,
                    share
                )
            }

            // These families use the server's "balance_show" value as it is, with no addition
            // here.
            TokenUtils.isDisplayBalanceCoin(tokenItem)
                    || TokenUtils.isFormattedBalanceCoin(
                tokenItem
            )
                    || TokenUtils.isPresentedBalanceCoin(
                tokenItem
            )
                    || TokenUtils.isReservedActivationCoin(tokenItem)
                    || TokenUtils.isPolkadotChain(
                tokenItem
            )
                    || TokenUtils.isShownBalanceCoin(
                tokenItem
            ) -> {
                jsonObject["balance_show"]?.asString ?: "0"
            }

            // Algo total is balance plus reserve. For example, "5" and "0.1" add to "5.1" at the
            // coin's scale.
            TokenUtils.isAlgo(tokenItem) -> {
                val available = jsonObject["balance"]?.asString ?: "0"
                val reserve = jsonObject["reserve"]?.asString ?: "0"
                AmountUtils.add(
                    coinScale,
                    available, reserve
                )
            }

            // NEAR total is balance plus frozen balance, so funds that cannot be spent are still
            // counted.
            TokenUtils.isNear(tokenItem) -> {
                val available = jsonObject["balance"]?.asString ?: "0"
                val reserve =
                    jsonObject["freeze_balance"]?.asString ?: "0"
                AmountUtils.add(
                    coinScale,
                    available, reserve
                )
            }

            else -> {
                // default: use balance
                jsonObject["balance"]?.asString ?: "0"
            }
        }
    }

    private fun loadTransactions() {
        ServiceLocator.createService(
            ApiService::class.java
        )
            .getTransactions(
                ApiParams.ApiParamsEntry.transactionParam(
                    tokenItem
                ), page, pageIndex, 20
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<BasePageData<JsonObject>>?>(
                    this
                ) {
                override fun onError(error: ApiException?) {
                    handleLoadFailure(error)
                }

                override fun onSuccess(result: HttpResult<BasePageData<JsonObject>>?) {
                    handleTransactionsResult(result)
                }
            })
    }

    private fun loadAccountInfo(onLoaded: () -> Unit = {}) {
        val params = ApiParams.ApiParamsEntry.accountParam(tokenItem)
        // Coins without account parameters make no request. The onLoaded callback is then never
        // called, which for NEAR means refreshData's other loads do not start.
        if (params.isEmpty()) {
            return
        }

        ServiceLocator.createService(
            ApiService::class.java
        )
            .getAccountInfo(params)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<JsonObject?>?>(
                    this
                ) {
                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                }

                override fun onSuccess(result: HttpResult<JsonObject?>?) {
                    result?.let {
                        // A non-zero code shows the message and returns before onLoaded, so NEAR's
                        // dependent loads are skipped on failure too.
                        if (result.code != 0) {
                            ToastUtils.show(it.message)
                            return
                        }
                        val account = it.data
                        permissionInfo = account
                        // Runs before any warning text is set. NEAR's follow-up requests therefore
                        // start as soon as permissionInfo is stored.
                        onLoaded()
                        if (TokenUtils.isReservedActivationCoin(tokenItem)) {
                            // The ?: return leaves onSuccess, since let is inline. With no coin
                            // config, no warning text is set.
                            val decimal =
                                AppContext.getCoinConfig(tokenItem?.type)?.decimals
                                    ?: return
                            // base_reserved comes in minimum units and is converted with the
                            // coin's decimals. For example, "10000000" with 6 decimals becomes
                            // "10". Only the text is set here; updateReserveWarning decides
                            // whether it is visible.
                            val reserved =
                                account?.get("base_reserved")?.asString
                                    ?: "0"
                            val baseReserve =
                                AmountUtils.fromMinUnit(
                                    reserved, decimal
                                )
                            val type = tokenItem?.type ?: ""
                            view!!.findViewById<TextView>(R.id.tx_warn)
                                .text = getString(
                                2131755038, type,
                                AmountUtils.format(baseReserve), type
                            )
                        } else if (TokenUtils.isActiveFlagCoin(tokenItem)) {
                            val decimal =
                                AppContext.getCoinConfig(tokenItem?.type)?.decimals
                                    ?: return
                            val reserved =
                                account?.get("base_reserve")?.asString
                                    ?: "0"
                            // The base reserve is doubled before conversion. For example,
                            // "10000000" becomes "20000000", which with 6 decimals is "20".
                            val reserveAmount =
                                AmountUtils.multiply(reserved, "2")
                            val baseReserve =
                                AmountUtils.fromMinUnit(
                                    reserveAmount, decimal
                                )
                            val type = tokenItem?.type ?: ""
                            view!!.findViewById<TextView>(R.id.tx_warn)
                                .text = getString(
                                2131755038,
                                type, AmountUtils.format(baseReserve), type
                            )
                        } else if (TokenUtils.isFeeActivationCoin(tokenItem)) {
                            val decimal =
                                AppContext.getCoinConfig(tokenItem?.type)?.decimals
                                    ?: return
                            val isActive =
                                account?.get("active")?.asBoolean ?: false
                            // When the response has no "active_fee", the fallback "257000" is
                            // converted with the coin's decimals. Unlike the branches above, this
                            // one sets both the text and the visibility, and a missing "active"
                            // shows the warning.
                            val activeFee =
                                account?.get("active_fee")?.asString
                                    ?: "257000"
                            val activeFeeAmount =
                                AmountUtils.fromMinUnit(activeFee, decimal)
                            val type = tokenItem?.type ?: ""
                            view!!.findViewById<TextView>(R.id.tx_warn)
                                .text = getString(
                                2131756187,
                                type, activeFeeAmount, type
                            )
                            view!!.findViewById<TextView>(R.id.tx_warn)
                                .visibility =
                                if (isActive) View.GONE else View.VISIBLE
                        }
                    }
                }
            })
    }

    private fun handleLoadFailure(error: ApiException?) {
        ToastUtils.show(error?.message)
        onSwipeRefreshComplete()
        showContent()
        // Ends the spinner, the loading state and load-more for both network errors and non-zero
        // result codes.
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.finishLoading()
        // Only a failed first page changes the adapter, to load state 1. The rows already loaded
        // stay in place when a later page fails.
        if (pageIndex == 1) {
            mTransactionsAdapter.setLoadState(1)
            mTransactionsAdapter.refresh()
        }
        // On page 1 this does nothing. Above it, the page goes back one: a failure on page 3
        // leaves pageIndex at 2, so the next load-more asks for page 3 again.
        decrementPage()
    }

    private fun decrementPage() {
        if (pageIndex > 1) {
            pageIndex--
        }
    }

    private fun handleTransactionsResult(result: HttpResult<BasePageData<JsonObject>>?) {
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.finishLoading()
        onSwipeRefreshComplete()
        // A null result only ends the loading states; the list and the guide are left alone.
        if (result == null) {
            return
        }
        // A non-zero code is wrapped in an ApiException carrying the server message and code, so
        // it takes the same path as a network error.
        if (result.code != 0) {
            handleLoadFailure(
                ApiException(
                    Throwable(result.message),
                    result.code
                )
            )
            return
        }
        // has_next decides whether the RecyclerView will ask for another page when scrolled to the
        // end.
        val jsonList = result.data.data
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_transactions)
            ?.setHasMoreData(result.data.has_next)

        if (ListUtils.isNotEmpty(jsonList)) {
            // Page 1 replaces the rows and sets the time header from the first new row, so the
            // header is right before any scrolling.
            if (pageIndex == 1) {
                mTransactions.clear()
                mRootView.findViewById<TextView>(R.id.tx_time).text =
                    DateUtils.format(
                        jsonList!![0]["time"]?.asLong ?: 0L,
                        getString(2131756053)
                    )
            }
            mTransactions.addAll(jsonList!!)
            // Load state -1 is used when rows were received, and 0 below when the first page is
            // empty. An empty later page changes nothing, and has_next from the same response
            // stops further paging.
            mTransactionsAdapter.setLoadState(-1)
            mTransactionsAdapter.refresh()
        } else {
            if (pageIndex == 1) {
                mTransactions.clear()
                mTransactionsAdapter.setLoadState(0)
                mTransactionsAdapter.refresh()
            }
        }
        // Runs after every transaction result that reaches this point, but the guide itself shows
        // only once.
        showGuideIfNeeded()
    }

    private fun checkActivationAndReceive() {
        // Only an explicit "active": false triggers the extra request. A missing detail or a
        // missing field gives null, which is not false, so the receive screen opens directly.
        if (tokenDetail?.get("active")?.asBoolean != false) {
            ReceiveActivity.start(activity, tokenItem)
            return
        }
        ServiceLocator.createService(ApiService::class.java)
            .getPolkadotReplay(tokenItem!!.type.lowercase())
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<PolkadotReplayResp>>(
                    this
                ) {
                override fun onError(error: ApiException?) {
                    ToastUtils.show(error?.message)
                }

                override fun onSuccess(t: HttpResult<PolkadotReplayResp>) {
                    if (t.code == 0) {
                        // When the server asks for a hint, a dialog shows the era from the
                        // response, and confirming it opens the receive screen. Without a hint,
                        // the screen opens right away.
                        if (t.data.hint) {
                            val messageDialog = MessageDialog(
                                getString(2131755172),
                                getString(
                                    2131755358,
                                    tokenItem?.type, t.data.era.toString()
                                ),
                                getString(2131755290),
                                getString(2131755438)
                            )
                            messageDialog
                                .setOnCancelListener { messageDialog.dismiss() }
                                .setOnConfirmListener { ReceiveActivity.start(activity, tokenItem) }
                                .show(childFragmentManager)
                        } else {
                            ReceiveActivity.start(activity, tokenItem)
                        }
                    } else {
                        ToastUtils.show(t.message)
                    }
                }
            })
    }

    private fun showGuideIfNeeded() {
        // Skips the guide while the page is not visible and resumed, so it does not start behind
        // another screen. A later transaction result will try again.
        if (!isVisible || !isResumed) {
            return
        }
        val showOk =
            SharedPrefsHelper.getDefault(AppContext.getContext()).getPrefs()
                .getBoolean("guide", false)
        // The flag is written right after posting the first step, so the chain runs at most once
        // per install even if it is interrupted. post waits until the anchor view can be laid out.
        if (!showOk) {
            mRootView.findViewById<View>(R.id.view_anchor)
                .post { showIntroGuide() }
            SharedPrefsHelper.getDefault(AppContext.getContext()).getEditor()
                .putBoolean("guide", true)
                .apply()
        }
    }

    @SuppressLint("ResourceType")
    private fun showIntroGuide() {
        // First step of the guide chain. Its dismissal opens the wallet-name tip, which leads on
        // to the receipt, transfer, more and anchor-hint steps.
        val builder = h_2()
        builder.o(
            mRootView.findViewById<View>(R.id.view_anchor)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .n(true)
        builder.m(object : h_2.b_2 {
            override fun onShown() {
                // no-op
            }

            override fun onDismiss() {
                //显示钱包名称tip
                showWalletNameTip()
            }
        })
        val anchorComponent = AnchorComponent()
        builder.b(anchorComponent)
        val guide = builder.c()
        guide.m(activity)
        // The component is handed the guide only after the guide has been built from the builder
        // that already holds the component.
        anchorComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showWalletNameTip() {
        // The 7 dp value goes into the builder chain together with the negative dp values that
        // follow; all of them are converted to pixels first.
        val offset = DensityUtils.dp2px(7f)
        val builder = h_2()
        builder.o(
            mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .g(offset)
            .j(DensityUtils.dp2px(-10f))
            .k(DensityUtils.dp2px(-10f))
            .l(DensityUtils.dp2px(-7f))
            .i(DensityUtils.dp2px(-7f))

        builder.m(object : h_2.b_2 {
            override fun onShown() {
                // no-op
            }

            override fun onDismiss() {
                //显示收款tip
                showReceiptTip()
            }
        })

        val tipComponent = WalletNameComponent()
        builder.b(tipComponent)
        val coverComponent = CoverComponent()
        builder.a(coverComponent)
        val guide = builder.c()
        guide.m(activity)
        tipComponent.setGuide(guide)
        coverComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showReceiptTip() {
        val builder = h_2()
        builder.o(
            mRootView.findViewById<TextView>(R.id.tx_receipt)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .g(DensityUtils.dp2px(22f))
            .h(0)

        builder.m(object : h_2.b_2 {
            override fun onShown() {
                // no-op
            }

            override fun onDismiss() {
                //显示交易tip
                showTransferTip()
            }
        })

        val receiptComponent = ReceiptComponent()
        builder.b(receiptComponent)
        val coverComponent = CoverComponent()
        builder.a(coverComponent)
        val guide = builder.c()
        guide.m(activity)
        receiptComponent.setGuide(guide)
        coverComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showTransferTip() {
        val builder = h_2()
        builder.o(
            mRootView.findViewById<TextView>(R.id.tx_transfer)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .g(DensityUtils.dp2px(22f))
            .h(0)

        builder.m(object : h_2.b_2 {
            override fun onShown() {
                // no-op
            }

            override fun onDismiss() {
                //显示更多tip
                showMoreTip()
            }
        })

        val transferComponent = TransferComponent()
        builder.b(transferComponent)
        val coverComponent = CoverComponent()
        builder.a(coverComponent)
        val guide = builder.c()
        guide.m(activity)
        transferComponent.setGuide(guide)
        coverComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showMoreTip() {
        // The more container is visible only for staking-type coins, so all other coins skip this
        // step.
        if (mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container).visibility != View.VISIBLE) {
            showAnchorHint()
            return
        }
        val builder = h_2()
        builder.o(
            mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .g(DensityUtils.dp2px(22f))
            .h(0)

        builder.m(object : h_2.b_2 {
            override fun onShown() {
                // no-op
            }

            override fun onDismiss() {
                showAnchorHint()
            }
        })

        val moreComponent = MoreComponent()
        builder.b(moreComponent)
        val coverComponent = CoverComponent()
        builder.a(coverComponent)
        val guide = builder.c()
        guide.m(activity)
        moreComponent.setGuide(guide)
        coverComponent.setGuide(guide)
    }

    @SuppressLint("ResourceType")
    private fun showAnchorHint() {
        val builder = h_2()
        builder.o(
            mRootView.findViewById<View>(R.id.view_anchor)
        )
            .f(2131099681)
            .d(127)
            .e(false)
            .n(true)
        // Last step of the chain. The no-op listener means its dismissal starts nothing further.
        builder.m(NoOpTipListener())
        val anchorHintComponent = AnchorHintComponent()
        builder.b(anchorHintComponent)
        val coverComponent = CoverComponent()
        builder.a(coverComponent)
        val guide = builder.c()
        guide.m(activity)
        anchorHintComponent.setGuide(guide)
        coverComponent.setGuide(guide)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        // The event is the whole currency map. An empty map or a missing token leaves the rate and
        // labels as they were. Otherwise the rate is looked up again and the converted total and
        // unit label are redrawn.
        if (ListUtils.isMapNotEmpty(currencyItemsMap)) {
            tokenItem?.let {
                this.currencyItem = AppContext.getCurrencyItem(TokenUtils.getCurrencyKey(it))
                updateLegalTotal()
                updateLegalUnit()
            }
        }
    }

    /**
     * 更新资产
     */
    private fun updateAmounts(token: JsonObject?) {

        // With no detail, only the rows each family shows are set to zero, masked when hidden.
        // Coins in no family keep their row values.
        if (token == null) {

            if (TokenUtils.isShareStakingCoin(tokenItem)
                || TokenUtils.isLockedStakingCoin(tokenItem)
                || TokenUtils.isRecoverableStakingCoin(
                    tokenItem
                )
            ) {
                mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                    .setAmount(maskAmount("0"))
                mRootView.findViewById<StakingAmountView>(R.id.tx_staking)
                    .setAmount(maskAmount("0"))
                mRootView.findViewById<StakingAmountView>(R.id.tx_unbinding)
                    .setAmount(maskAmount("0"))
                mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                    .setAmount(maskAmount("0"))
            } else if (TokenUtils.isReservedActivationCoin(tokenItem)
                || TokenUtils.isActiveFlagCoin(tokenItem)
                || TokenUtils.isPolkadotChain(tokenItem)
                || TokenUtils.isAlgo(tokenItem)
                || TokenUtils.isNear(tokenItem)
            ) {
                mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                    .setAmount(maskAmount("0"))
                mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                    .setAmount(maskAmount("0"))
            }
            return
        }

        // Row mapping for staking coins: available goes to the available row, share to staking,
        // locked to unbinding and not_recovered to the profit row. Each missing field shows "0".
        if (TokenUtils.isShareStakingCoin(tokenItem)
            || TokenUtils.isLockedStakingCoin(tokenItem)
            || TokenUtils.isRecoverableStakingCoin(
                tokenItem
            )
        ) {
            var available = "0"
            var locked = "0"
            var notRecovered = "0"
            var share = "0"
            token["available"]?.asString?.let { available = it }
            token["locked"]?.asString?.let { locked = it }
            token["not_recovered"]?.asString?.let { notRecovered = it }
            token["share"]?.asString?.let { share = it }
            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(available))
            mRootView.findViewById<StakingAmountView>(R.id.tx_staking)
                .setAmount(maskAmount(share))
            mRootView.findViewById<StakingAmountView>(R.id.tx_unbinding)
                .setAmount(maskAmount(locked))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(notRecovered))
        } else if (
            TokenUtils.isReservedActivationCoin(tokenItem)
        ) {
            var balance = "0"
            var reserved = "0"
            // This family uses the server's formatted "_show" fields, not the raw amounts that
            // calcTotalBalance reads.
            token["available_show"]?.asString?.let { balance = it }
            token["reserved_show"]?.asString?.let { reserved = it }

            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(balance))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(reserved))
        } else if (
            TokenUtils.isActiveFlagCoin(tokenItem)
        ) {
            var balance = "0"
            var reserve = "0"
            // Reads "available_balance" and "reserved" for the two visible rows.
            token["available_balance"]?.asString?.let { balance = it }
            token["reserved"]?.asString?.let { reserve = it }
            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(balance))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(reserve))
        } else if (
            TokenUtils.isPolkadotChain(tokenItem)
        ) {
            var balance = "0"
            var feeFrozen = "0"
            // Shows free balance and frozen fee from their "_show" fields. The frozen value goes
            // into the row that updateActionVisibility retitles as the freeze row.
            token["free_show"]?.asString?.let { balance = it }
            token["fee_frozen_show"]?.asString?.let { feeFrozen = it }
            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(balance))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(feeFrozen))
        } else if (TokenUtils.isAlgo(tokenItem)) {
            var balance = "0"
            var reserve = "0"
            // Same fields that calcTotalBalance adds together, so available plus reserve equals
            // the shown total.
            token["balance"]?.asString?.let { balance = it }
            token["reserve"]?.asString?.let { reserve = it }
            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(balance))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(reserve))
        } else if (TokenUtils.isNear(tokenItem)) {
            var balance = "0"
            var freezeBalance = "0"
            // The frozen balance goes into the retitled freeze row, matching the addend used for
            // the total.
            token["balance"]?.asString?.let { balance = it }
            token["freeze_balance"]?.asString?.let { freezeBalance = it }
            mRootView.findViewById<StakingAmountView>(R.id.tx_available)
                .setAmount(maskAmount(balance))
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmount(maskAmount(freezeBalance))
        }
    }

    /**
     * Reads the preference on every call, so a toggle affects all later redraws with no cached
     * state.
     */
    private fun maskAmount(s: String) = if (
        !SharedPrefsHelper.get(
            AppContext.getContext(),
            "config"
        ).getPrefs()
            .getBoolean("isDisplayAsset", true)
    ) "****" else s

    private fun updateActionVisibility() {
        // Families with a breakdown show the expand arrow. All other coins hide both the panel and
        // the arrow and get 20 dp bottom padding in their place.
        if (TokenUtils.isShareStakingCoin(tokenItem)
            || TokenUtils.isReservedActivationCoin(tokenItem)
            || TokenUtils.isActiveFlagCoin(tokenItem)
            || TokenUtils.isLockedStakingCoin(tokenItem)
            || TokenUtils.isRecoverableStakingCoin(tokenItem)
            || TokenUtils.isPolkadotChain(tokenItem)
            || TokenUtils.isAlgo(tokenItem)
            || TokenUtils.isNear(tokenItem)
        ) {
            mRootView.findViewById<ImageView>(R.id.image_triangle)
                .visibility = View.VISIBLE
            mRootView.findViewById<ConstraintLayout>(R.id.cl_total_legal_container)
                .setPadding(0, 0, 0, 0)
        } else {
            mRootView.findViewById<LinearLayout>(R.id.ll_other_asset_detail)
                .visibility = View.GONE
            mRootView.findViewById<ImageView>(R.id.image_triangle)
                .visibility = View.GONE
            mRootView.findViewById<ConstraintLayout>(R.id.cl_total_legal_container)
                .setPadding(
                    0, 0, 0, DensityUtils.dp2px(20f)
                )
        }

        // 隐藏 锁仓 和 待返回
        if (TokenUtils.isShareStakingCoin(tokenItem) ||
            TokenUtils.isLockedStakingCoin(tokenItem) ||
            TokenUtils.isRecoverableStakingCoin(
                tokenItem
            )
        ) {
            mRootView.findViewById<StakingAmountView>(R.id.tx_locked)
                .visibility = View.GONE
            mRootView.findViewById<StakingAmountView>(R.id.tx_pending_order)
                .visibility = View.GONE
        }

        // 隐藏更多
        if (TokenUtils.isShareStakingCoin(tokenItem) ||
            TokenUtils.isLockedStakingCoin(tokenItem) ||
            TokenUtils.isRecoverableStakingCoin(
                tokenItem
            )
        ) {
            // Only staking coins get the more button. Receipt and transfer then shrink their end
            // margins to 13 dp to make room; otherwise the receipt keeps a 24 dp margin.
            mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container)
                .visibility = View.VISIBLE
            var layoutParams: LinearLayout.LayoutParams =
                mRootView.findViewById<TextView>(R.id.tx_receipt)
                    .layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = DensityUtils.dp2px(13f)
            mRootView.findViewById<TextView>(R.id.tx_receipt)
                .layoutParams = layoutParams
            layoutParams =
                mRootView.findViewById<TextView>(R.id.tx_transfer)
                    .layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = DensityUtils.dp2px(13f)
            mRootView.findViewById<TextView>(R.id.tx_transfer)
                .layoutParams = layoutParams
        } else {
            mRootView.findViewById<ConstraintLayout>(R.id.cl_more_container)
                .visibility = View.GONE
            val layoutParams: LinearLayout.LayoutParams =
                mRootView.findViewById<TextView>(R.id.tx_receipt)
                    .layoutParams as LinearLayout.LayoutParams
            layoutParams.marginEnd = DensityUtils.dp2px(24f)
            mRootView.findViewById<TextView>(R.id.tx_receipt)
                .layoutParams = layoutParams
        }

        // Activation and reserve families show only two rows, available and the profit row, which
        // is retitled as the freeze row to match the values updateAmounts puts there.
        if (TokenUtils.isReservedActivationCoin(tokenItem) ||
            TokenUtils.isActiveFlagCoin(tokenItem) ||
            TokenUtils.isPolkadotChain(tokenItem) ||
            TokenUtils.isAlgo(tokenItem) ||
            TokenUtils.isNear(tokenItem)
        ) {
            mRootView.findViewById<StakingAmountView>(R.id.tx_staking)
                .visibility = View.GONE
            mRootView.findViewById<StakingAmountView>(R.id.tx_locked)
                .visibility = View.GONE
            mRootView.findViewById<StakingAmountView>(R.id.tx_unbinding)
                .visibility = View.GONE
            mRootView.findViewById<StakingAmountView>(R.id.tx_pending_order)
                .visibility = View.GONE
            mRootView.findViewById<StakingAmountView>(R.id.tx_profit)
                .setAmountTitle(getString(R.string.freeze))
        }
    }

    /**
     * Listener for the final guide step, so no further tip follows its dismissal.
     */
    private class NoOpTipListener : h_2.b_2 {

        override fun onShown() {
            // no-op
        }

        override fun onDismiss() {
            // no-op
        }
    }

    companion object {
        /**
         * Tag for the scroll debug log; updateLegalTotal logs with the same text written out as a
         * literal.
         */
        private const val TAG = "SingleNoTokenFragment"
    }
}
