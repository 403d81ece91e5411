/*
 * Shows a single-coin wallet's home screen: a header with balance, currency, filter and
 * maintenance state, then a paged, filterable transaction list with load-more and pull-to-refresh.
 * Requests go through the shared viewModel. Its LiveData observers, registered in initializeView,
 * rebuild the shared items list, whose slot 0 holds a freshly built header once anything has
 * loaded. The mutable fields page, filter, position, chainStatus and accountInfoJson are read both
 * by each request and by createHeader, so they are set before a reload or a header refresh.
 * EventBus events for wallet switches, balances, currencies, units, unread counts and names
 * trigger reloads or header rebuilds, and a balance change waits for onResume.
 */
package com.dallavan.wallet.module.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.kda.KDAChainBalance
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.module.find.staking.StakingCoinActivity
import com.dallavan.wallet.module.marketinfo.MarketInfoActivity
import com.dallavan.wallet.module.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.FilterDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.KDAChainDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.SingleNoTokenHeader
import com.dallavan.wallet.module.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.module.wallet.choose.ChooseWalletsActivity
import com.dallavan.wallet.module.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.module.wallet.transfer.kda.KDAChainExplainDialog
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.module.walletconnect.browser.DAppActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.HttpCallback
import com.dallavan.wallet.util.LanguageUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.SystemConfigUtil
import com.dallavan.wallet.util.TimeUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.EmptyItemBinder
import com.walletconnect.EmptyItem
import com.walletconnect.ErrorItem
import com.walletconnect.ErrorItemBinder
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.SingleNoTokenHeaderDelegate
import com.walletconnect.SwitchWalletEvent
import com.walletconnect.TransactionItemBinder
import com.walletconnect.TokenTransactionItem
import com.walletconnect.UpdateLegalUnitEvent
import com.walletconnect.UpdateUnreadMsgCountEvent
import com.walletconnect.WalletNameChangedEvent
import com.dallavan.wallet.util.ClickUtil.singleClickListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleNoTokenFragment : SingleNoTokenFragmentFather() {
    /**
     * Replaced on each accountInfoLiveData emission.
     */
    var infoJson: JsonObject? = null

    private var adapter: MultiHolderAdapter<IRecyclerItem>? = null

    private var recyclerHelper: RecyclerViewWrapper<IRecyclerItem>? = null

    private var cursor = "0"

    /**
     * Rows backing the list: index 0 is the header once any result arrives, followed by
     * transaction rows or a single empty or error row. The scroll listener indexes this list
     * directly by adapter position.
     */
    val items = arrayListOf<IRecyclerItem>()

    /**
     * One-based page of transactions to request. Load-more increments it, any refresh or filter
     * change sets it back to 1, and a failed load steps it back.
     */
    var page = 1

    /**
     * Current transaction filter, passed to each page request, to each new header and to the
     * filter dialog; isDefaultFilter decides whether it counts as unfiltered.
     */
    private var filter = FilterData()

    /**
     * Formatted date of the topmost visible transaction, copied into every new header.
     */
    var topTime = ""

    /**
     * Latest chain status. While it is null, no maintenance flag is set on the header and no
     * transfer, staking or DApp block applies.
     */
    var chainStatus: ChainStatusData? = null
    /**
     * Set by a balance event for this coin and cleared once onResume has reloaded.
     */
    private var needsRefresh = false
    /**
     * Account detail, cleared on wallet switch; passed to the header and to the account-active
     * check before a transfer.
     */
    var accountInfoJson: JsonObject? = null


    /**
     * Builds a new header from the fragment's current state on every call, so a change to token,
     * balance, chain id, currency, date or filter only shows after the header is rebuilt into
     * items[0]. isMaintaning is only ever set to true, when chainStatus exists and reports status
     * false; otherwise it keeps the header's own value.
     */
    fun createHeader(): SingleNoTokenHeader {
        val header = SingleNoTokenHeader().apply {
            mTokenItem = tokenItem
            balanceJson = viewModel.accountInfo
            mKDAChainId = position
            mCurrencyItem = currencyItem
            mAccountInfoJson = accountInfoJson
            this@apply.topTime = this@SingleNoTokenFragment.topTime
            chainStatus?.run {
                if (!status) {
                    isMaintaning = true
                }
            }
        }

        header.filterData = filter
        return header
    }


    /**
     * Footer listener of the list wrapper: a refresh restarts at page 1 while load-more asks for
     * the next page. Both fetch only transactions, not the account info or detail.
     */
    private val loadMoreListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            page = 1
            loadTransactions()
        }

        override fun onLoadMore() {
            page++
            loadTransactions()
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_single_no_token_wallet
    }


    /**
     * Restarts from page 1 and reloads balance, account detail, transactions and unread count. For
     * NEAR the detail request goes first and the other three loads start only inside its callback;
     * other coins fire all four requests without waiting, passing an empty callback to the detail
     * request.
     */
    fun reloadData() {
        page = 1
        if (CoinUtil.isNEAR(tokenItem)) {
            requestWithBlock {
                loadChainData()
                loadTransactions()
                refreshUnreadCount()
            }
        } else {
            loadChainData()
            loadTransactions()
            requestWithBlock {}
            refreshUnreadCount()
        }
    }

    override fun initializeView() {
        mRootView.findViewById<FrameLayout>(R.id.flToolbar).foreground.alpha = 0
        super.initializeView()
        applyStatusBarMargin()
        setupRecyclerView()
        // For a single wallet without tokens, the shown token is taken from the stored key rather
        // than what was passed in, and is then saved as the only personal token item.
        if (viewModel.isSingleWalletWithoutToken){
            tokenItem = StoredKeyUtil.getCurrentSingleWalletTokenItem()
        }
        tokenItem?.let {
            PersonalDisplayUtil.savePersonalTokenItems(arrayListOf(it))
        }

        // An account-info update only rebuilds the header in place; the transaction rows stay as
        // they are.
        viewModel.accountInfoLiveData.observe(this) { resJson ->
            infoJson = resJson

            refreshListWithHeader()
        }

        // An empty first page becomes header plus empty row, while an empty later page leaves the
        // rows alone and only tells the list there is no more data. A non-empty first page
        // replaces every row with a new header and sets the sticky date from the first
        // transaction's time, with a missing time giving 0; later pages are appended.
        // refreshListWithHeader then rebuilds the header and hands over the whole list.
        viewModel.pageLiveData.observe(this) { transactionCursorPage ->
            val hasNexPage = transactionCursorPage.has_next
            val recyclerView = mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerView)
            recyclerView?.setHasMoreData(hasNexPage)
            val dataArray = transactionCursorPage.data
            if (dataArray == null || !CheckDataUtil.hasData(dataArray)) {
                if (this.page == 1) {
                    items.clear()
                    items.add(createHeader())
                    items.add(EmptyItem())
                    recyclerHelper?.setData(items)
                }
            } else {
                val builtItems = viewModel.buildItems(dataArray, tokenItem)
                if (this.page == 1) {
                    items.clear()
                    items.add(createHeader())
                    // The cast throws if the first element of the raw array is not a JsonObject.
                    val first = dataArray[0] as JsonObject
                    val jsonElement = first["time"]
                    val time = jsonElement?.asLong ?: 0L
                    mRootView.findViewById<TextView>(R.id.tvT1Time2).text =
                        TimeUtil.formatLong2Time(
                            time,
                            if (LanguageUtil.isChinese()) getString(R.string.date_format) else getString(
                                R.string.date_format_en
                            )
                        )
                    // Kept so that headers built later show the same date as the sticky bar.
                    topTime = TimeUtil.formatLong2Time(
                        time,
                        if (LanguageUtil.isChinese()) getString(R.string.date_format) else getString(R.string.date_format_en)
                    )
                }
                items.addAll(builtItems)
                refreshListWithHeader()
            }
            showGuideIfNeeded()
        }
        // The notice dot shows only when the unread transaction count compares above zero; zero or
        // less hides it.
        viewModel.messageCountLiveData.observe(this) { count ->
            val showNotice = BigDecimalUtil.compareWithZero(count.tx) > 0
            mRootView.findViewById<View>(R.id.tvMessageNotice)?.visibility =
                if (showNotice) View.VISIBLE else View.GONE
        }

        // Account detail feeds both the header and the transfer check, so the header is rebuilt on
        // each update.
        viewModel.detailLiveData.observe(this) { jsonObject ->
            accountInfoJson = jsonObject
            refreshListWithHeader()
        }

        // The message names the token type and the reported era. The dialog's click listener only
        // dismisses it, while its cancel listener opens the receive screen for this token.
        viewModel.replayLiveData.observe(this) { data ->
            val messageDialog = MessageDialog(
                getString(R.string.tip),
                getString(R.string.wallet_replay_replay_prompt, tokenItem?.type, data.era.toString()),
                getString(R.string.cancel),
                getString(R.string.go_replay)
            )
            messageDialog.setClickListener { messageDialog.dismiss() }
                .setCancelListener(object : OnDialogCancelListener {
                    override fun onCancel() {
                        ReceiveActivity.start(activity, tokenItem)
                    }
                })
                .show(childFragmentManager)
        }

        // Stores the status for the transfer checks and toggles the maintenance banner: hidden
        // when status is true, otherwise shown with the main chain's name for tokens or the coin's
        // own name. The header is not rebuilt here, so its maintenance flag follows only on the
        // next rebuild.
        viewModel.chainStatusLiveData.observe(this){
            chainStatus = it
            mRootView.findViewById<View>(R.id.tvMaintance)?.run {
                if (it.status) {
                    visibility = View.GONE
                }else {
                    tokenItem?.let { token ->
                        val coinName = if (CoinUtil.isToken(token)) CoinUtil.getMainName(token) else token.name
                        mRootView.findViewById<TextView>(R.id.tvMaintance).text =
                            getString(R.string.token_maintance_tips, coinName)
                    }
                    visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The reload deferred by onUpdateBalance runs only while the fragment is visible;
        // otherwise the flag stays set for a later resume.
        if (needsRefresh && isVisible) {
            mSwipeRefreshLayout.isRefreshing = true
            reloadData()
            needsRefresh = false
        }
    }

    override fun onSwipeRefresh() {
        page = 1
        reloadData()
    }

    /**
     * Marks whether a filter is active: the default filter gets the filter text, dark color and
     * unchosen icon, any other filter the other text, primary color and chosen icon. Bounds are
     * set because setCompoundDrawables draws with the drawable's existing bounds.
     */
    private fun updateFilterText() {
        if (isDefaultFilter(filter)) {
            mRootView.findViewById<TextView>(R.id.tx_filter).text = getString(R.string.filter)
            mRootView.findViewById<TextView>(R.id.tx_filter)
                .setTextColor(requireActivity().getColor(R.color.colorDark))
            val drawable = resources.getDrawable(R.drawable.filter_unchoosed).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            mRootView.findViewById<TextView>(R.id.tx_filter)
                .setCompoundDrawables(null, null, drawable, null)
        } else {
            mRootView.findViewById<TextView>(R.id.tx_filter).text = getString(R.string.cache)
            mRootView.findViewById<TextView>(R.id.tx_filter)
                .setTextColor(requireActivity().getColor(R.color.colorPrimary))
            val drawable = resources.getDrawable(R.drawable.filter_chosed).apply {
                setBounds(0, 0, minimumWidth, minimumHeight)
            }
            mRootView.findViewById<TextView>(R.id.tx_filter)
                .setCompoundDrawables(null, null, drawable, null)
        }
    }

    override fun registerListener() {
        super.registerListener()
        // Registers the @Subscribe handlers below.
        EventBus.getDefault().register(this)

        // The market info button is hidden in the China configuration; elsewhere its click opens
        // market info for the current single-wallet token and does nothing for mnemonic wallets.
        if (SystemConfigUtil.isChina()) {
            mRootView.findViewById<View>(R.id.iv_market_info)?.visibility = View.GONE
        } else {
            mRootView.findViewById<View>(R.id.iv_market_info)?.visibility = View.VISIBLE
            mRootView.findViewById<View>(R.id.iv_market_info).singleClickListener {
                if (!StoredKeyUtil.isMnemonic()) {
                    MarketInfoActivity.start(context, StoredKeyUtil.getCurrentSingleWalletTokenItem())
                }
            }
        }


        mRootView.findViewById<View>(R.id.tx_wallet_name).singleClickListener {
            ChooseWalletsActivity.start(requireContext())
        }

        mRootView.findViewById<View>(R.id.rl_messages)
            .singleClickListener {
                ComposeMainActivity.start(requireContext(), "message/main")
            }

        mRootView.findViewById<View>(R.id.tx_filter)
            .singleClickListener {
                // The dialog is shown on childFragmentManager, which needs the fragment to be
                // attached.
                if (isAdded) {
                    showFilterDialog()
                }
            }

        // Drives the sticky date bar and the top layer from the first visible row.
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerView).addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager
                    if (layoutManager is LinearLayoutManager) {
                        val firstItemPosition =
                            layoutManager.findFirstVisibleItemPosition()
                        LogUtil.d("SingleNoTokenFragment", "firstItemPosition= $firstItemPosition")
                        // Adapter positions index items directly, so the range check keeps a stale
                        // or -1 position from reading outside the list.
                        if (firstItemPosition >= 0 && firstItemPosition < items.size) {

                            // The bar shows as soon as the header has scrolled off, that is at
                            // first position 1 or more.
                            mRootView.findViewById<View>(R.id.layTop)?.visibility =
                                if (firstItemPosition > 0) View.VISIBLE else View.GONE

                            // Only transaction rows update the sticky date; header, empty and
                            // error rows leave the previous date.
                            val item = items[firstItemPosition]
                            if (item is TokenTransactionItem) {
                                val jsonElement = item.json["time"]
                                val time = jsonElement?.asLong ?: 0L
                                mRootView.findViewById<TextView>(R.id.tvT1Time2).text =
                                    TimeUtil.formatLong2Time(
                                        time,
                                        if (LanguageUtil.isChinese()) getString(R.string.date_format) else getString(
                                            R.string.date_format_en
                                        )
                                    )
                                topTime = TimeUtil.formatLong2Time(
                                    time,
                                    if (LanguageUtil.isChinese()) getString(R.string.date_format) else getString(
                                        R.string.date_format_en
                                    )
                                )
                            }
                        }
                        // The top layer appears once more than four rows are above: first position
                        // 5 shows it, 4 hides it.
                        if (firstItemPosition > 4) {
                            mRootView.findViewById<View>(R.id.layTopLayer)?.visibility =
                                View.VISIBLE
                        } else {
                            mRootView.findViewById<View>(R.id.layTopLayer)?.visibility =
                                View.GONE
                        }
                    }
                }


            })
    }

    /**
     * Nothing loads without a token. The currency is resolved and the adapter built before
     * reloadData, so later results find a header currency and a list wrapper, since the ?. calls
     * on recyclerHelper skip while it is null. Chain status is requested last, apart from
     * reloadData.
     */
    override fun requestDatas() {
        super.requestDatas()
        tokenItem?.let { item ->
            updateWalletName()
            currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(item))
            setupAdapter()

            reloadData()

            viewModel.loadChainStatus(item)
        }
    }

    /**
     * Builds a new adapter and wrapper on each call, with the load-more listener as footer and
     * every row event routed to handleItemAction.
     */
    fun setupAdapter() {
        adapter = MultiHolderAdapter<IRecyclerItem>(activity)
        // The binder keys match the item types: 100 header, 1 empty, 0 transaction, -1 error.
        adapter?.registerBinder(100, SingleNoTokenHeaderDelegate())
            ?.registerBinder(1, EmptyItemBinder())
            ?.registerBinder(0, TransactionItemBinder())
            ?.registerBinder(-1, ErrorItemBinder())
            ?.setEventListener(createItemClickListener())
        recyclerHelper = RecyclerViewBuilder<IRecyclerItem>(
            mRootView.findViewById<RecyclerView>(R.id.recyclerView)
        )
            .setAdapter(adapter!!)
            .setFooterView(loadMoreListener)
            .build()
    }

    /**
     * Default only when both times, type and status are 0 and gte is 0f; for example type 2 with
     * everything else 0 counts as filtered.
     */
    private fun isDefaultFilter(filter: FilterData): Boolean {
        return filter.beginTime == 0
                && filter.endTime == 0
                && filter.type == 0
                && filter.status == 0
                && filter.gte == 0f
    }

    /**
     * Keeps the header in slot 0: replaces it with a new one, or adds one to an empty list.
     * hasNextPage falls back to false before any page has loaded, and page == 1 tells the wrapper
     * whether this is a first-page load.
     */
    private fun refreshListWithHeader() {
        if (items.size > 0) {
            items[0] = createHeader()
        } else {
            items.add(createHeader())
        }
        val hasNextPage = viewModel.pageLiveData.value?.has_next ?: false
        recyclerHelper?.loadData(page == 1, items, hasNextPage)
    }

    private fun showKdaExplainDialog() {
        KDAChainExplainDialog.newInstance().show(childFragmentManager)
    }

    /**
     * Does nothing without a token. A chosen filter resets to page 1 and reloads only
     * transactions, then updates the filter label.
     */
    private fun showFilterDialog() {
        val token = tokenItem ?: return
        FilterDialog.newInstance(token, filter)
            .setOnItemClickListener(object : FilterDialog.OnItemClickListener {
                override fun onItemClick(data: FilterData) {
                    filter = data
                    page = 1
                    loadTransactions()
                    updateFilterText()
                }
            })
            .show(childFragmentManager)
    }

    /**
     * Parses the cached account info into per-chain balances and returns silently when the info,
     * the parsed object or its details are null, or the details are empty. Picking a chain sets
     * the fragment's position, which the header shows as its chain id and the transaction request
     * and transfer use, then rebuilds the header and reloads everything.
     */
    private fun showKdaChainDialog() {
        if (viewModel.accountInfo == null) {
            return
        }
        val totalBalance: KDATotalBalance? =
            Gson().fromJson<KDATotalBalance>(
                viewModel.accountInfo,
                KDATotalBalance::class.java
            )
                ?: return
        val balanceDetails: ArrayList<KDAChainBalance> =
            totalBalance!!.balanceDetails ?: return
        if (!CheckDataUtil.hasData(balanceDetails)) {
            return
        }
        val dialog = KDAChainDialog.newInstance(position, 0, balanceDetails)
        dialog.setListener(object : KDAChainDialog.OnBalanceSelectedListener {
            @SuppressLint("SetTextI18n")
            override fun onBalanceSelected(kdaChainBalance: KDAChainBalance) {
                position = kdaChainBalance.chainId
                refreshListWithHeader()
                reloadData()
            }
        })
        dialog.show(childFragmentManager)
    }

    // Event types sent by the list's item binders
    private fun handleItemAction(position: Int, type: Int, itemView: View, msg: Message) {
        // Here the parameter position shadows the fragment's position, so the chain id is read as
        // this.position.
        when (type) {
            -1 -> {
                reloadData()
            }
            1 -> {
                // msg.obj must be the transaction's JsonObject, and tokenItem must be non-null or
                // the !! below throws.
                val clickedTxJson = msg.obj as JsonObject
                TransactionDetailActivity.startWithTxJson(
                    requireActivity(),
                    tokenItem!!,
                    clickedTxJson.toString()
                )
            }
            111 -> {
                showKdaChainDialog()
            }
            112 -> {
                showKdaExplainDialog()
            }
            110 -> {
                if (!isAdded) {
                    return
                }
                showFilterDialog()
            }
            // Blocked only when a loaded status reports both status and enable_transfer false.
            // With no status yet it goes straight to the account-active check, which decides
            // whether the transfer screen opens.
            101 -> {
                chainStatus?.run {
                    if (!status && !enable_transfer) {
                        ToastUtil.show(getString(R.string.token_transfer_forbidden))
                        return@handleItemAction
                    }
                }
                if (viewModel.checkAccountActive(requireActivity(), tokenItem, accountInfoJson)) {
                    BaseTransferActivity.startTransferActivity(
                        requireContext(),
                        tokenItem!!,
                        this.position
                    )
                }
            }

            102 -> {
                // Polkadot-family chains pass the replay check before opening receive, and open it
                // without a chain id; other coins open it with the current chain id.
                if (CoinUtil.isBlockChainOfPolkadot(tokenItem)) {
                    viewModel.checkReplayThenRun(tokenItem) {
                        ReceiveActivity.start(activity, tokenItem)
                    }
                } else {
                    ReceiveActivity.startWithChainId(activity, tokenItem, this.position)
                }
            }
            104 -> {
                // The staking and DApp entries use the same transfer block as action 101, while
                // vote and both stake entries open their screens without it.
                tokenItem?.let { token ->
                    val dialog = MoreOperateDialog.newInstance(token, null)
                    dialog.setOnOperateClickListener(object :
                        MoreOperateDialog.OnOperateClickListener {
                        override fun onAuthorizationDetectionClick(view: View) {
                            ComposeMainActivity.start(
                                activity!!,
                                "detection/authorization_detection",
                                Bundle().apply { putString("coin", tokenItem?.type) }
                            )
                        }

                        override fun onStakingClick(view: View) {
                            chainStatus?.run {
                                if (!status && !enable_transfer) {
                                    ToastUtil.show(getString(R.string.token_transfer_forbidden))
                                    return@onStakingClick
                                }
                            }

                            StakingCoinActivity.start(context, token.type)
                        }

                        override fun onMessageSignClick(view: View) {
                            activity?.let {
                                ComposeMainActivity.start(it, "message_sign/main",
                                    Bundle().apply { putString("coin", token.type) })
                            }
                        }

                        override fun onDAppClick(view: View) {
                            chainStatus?.run {
                                if (!status && !enable_transfer) {
                                    ToastUtil.show(getString(R.string.token_transfer_forbidden))
                                    return@onDAppClick
                                }
                            }
                            tokenItem?.type?.let { openDApp(it) }
                        }

                        override fun onVote(view: View) {
                            StakingCoinActivity.start(context, token.type)
                        }

                        override fun onStake1Click(view: View) {
                            ResourceManageActivity.start(context, token)
                        }

                        override fun onStake2Click(view: View) {
                            ComposeMainActivity.start(activity!!, "staking/main")
                        }

                    })
                    dialog.show(childFragmentManager)
                }


            }
        }
    }
    fun updateWalletName() {
        // With no stored key the text is set to null.
        val walletName = StoredKeyUtil.loadStoredKey()?.name()
        mRootView.findViewById<TextWithDrawableView>(R.id.tx_wallet_name).setText(walletName)
    }

    fun openDApp(coin: String) {
        DAppActivity.forward2DApp(activity, coin)
    }

    private fun createItemClickListener(): ItemEventListener {
        return object : ItemEventListener {
            override fun onEvent(position: Int, type: Int, itemView: View, msg: Message) {
                handleItemAction(position, type, itemView, msg)
            }
        }
    }

    fun requestWithBlock(callback: () -> Unit = {}) {
        // reloadData's NEAR path passes its other loads as this callback; other paths pass an
        // empty one.
        viewModel.loadAccountDetail(tokenItem, callback)
    }

    fun loadChainData() {
        // Shares httpCallback with loadTransactions, so a failure here also resets a first-page
        // list to the error row and steps page back.
        viewModel.loadAccountInfo(tokenItem, httpCallback)
    }

    fun loadTransactions() {
        // Sends the current filter, chain position and page; each change to these needs a new call
        // to take effect.
        viewModel.loadTransactionPage(
            httpCallback, tokenItem, position, filter, page
        )
    }

    // Steps the page number back after a failed page load
    private fun setSafePage() {
        // A failed load of page 3 leaves page 2, so the next load-more asks for page 3 again; page
        // 1 stays 1.
        if (page > 1) {
            page -= 1
        }
    }

    /**
     * Shared by the account-info and transaction requests.
     */
    private var httpCallback: HttpCallback = object : HttpCallback {
        // Stops the refresh and loading indicators. Only a failure while page is 1 replaces the
        // rows with header plus error row; later pages keep loaded rows. The page check runs
        // before setSafePage, so a failed page 2 keeps its rows and only then drops to page 1.
        override fun error1() {
            onSwipeRefreshComplete()
            showContent()
            val recyclerView = mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerView)
            recyclerView.resetLoadingState()
            if (page == 1) {
                items.clear()
                items.add(createHeader())
                items.add(ErrorItem())
                recyclerHelper?.setData(items)
            }
            setSafePage()
        }

        override fun finish() {
            // Only shows content, leaving the swipe and load-more indicators as they are.
            showContent()
        }

        // Besides showing content, ends the load-more state and the swipe refresh indicator.
        override fun finish1() {
            showContent()
            val recyclerView = mRootView.findViewById<LoadMoreRecyclerView>(R.id.recyclerView)
            recyclerView?.resetLoadingState()
            onSwipeRefreshComplete()
        }
    }


    /**
     * Acts only when several stored keys exist, the wallet is not mnemonic and the single wallet
     * has no token. Rows, account info and detail are cleared before taking the new token, so the
     * header built next shows no old balance; with no token it returns right after clearing.
     * Currency and wallet name are updated before the full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSwitchWallet(switchWalletEvent: SwitchWalletEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        if (StoredKeyUtil.isMultiStoredKeyExist() && !StoredKeyUtil.isMnemonic() && !StoredKeyUtil.isSingleWalletHasToken()) {
            mSwipeRefreshLayout.isRefreshing = true
            items.clear()
            viewModel.accountInfo = null
            accountInfoJson = null
            cursor = "0"
            tokenItem = StoredKeyUtil.getCurrentSingleWalletTokenItem()
            if (tokenItem == null) return
            PersonalDisplayUtil.savePersonalTokenItems(
                arrayListOf(tokenItem!!)
            )



            refreshListWithHeader()

            currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(tokenItem))
            updateWalletName()

            reloadData()
        }
    }

    /**
     * Only marks a reload, for non-mnemonic wallets whose coin matches this token; onResume
     * performs it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        if (StoredKeyUtil.isMnemonic()) return
        if (StoredKeyUtil.getSingleWalletCoin() == tokenItem?.type) {

            needsRefresh = true
        }
    }


    /**
     * Empty maps and a missing token are ignored. The map's contents are not read: the current
     * currency is looked up again and only the header is rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(map: Map<String, CurrencyItem>) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        if (!CheckDataUtil.hasData(map)) return
        if (tokenItem == null) return
        currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(tokenItem))
        refreshListWithHeader()
    }

    /**
     * Rebuilds only the header; transaction rows are left as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(updateLegalUnitEvent: UpdateLegalUnitEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        refreshListWithHeader()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateUnreadMsg(updateUnreadMsgCountEvent: UpdateUnreadMsgCountEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        refreshUnreadCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent?) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        updateWalletName()
    }

    private fun refreshUnreadCount() {
        viewModel.loadMessageCount()
    }
    companion object
}
