/*
 * Shows one token's asset detail: a header item with balance, chart, exchange support and chain
 * state, followed by a paged transaction history. requestDatas builds the adapter and starts
 * loadData. The view-model LiveData observers then feed results back, either replacing the header
 * at index 0 of items through updateHeader or adding transaction pages to items. The page counter
 * is shared by the observers, the HTTP callbacks and the load-more listener. Adapter events go
 * through handleItemEvent to the receive, transfer, exchange, more-operations, filter and chain
 * dialogs. EventBus subscriptions track balance and currency changes, and a balance change defers
 * its refresh until onResume.
 */
package com.dallavan.wallet.module.wallet.assetdetail.base

import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Message
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.dallavan.wallet.base.component.BaseViewBindingFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.FragmentCoinAssetDetailBinding
import com.dallavan.wallet.model.filter.FilterData
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.kda.KDAChainBalance
import com.dallavan.wallet.model.response.kda.KDATotalBalance
import com.dallavan.wallet.model.response.rate.CurrencyItem
import com.dallavan.wallet.model.response.transaction.ChainStatusData
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.find.staking.StakingCoinActivity
import com.dallavan.wallet.module.home.MainActivity
import com.dallavan.wallet.module.wallet.assetdetail.MoreOperateDialog
import com.dallavan.wallet.module.wallet.assetdetail.trx.ResourceManageActivity
import com.dallavan.wallet.module.wallet.receipt.ReceiveActivity
import com.dallavan.wallet.module.wallet.transfer.base.BaseTransferActivity
import com.dallavan.wallet.main.wallet.transfer.ethereum.AccOrCancelActivity
import com.dallavan.wallet.module.wallet.transfer.kda.KDAChainExplainDialog
import com.dallavan.wallet.module.wallet.txdetail.TransactionDetailActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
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
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.dallavan.wallet.widget.MessageDialog
import com.walletconnect.BalanceUpdateEvent
import com.walletconnect.CoinAssetHeaderBinder
import com.walletconnect.EmptyItem
import com.walletconnect.EmptyItemBinder
import com.walletconnect.ErrorItem
import com.walletconnect.ErrorItemBinder
import org.greenrobot.eventbus.EventBus
import com.walletconnect.SwitchTabEvent
import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.SwitchExchangeEvent
import com.walletconnect.TokenTransactionItem
import com.walletconnect.TransactionItemBinder
import com.dallavan.wallet.util.ClickUtil.singleClickListener
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import com.walletconnect.AppLogger

/**
 * Keeps items and the adapter in step by hand. Page 1 always starts with a freshly built header,
 * and later pages are only appended.
 */
class CoinAssetFragment : BaseViewBindingFragment<FragmentCoinAssetDetailBinding>() {
    private val viewModel by viewModels<CoinAssetViewModel>()
    /**
     * Read from the arguments in getBundleData. When it is null, requestDatas returns before
     * anything is set up or requested.
     */
    private var tokenItem: TokenItem? = null
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    /**
     * Mirror of the rows handed to recyclerViewWrapper. Once the list is non-empty, index 0 holds
     * the header, because updateHeader overwrites that slot and the page-1 branches always add the
     * header first.
     */
    private val items = arrayListOf<MultiHolderAdapter.IRecyclerItem>()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    private var currencyItem: CurrencyItem? = null
    /**
     * One-based page of transaction history. loadData, swipe refresh, filter changes and onRefresh
     * reset it to 1, onLoadMore raises it by one, and a failed load lowers it again through
     * setSafePage.
     */
    private var page = 1
    private var btcAddressType: String? = null
    /**
     * Last balance JSON from balanceData. openReceive reads its "active" flag, the transfer check
     * receives it, and showKdaChainDialog parses it into per-chain balances.
     */
    private var balanceJson: JsonObject? = null
    private var accountInfoJson: JsonObject? = null
    private var chainStatusData: ChainStatusData? = null
    private var tradePair: TradePair? = null
    private var filterData = FilterData()
    private var balanceChanged = false
    /**
     * Selected chain, starting at 0. It changes only through the KDA chain dialog and is passed to
     * receive, transfer, transaction requests and the header.
     */
    private var kdaChainId = 0
    /**
     * Formatted time of the newest or first visible transaction. createHeader copies it into each
     * new header.
     */
    private var topTime = ""

    /**
     * Rolls back the increment made by onLoadMore after a failed request, so the next load-more
     * asks for the same page again. For example, page 3 fails, page becomes 2, and the next scroll
     * requests 3 again. Page 1 is left at 1.
     */
    private fun setSafePage() {
        if (page > 1) {
            page -= 1
        }
    }

    override fun getBundleData() {
        super.getBundleData()
        // Keys must match the ones written in newInstance.
        tokenItem = mBundle?.getSerializable("tokenItem") as TokenItem?
        btcAddressType = mBundle?.getString("btc_address_type", null)
    }

    override fun initializeView() {
        // Makes the container's foreground drawable fully transparent before the base class sets
        // up the view.
        binding.containerFrame.foreground.alpha = 0
        super.initializeView()
        binding.historyList.apply {
            layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
            setHasFixedSize(true)
        }

        // Chart, balance and exchange-support results only rebuild the header row. The balance
        // result is also cached for later click handling.
        viewModel.chartData.observe(this) {
            updateHeader()
        }

        viewModel.balanceData.observe(this) {
            balanceJson = it
            updateHeader()
        }

        viewModel.supportExchange.observe(this) {
            updateHeader()
        }

        // Pending transactions are converted and added after whatever rows are already in items.
        // The full list is then reloaded with refresh true and no next page. A null value is
        // ignored.
        viewModel.pendingTransactions.observe(this) {
            if (it == null) {
                return@observe
            }
            val data = viewModel.convertTransactionItems(it.data!!, tokenItem)
            items.addAll(data)
            recyclerViewWrapper.loadData(true, items, false)
        }
        // Handles every page of history. Page 1 clears items and rebuilds it as header plus rows,
        // then passes the whole list with refresh true. Later pages add only the new rows and pass
        // just those with refresh false, so the wrapper appends them. An empty page 1 shows header
        // plus EmptyItem. An empty later page leaves the list unchanged.
        viewModel.transactions.observe(this) {
            binding.historyList.finishLoading()
            onSwipeRefreshComplete()
            val hasNext = it.has_next
            val list = it.data
            if (list == null || !CheckDataUtil.hasData(list)) {
                if (page == 1) {
                    items.clear()
                    items.add(createHeader())
                    items.add(EmptyItem())
                    recyclerViewWrapper.setData(items)
                }
                return@observe
            }
            var data: List<MultiHolderAdapter.IRecyclerItem> = viewModel.convertTransactionItems(list, tokenItem)
            if (page == 1) {
                items.clear()
                items.add(createHeader())
                // A missing "time" on the first transaction falls back to 0. The formatted value
                // fills the floating time bar and topTime. The pattern string depends on whether
                // the UI language is Chinese.
                val time: Long = list[0].get("time")?.asLong ?: 0
                binding.balanceText.text = TimeUtil.formatLong2Time(
                    time,
                    if (LanguageUtil.isChinese()) getString(2131887545) else getString(2131887544)
                )
                topTime = TimeUtil.formatLong2Time(
                    time,
                    if (LanguageUtil.isChinese()) getString(2131887545) else getString(2131887544)
                )
                items.addAll(data)
                data = items
            } else {
                items.addAll(data)
            }

            recyclerViewWrapper.loadData(page == 1, data, hasNext)
        }
        // Account info is requested for every token. For NEAR tokens it is also the trigger that
        // loads balance, chain status and transactions through loadNearData, because loadData
        // skips those for NEAR.
        viewModel.accountInfo.observe(this) {
            accountInfoJson = it
            loadNearData()
            updateHeader()
        }

        // When the response sets hint, a dialog explains the era value first. Cancelling it still
        // opens the receive screen, while the main button only dismisses it. Without a hint the
        // receive screen opens straight away.
        viewModel.polkadotReplay.observe(this) {
            if (it.hint) {
                val dialog = MessageDialog(
                    getString(2131886265),
                    getString(2131886521, tokenItem?.type, it.era.toString()),
                    getString(2131886422), getString(2131886678)
                )
                dialog.setClickListener {
                    dialog.dismiss()
                }.setCancelListener(object : OnDialogCancelListener {
                    override fun onCancel() {
                        ReceiveActivity.start(requireContext(), tokenItem)
                    }
                }).show(childFragmentManager)
                return@observe
            }
            ReceiveActivity.start(requireContext(), tokenItem)
        }

        // A true status hides the notice label. A false status shows it, naming the main chain for
        // tokens and the item's own name for main coins.
        viewModel.chainStatus.observe(this) {
            chainStatusData = it
            if (it.status) {
                binding.symbolText?.visibility = View.GONE
            } else {
                tokenItem?.let { item ->
                    val name: String = if (CoinUtil.isToken(tokenItem)) {
                        CoinUtil.getMainName(tokenItem)
                    } else {
                        item.name
                    }
                    binding.symbolText.text = getString(2131886873, name)
                }
                binding.symbolText?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * onUpdateBalance only sets balanceChanged. The actual refresh runs here once the fragment is
     * resumed: the swipe indicator is shown, then the flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        if (balanceChanged) {
            mSwipeRefreshLayout.isRefreshing = true
            onSwipeRefresh()
            balanceChanged = false
        }
    }

    override fun onSwipeRefresh() {
        page = 1
        loadData()
    }

    override fun registerListener() {
        super.registerListener()
        // Registers the @Subscribe handlers onUpdateBalance and updateCurrencies.
        EventBus.getDefault().register(this)
        binding.iconImage.singleClickListener {
            recyclerViewWrapper.scrollToPosition(0)
        }

        // Clicks on the time bar are consumed without any action
        binding.balanceText.singleClickListener {}
        // Tapping the filter label opens the filter dialog only while canOperate holds.
        binding.nameText.singleClickListener {
            if (canOperate()) {
                showFilterDialog()
            }
        }
        // Uses the first visible adapter position. A position outside items, such as -1 while the
        // list is empty, skips the time-bar update. contentLayout shows once the header at
        // position 0 has scrolled off. The time bar follows the first visible transaction.
        // iconImage, which scrolls back to the top, appears only from position 5 onward.
        binding.historyList.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                (recyclerView.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
                    val firstItemPosition: Int = layoutManager.findFirstVisibleItemPosition()
                    LogUtil.d("CoinAssetFragment", "firstItemPosition= $firstItemPosition")
                    if (!(firstItemPosition < 0 || firstItemPosition >= items.size)) {
                        binding.contentLayout?.visibility = if (firstItemPosition > 0) View.VISIBLE else View.GONE
                        if (items[firstItemPosition] is TokenTransactionItem) {
                            val item: JsonElement? = (items[firstItemPosition] as TokenTransactionItem).json.get("time")
                            val time: Long = item?.asLong ?: 0
                            binding.balanceText.text = TimeUtil.formatLong2Time(
                                time,
                                if (LanguageUtil.isChinese()) getString(2131887545) else getString(
                                    2131887544
                                )
                            )
                            topTime = TimeUtil.formatLong2Time(
                                time,
                                if (LanguageUtil.isChinese()) getString(2131887545) else getString(
                                    2131887544
                                )
                            )
                        }
                    }
                    if (firstItemPosition > 4) {
                        binding.iconImage?.visibility = View.VISIBLE
                    } else {
                        binding.iconImage?.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun requestDatas() {
        super.requestDatas()
        (tokenItem ?: return)
        // Currency for this coin is resolved once here and again on each currency event in
        // updateCurrencies.
        currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(tokenItem!!))
        adapter =
            MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(requireContext()).apply {
                // One binder per view-type key: 100 for the header, 1 for empty, 0 for
                // transactions and -1 for error rows.
                registerBinder(100, CoinAssetHeaderBinder())
                registerBinder(1, EmptyItemBinder())
                registerBinder(0, TransactionItemBinder())
                registerBinder(-1, ErrorItemBinder())
                setEventListener(createItemClickListener())
            }
        recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(binding.historyList)
            .setAdapter(adapter)
            .setFooterView(loadMoreListener)
            .build()

        // The progress state is shown before the first load. contentCallback.finish and
        // listCallback's error and finish paths dismiss it.
        showProgress()
        loadData()
        viewModel.requestSupportExchange(tokenItem)

        // The chart is requested only when the system config is not China, starting with the "day"
        // period.
        if (!SystemConfigUtil.isChina()) {
            tokenItem?.let {
                viewModel.requestChartData(it, "day")
            }
        }
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, what, view, message ->
            handleItemEvent(position, what, view, message)
        }
    }

    /**
     * Dispatches adapter events by their what code. Codes 101–104 are the action buttons, 1–3 are
     * transaction rows, 105–109 are chart periods, 110–112 open dialogs and -1 reloads. Unknown
     * codes are ignored.
     */
    private fun handleItemEvent(position: Int, what: Int, view: View, message: Message) {
        when (what) {
            102 -> {
                // Polkadot-family tokens go through openReceive, which may first run the replay
                // check. BTC opens the compose receiving-address route, with the address type
                // defaulting to "legacy". Every other token opens the receive screen for the
                // current kdaChainId.
                val token = tokenItem ?: return
                if (CoinUtil.isBlockChainOfPolkadot(token)) {
                    openReceive()
                } else if (CoinUtil.isBTC(token)) {
                    val bundle = Bundle()
                    bundle.putSerializable("tokenItem", token)
                    bundle.putString("key_btc_address_type", if (btcAddressType == null) "legacy" else btcAddressType)
                    ComposeMainActivity.start(requireContext(), "wallet/receiving_address", bundle, null)
                } else {
                    ReceiveActivity.startWithChainId(requireContext(), token, kdaChainId)
                }
            }
            101 -> {
                // Transfer is blocked only when the chain status is false and transfers are
                // disabled. A false status with enable_transfer true still continues. The same
                // guard repeats for exchange, more-operations, DApp and staking.
                if (chainStatusData != null) {
                    if (!chainStatusData!!.status && !chainStatusData!!.enable_transfer) {
                        ToastUtil.show(getString(2131886874))
                        return
                    }
                }
                // A result of 1 from checkTransfer starts the transfer directly, passing the BTC
                // address type only for BTC. Any other result first asks for pending transactions.
                // If one exists, a dialog is shown and its button continues to the transfer.
                viewModel.checkTransfer(requireContext(), tokenItem, balanceJson, accountInfoJson) {
                    if (it == 1) {
                        BaseTransferActivity.launcher.startTransferActivity(
                            requireContext(),
                            tokenItem!!,
                            kdaChainId,
                            if (CoinUtil.isBTC(tokenItem)) btcAddressType else null
                        )
                    } else {
                        viewModel.checkPendingTx(tokenItem) { jsonObj ->
                            val existPending = jsonObj["exist_pending"].asBoolean
                            LogUtil.d("CoinAssetFragment", "existPending = $existPending")
                            if (existPending) {
                                MessageDialog(
                                    getString(2131886265),
                                    getString(2131887543)
                                ).setClickListener {
                                    BaseTransferActivity.launcher.startTransferActivity(
                                        requireContext(),
                                        tokenItem!!,
                                        kdaChainId
                                    )
                                }.show(childFragmentManager)
                            } else {
                                BaseTransferActivity.launcher.startTransferActivity(
                                    requireContext(),
                                    tokenItem!!,
                                    kdaChainId
                                )
                            }
                        }
                    }
                }
            }
            103 -> {
                if (chainStatusData != null) {
                    if (!chainStatusData!!.status && !chainStatusData!!.enable_transfer) {
                        ToastUtil.show(getString(2131886874))
                        return
                    }
                }
                // The exchange event is posted before MainActivity opens on the "exchange" tab
                // with this coin's type and address.
                EventBus.getDefault().post(SwitchExchangeEvent())
                tokenItem?.let {
                    MainActivity.launchWithCoinAndAddress(
                        requireContext(),
                        "exchange",
                        it.type, it.address
                    )
                }
            }
            104 -> {
                if (chainStatusData != null) {
                    if (!chainStatusData!!.status && !chainStatusData!!.enable_transfer) {
                        ToastUtil.show(getString(2131886874))
                        return
                    }
                }
                tokenItem?.let {
                    // Each callback of the more-operations dialog routes to its own screen. The
                    // DApp and staking callbacks re-check the maintenance guard because they run
                    // later, when the user taps inside the dialog.
                    MoreOperateDialog.newInstance(it, tradePair)
                        .setOnOperateClickListener(object :
                            MoreOperateDialog.OnOperateClickListener {
                            override fun onStake1Click(view: View) {
                                ResourceManageActivity.start(requireContext(), it)
                            }

                            override fun onStake2Click(view: View) {
                                ComposeMainActivity.start(requireContext(), "staking/main")
                            }

                            override fun onMessageSignClick(view: View) {
                                val bundle = Bundle().apply {
                                    putString("coin", it.type)
                                }
                                ComposeMainActivity.start(requireContext(), "message_sign/main", bundle)
                            }

                            override fun onDAppClick(view: View) {
                                if (chainStatusData != null) {
                                    if (!chainStatusData!!.status && !chainStatusData!!.enable_transfer) {
                                        ToastUtil.show(getString(2131886874))
                                        return
                                    }
                                }
                                tokenItem?.type?.let { type ->
                                    navigateToFind(type)
                                }
                            }

                            override fun onStakingClick(view: View) {
                                if (chainStatusData != null) {
                                    if (!chainStatusData!!.status && !chainStatusData!!.enable_transfer) {
                                        ToastUtil.show(getString(2131886874))
                                        return
                                    }
                                }
                                // BTC staking opens the in-app browser only for the "native" or
                                // "nested" address types. Any other BTC address type gets an
                                // informational dialog instead.
                                if (CoinUtil.isBTC(tokenItem)) {
                                    if (btcAddressType == "native" || btcAddressType == "nested") {
                                        val dAppItem = DAppItem().apply {
                                            name = "https://btcstaking.babylonlabs.io/"
                                            link = "https://btcstaking.babylonlabs.io/"
                                            coin = "BTC"
                                        }
                                        BrowserActivity.forward2Browser(requireContext(), dAppItem, "BTC", false)
                                    } else {
                                        MessageDialog(
                                            getString(2131886265),
                                            getString(2131886314),
                                            getString(2131886714),
                                            false
                                        ).show(childFragmentManager)
                                    }
                                } else {
                                    StakingCoinActivity.start(requireContext(), it.type)
                                }
                            }

                            override fun onAuthorizationDetectionClick(view: View) {
                                val bundle = Bundle().apply {
                                    putString("coin", tokenItem?.type)
                                }
                                ComposeMainActivity.start(requireContext(), "detection/authorization_detection", bundle)
                            }

                            override fun onVote(view: View) {
                                StakingCoinActivity.start(requireContext(), it.type)
                            }
                        }).show(childFragmentManager)
                }
            }

            1 -> {
                // Row events carry the transaction JSON in message.obj. Code 1 opens its detail,
                // while 2 and 3 run checkPending with acc false and true respectively.
                val data = message.obj as JsonObject
                val token = tokenItem
                TransactionDetailActivity.startWithTxJson(requireContext(), token!!, data.toString())
            }
            2 -> {
                checkPending(message.obj as JsonObject, false)
            }
            3 -> {
                checkPending(message.obj as JsonObject, true)
            }
            110 -> {
                // Dialog-opening events are dropped unless the fragment can currently show them.
                if (!canOperate()) return
                showFilterDialog()
            }
            111 -> {
                if (!canOperate()) return
                showKdaChainDialog()
            }
            112 -> {
                if (!canOperate()) return
                showExplainDialog()
            }
            105 -> {
                // Codes 105 to 109 map to the chart periods hour, day, week, month and year. The
                // chartData observer then rebuilds the header.
                tokenItem?.let { viewModel.requestChartData(it, "hour") }
            }
            106 -> {
                tokenItem?.let { viewModel.requestChartData(it, "day") }
            }
            107 -> {
                tokenItem?.let { viewModel.requestChartData(it, "week") }
            }
            108 -> {
                tokenItem?.let { viewModel.requestChartData(it, "month") }
            }
            109 -> {
                tokenItem?.let { viewModel.requestChartData(it, "year") }
            }
            -1 -> {
                // Reloads everything from page 1.
                loadData()
            }
        }
    }

    /**
     * Dialogs are shown only while the fragment is attached, visible and still holds its binding,
     * so a late event does nothing.
     */
    private fun canOperate(): Boolean {
        return isAdded && isVisible && hasBinding()
    }

    /**
     * A filter counts as default only when every field is zero. For example, gte set to 0.5f makes
     * it non-default.
     */
    private fun isDefaultFilter(filterData: FilterData): Boolean {
        return filterData.beginTime == 0 && filterData.endTime == 0 &&
                filterData.type == 0 && filterData.status == 0 && filterData.gte == 0f
    }

    /**
     * Switches the filter label's text, colour and trailing icon between the default and the
     * active-filter look. setBounds is required because setCompoundDrawables draws each drawable
     * with the bounds it already has.
     */
    private fun updateFilterView() {
        val drawable: Drawable?
        if (isDefaultFilter(filterData)) {
            binding.nameText.text = getString(2131886145)
            binding.nameText.setTextColor(AppLogger.getColor(this, 2131100494))
            drawable = requireContext().getDrawable(2131231043)
            drawable?.let { dr ->
                dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
            }
        } else {
            binding.nameText.text = getString(2131887346)
            binding.nameText.setTextColor(AppLogger.getColor(this, 2131099779))
            drawable = requireContext().getDrawable(2131231045)
            drawable?.let { dr ->
                dr.setBounds(0, 0, dr.minimumWidth, dr.minimumHeight)
            }
        }
        binding.nameText.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * Opens MainActivity on the "find" tab, then posts the coin type so that tab can switch to it.
     */
    private fun navigateToFind(type: String) {
        MainActivity.start(requireContext(), "find")
        EventBus.getDefault().post(SwitchTabEvent(type))
    }

    /**
     * Always resets to page 1 and requests account info. Non-NEAR tokens also request chain
     * status, balance and page 1 of transactions here, while NEAR tokens wait for the accountInfo
     * observer.
     */
    private fun loadData() {
        page = 1
        viewModel.requestAccountInfo(tokenItem)
        if (!CoinUtil.isNEAR(tokenItem)) {
            viewModel.requestChainStatus(tokenItem)
            viewModel.requestBalance(tokenItem, contentCallback, btcAddressType)
            viewModel.requestTransactions(
                true,
                tokenItem,
                kdaChainId,
                filterData,
                page,
                btcAddressType,
                listCallback
            )
        }
    }

    /**
     * NEAR counterpart of loadData's second half. It is called from the accountInfo observer, so
     * it uses whatever page is current at that moment.
     */
    private fun loadNearData() {
        if (CoinUtil.isNEAR(tokenItem)) {
            viewModel.requestBalance(tokenItem, contentCallback, btcAddressType)
            viewModel.requestChainStatus(tokenItem)
            viewModel.requestTransactions(
                true,
                tokenItem,
                kdaChainId,
                filterData,
                page,
                btcAddressType,
                listCallback
            )
        }
    }

    /**
     * Builds a fresh header from the current state. isMaintaning is set only for a false chain
     * status, and the BTC address type is attached only for BTC tokens.
     */
    private fun createHeader(): CoinAssetHeader {
        return CoinAssetHeader().apply {
            mTokenItem = tokenItem
            cmcChartData = viewModel.chartData.value
            period = viewModel.period
            balanceJson = viewModel.balanceData.value
            mKDAChainId = kdaChainId
            mCurrencyItem = currencyItem
            supportExchange = viewModel.supportExchange.value == true
            mAccountInfoJson = accountInfoJson
            topTime = this@CoinAssetFragment.topTime
            chainStatusData?.let {
                if (!it.status) {
                    isMaintaning = true
                }
            }
            filterData = this@CoinAssetFragment.filterData
            btcAddressType = if (CoinUtil.isBTC(tokenItem)) this@CoinAssetFragment.btcAddressType else null
        }
    }

    /**
     * Puts a fresh header at index 0, or adds it when items is empty, then reloads the whole list
     * with refresh true. The next-page flag comes from the last transactions value, or false
     * before any has arrived.
     */
    private fun updateHeader() {
        if (items.size > 0) {
            items[0] = createHeader()
        } else {
            items.add(createHeader())
        }
        recyclerViewWrapper.loadData(true, items, viewModel.transactions.value?.has_next ?: false)
    }

    /**
     * Only an explicit "active": false in the cached balance starts the replay check, whose result
     * is handled by the polkadotReplay observer. A null balance or a missing key opens the receive
     * screen directly.
     */
    private fun openReceive() {
        balanceJson?.let {
            val isActive: JsonElement? = it["active"]
            if (isActive != null) {
                if (!isActive.asBoolean) {
                    viewModel.checkPolkadotReplay(tokenItem)
                    return
                }
            }
        }
        ReceiveActivity.start(requireContext(), tokenItem)
    }

    /**
     * Estimates the fee as gasLimit times the fast gas price, scaled down by 18 decimals. For
     * example, 21000 gas at 20000000000 gives 0.00042. If the main-coin balance is below that fee,
     * a dialog is shown and either button reloads the page. Otherwise the accelerate or cancel
     * screen opens.
     */
    private fun checkPendingNonce(
        gasLimit: String?, acc: Boolean, value: String?,
        tx: JsonObject
    ) {
        // The fee check runs two nested callbacks in order: first the gas price, then the
        // main-coin balance. The dialog or screen therefore appears only after both have returned.
        if (tokenItem == null) return
        viewModel.getGasPrice(tokenItem!!) { fast ->
            val fee = BigDecimalUtil.formatCoinAmount(
                BigDecimalUtil.parseCoin2Decimal(BigDecimalUtil.mulNoScale(gasLimit, fast), 18)
            )
            viewModel.getMainCoinBalance(tokenItem!!) { ethBalance ->
                if (BigDecimalUtil.compare(ethBalance, fee) < 0) {
                    // acc selects the accelerate or the cancel wording. The token symbol is filled
                    // into both placeholders.
                    val messageRes = if (acc) 2131887527 else 2131887528
                    val message = getString(
                        messageRes,
                        tokenItem!!.type.uppercase(Locale.ROOT),
                        tokenItem!!.type.uppercase(Locale.ROOT)
                    )
                    MessageDialog(getString(2131886741), message, getString(2131886316))
                        .setClickListener { loadData() }
                        .setCancelListener(object : OnDialogCancelListener {
                            override fun onCancel() {
                                loadData()
                            }
                        })
                        .show(childFragmentManager)
                } else {
                    AccOrCancelActivity.start(
                        requireContext(),
                        tokenItem!!,
                        tx.toString(),
                        acc
                    )
                }
            }
        }
    }

    /**
     * Title depends on accelerate or cancel, and the message is empty. The button opens the
     * transaction detail through onTransactionClick.
     */
    private fun showConfirmDialog(acc: Boolean, tx: JsonObject) {
        val title = if (acc) 2131887532 else 2131887533
        MessageDialog(getString(title), "", getString(2131887531))
            .setClickListener { onTransactionClick(tx) }
            .show(childFragmentManager)
    }

    /**
     * Opens the detail screen, then reloads page 1 of history with the current filter and chain.
     */
    private fun onTransactionClick(tx: JsonObject) {
        TransactionDetailActivity.startWithTxJson(requireContext(), tokenItem!!, tx.toString())
        page = 1
        viewModel.requestTransactions(
            false,
            tokenItem,
            kdaChainId,
            filterData,
            page,
            btcAddressType,
            listCallback
        )
    }

    /**
     * Serializes token_info back to text and parses it as a TokenItem. If it equals the current
     * token, only a notice is shown. Otherwise the button switches this fragment to that token,
     * rebuilds the header and repeats requestDatas, which creates a new adapter and reloads
     * everything.
     */
    private fun showPendingDialog(json: JsonObject, acc: Boolean, minPendingNonce: Long) {
        val token = json["token_info"].toString()
        if (AppLogger.isEmptyText(token)) {
            AppLogger.logError(this, "token_info can not be null!")
            return
        }
        val message = if (acc) 2131887541 else 2131887542
        val desc = if (acc) 2131887529 else 2131887530
        val item = Gson().fromJson(token, TokenItem::class.java)
        if (item == tokenItem) {
            MessageDialog(getString(2131886265), getString(message, minPendingNonce), getString(desc))
                .show(childFragmentManager)
        } else {
            MessageDialog(getString(2131886265), getString(message, minPendingNonce), getString(desc))
                .setClickListener { tokenItem = item; updateHeader(); requestDatas() }
                .show(childFragmentManager)
        }
    }

    /**
     * The transaction JSON must contain nonce, gas_limit and value, because each is forced
     * non-null. Worked case with a pending transaction and min_pending_nonce 5: nonce 7 shows the
     * pending dialog, nonce 5 goes to the fee check, and nonce 4 shows the confirm dialog. With no
     * pending transaction, the confirm dialog is always shown.
     */
    private fun checkPending(tx: JsonObject, acc: Boolean) {
        viewModel.checkPendingTx(tokenItem) { resp ->
            val existPending: Boolean = resp["exist_pending"].asBoolean
            val minPendingNonce = resp["min_pending_nonce"].asLong
            val nonceJson: JsonElement? = tx["nonce"]
            val nonce = nonceJson?.asLong!!
            val gasLimitJson: JsonElement? = tx["gas_limit"]
            val gasLimit = gasLimitJson?.asString!!
            val valueJson: JsonElement? = tx["value"]
            val value = valueJson?.asString!!

            if (existPending && nonce > minPendingNonce) {
                showPendingDialog(resp, acc, minPendingNonce)
            } else if (existPending && nonce >= minPendingNonce) {
                checkPendingNonce(gasLimit, acc, value, tx)
            } else {
                showConfirmDialog(acc, tx)
            }
        }
    }

    /**
     * Opens with the current filter. A selection replaces filterData, resets to page 1, reloads
     * only the transaction list and then restyles the filter label.
     */
    private fun showFilterDialog() {
        tokenItem?.let { token ->
            FilterDialog.newInstance(token, filterData)
                .setOnItemClickListener(object : FilterDialog.OnItemClickListener {
                    override fun onItemClick(filterData: FilterData) {
                        this@CoinAssetFragment.filterData = filterData
                        page = 1
                        viewModel.requestTransactions(
                            false,
                            tokenItem,
                            kdaChainId,
                            this@CoinAssetFragment.filterData,
                            page,
                            btcAddressType,
                            listCallback
                        )
                        updateFilterView()
                    }
                }).show(childFragmentManager)
        }
    }

    /**
     * Needs a cached balance that parses to KDATotalBalance with a non-empty balanceDetails list,
     * and returns silently otherwise. Picking a chain stores its id, rebuilds the header and
     * reloads from page 1.
     */
    private fun showKdaChainDialog() {
        balanceJson ?: return
        val data = Gson().fromJson(balanceJson, KDATotalBalance::class.java) ?: return
        val balances = data.balanceDetails ?: return
        if (!CheckDataUtil.hasData(balances)) return

        KDAChainDialog.newInstance(kdaChainId, 0, balances)
            .setListener(object : KDAChainDialog.OnBalanceSelectedListener {
                @SuppressLint("SetTextI18n")
                override fun onBalanceSelected(chainBalance: KDAChainBalance) {
                    kdaChainId = chainBalance.chainId
                    updateHeader()
                    loadData()
                }
            }).show(childFragmentManager)
    }

    private fun showExplainDialog() {
        KDAChainExplainDialog.newInstance().show(childFragmentManager)
    }

    /**
     * Used for balance requests. Its finish hides the loading state started by showProgress.
     */
    private val contentCallback: HttpCallback = object : HttpCallback {
        override fun start() {}

        override fun finish() {
            showContent()
        }
    }

    /**
     * On error, page 1 is replaced by header plus ErrorItem, while later pages keep their rows.
     * setSafePage then lowers the page so the next load-more retries it.
     */
    private val listCallback: HttpCallback = object : HttpCallback {
        override fun error() {
            onSwipeRefreshComplete()
            showContent()
            binding.historyList.finishLoading()
            if (page == 1) {
                items.clear()
                items.add(createHeader())
                items.add(ErrorItem())
                recyclerViewWrapper.setData(items)
            }
            setSafePage()
        }

        // Runs the default finish first, then closes the progress dialog.
        override fun finish() {
            super.finish()
            dismissProgressDialog()
        }
    }

    /**
     * onLoadMore increments the page before requesting, which is why listCallback's error path
     * rolls it back. onRefresh restarts from page 1 without reloading balance or account info.
     */
    private val loadMoreListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            page++
            viewModel.requestTransactions(
                false,
                tokenItem,
                kdaChainId,
                filterData,
                page,
                btcAddressType,
                listCallback
            )
        }

        override fun onRefresh() {
            page = 1
            viewModel.requestTransactions(
                false,
                tokenItem,
                kdaChainId,
                filterData,
                page,
                btcAddressType,
                listCallback
            )
        }
    }

    /**
     * Only records that the balance changed. onResume performs the refresh, so nothing reloads
     * while the fragment is paused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        balanceChanged = true
    }

    /**
     * The map is checked only for being non-empty. The currency is then re-read for this token and
     * the header rebuilt.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (!CheckLifecycleUtil.isAlive(this)) return
        if (CheckDataUtil.hasData(currencyItemsMap)) {
            tokenItem?.let {
                currencyItem = AppModule.provideCurrentCurrency(CoinUtil.createCoinIdentify(it))
                updateHeader()
            }
        }
    }

    companion object {
        /**
         * Writes the argument keys that getBundleData reads. btcAddressType may be null.
         */
        fun newInstance(tokenItem: TokenItem, btcAddressType: String? = null): CoinAssetFragment {
            val fragment = CoinAssetFragment()
            val bundle = Bundle().apply {
                putSerializable("tokenItem", tokenItem)
                putString("btc_address_type", btcAddressType)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
