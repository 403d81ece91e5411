/*
 * Shows the wallet's asset list in two sections, assets flagged as new and assets that hold a
 * balance, and lets the user filter it by a selected chain. loadAssets fetches the data.
 * bindAssetList copies it into newBalances and hasBalances. refreshList then rebuilds displayItems
 * from those lists, the selected chain and locally cached custom coins, and hands the result to
 * the recycler wrapper. Adapter events toggle token visibility, post ignore requests for the new
 * section, or open a sort popup that reorders hasBalances in place. An UpdateDisplayCoinsEvent
 * handler reloads the list without cache.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.os.Message
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePageFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.base.widget.textview.TextViewWithCustomFont
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.AllAssetList
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.walletconnect.browser.DAppBrowserConfig
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.AppModule
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.NumberUtils
import com.dallavan.wallet.util.UnitUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.dallavan.wallet.widget.RankingFilterPopupWindow
import com.walletconnect.AppLogger
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.walletconnect.AssetTitleBinder
import com.walletconnect.CardanoApi
import com.walletconnect.CoinBalanceAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.NetworkBoundResource
import com.walletconnect.NewAssetTitleBinder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.WalletApi2
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * initializeView looks up the header views before calling super, and builds the list wrapper
 * afterwards. requestDatas then starts the first load, which may use the cache.
 */
class MyAssetFragment : BasePageFragment() {
    private val tag = "AllAssetFragment"
    /**
     * Built in initializeView. Every load, toggle and ignore path starts or stops its
     * empty-loading state, so it must exist before requestDatas runs.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    /**
     * Rebuilt by refreshList from the shown new-section items, each with status 2. Action 101
     * posts either all of them or only those whose type matches the selected chain's symbol.
     */
    private var ignoreBodies: MutableList<IgnoreAssetBody> = mutableListOf()
    /**
     * The flat list given to the wrapper: an EmptyModel1 header followed by the new items, then an
     * EmptyModel2 header followed by the balance items. Each header is added only when its section
     * has items.
     */
    private val displayItems: MutableList<IRecyclerItem> = mutableListOf()

    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    private lateinit var totalAssetTile: TextView
    private lateinit var totalAssetValue: TextViewWithCustomFont
    private lateinit var maskLayout : FrameLayout

    /**
     * These hold the server lists as last bound. refreshList reads them through this and builds
     * filtered locals with the same names. The sort methods reorder hasBalances in place before
     * redrawing.
     */
    private var newBalances: MutableList<CoinBalanceItem> = mutableListOf()
    private var hasBalances: MutableList<CoinBalanceItem> = mutableListOf()
    /**
     * Stays "--" until the first successful load. It is shown as the total whenever no chain
     * symbol is selected.
     */
    private var totalBalance: String = "--"

    /**
     * A default ChainItem means no filter. refreshList checks this with CustomNetCacheUtil.isEmpty
     * and, for the total, with an empty coinSymbol.
     */
    private var selectedChain: ChainItem = ChainItem()
    /**
     * Collects distinct chains across every load and is not cleared in this class.
     */
    private val chainItems: MutableList<ChainItem> = mutableListOf()

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_my_asset
    }

    override fun initializeView() {
        totalAssetTile = mRootView.findViewById(R.id.total_asset_tile)
        totalAssetValue = mRootView.findViewById(R.id.total_asset_value)
        maskLayout = mRootView.findViewById(R.id.fl_mask)
        // The dimming foreground starts hidden. It is raised to 255 while the sort popup is open
        // and reset to 0 by hideMask when the popup is dismissed.
        maskLayout.foreground.alpha = 0
        super.initializeView()

        // The list, the refresh layout and the empty view are all found under the parent of
        // ll_contain, so they must share that parent in the layout.
        val parentView = mRootView?.findViewById<View>(R.id.ll_contain)?.parent as View
        val fragmentLoadingErrorView: RecyclerView = parentView.findViewById(R.id.rv_contain)
        val swipeRefreshLayout: SwipeRefreshLayout =
            parentView.findViewById(R.id.swipe_refresh)
        val mEmptyViewLayout: WalletEmptyView = parentView.findViewById(R.id.tv_empty)

        adapter = MultiHolderAdapter<IRecyclerItem>(context)
        // Binder keys 0, 101 and 102 choose the row binder. All rows report to itemClickListener,
        // which switches on the action code.
        adapter.registerBinder(0, CoinBalanceAdapter())
            .registerBinder(101, NewAssetTitleBinder())
            .registerBinder(102, AssetTitleBinder())
            .setEventListener(itemClickListener)
        // Pull-to-refresh, the empty view and footer load-more are combined into one wrapper. Its
        // load-more callback calls loadAssets(false).
        recyclerViewWrapper =
            RecyclerViewBuilder<IRecyclerItem>(fragmentLoadingErrorView)
                .setRefreshView(PullRefreshViewWrapper(swipeRefreshLayout))
                .setEmptyView(EmptyViewWrapper(mEmptyViewLayout))
                .setFooterView(refreshListener)
                .setAdapter(adapter)
                .build()
    }


    override fun requestDatas() {
        super.requestDatas()
        // Shows the loading state before the first fetch, which may be served from cache. Both the
        // success path and the error path stop it.
        recyclerViewWrapper.startEmptyLoading()
        loadAssets(true)
    }


    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        // Load-more does not fetch a next page. It reloads the whole list, bypassing the cache.
        override fun onLoadMore() {
            loadAssets(false)
        }

        override fun onRefresh() {
        }
    }


    /**
     * Action 0 opens the asset screen for the token, 1 toggles its visibility, 101 posts ignore
     * requests for the new section, and 102 opens the sort popup. For actions 0 and 1, msg.obj
     * must be a TokenItem or the cast throws.
     */
    private val itemClickListener =
        MultiHolderAdapter.ItemEventListener { viewType, action, itemView, msg: Message ->
            when (action) {
                0 -> {
                    val tokenInfo = msg.obj as TokenItem
                    // activity is null once the fragment is detached, and in that case the tap is
                    // dropped.
                    activity?.let {
                        CoinAssetActivity.start(it, tokenInfo)
                    }
                }
                1 -> {
                    val tokenItem: TokenItem = msg.obj as TokenItem
                    // 区分自定义
                    if (tokenItem.isCustom) {
                        // Custom tokens change only the local custom-coin cache; no server request
                        // is made for them.
                        toggleCustomTokenDisplay(tokenItem)
                    } else {
                        // toggleTokenDisplay flips checked first, so updateTokenVisibility sends
                        // status 1 when the token is now shown and 2 when it is now hidden. The
                        // loading state started here is stopped at the end of toggleTokenDisplay.
                        recyclerViewWrapper.startEmptyLoading()
                        toggleTokenDisplay(tokenItem)
                        updateTokenVisibility(tokenItem)
                    }
                }
                101 -> {
                    // With no chain symbol, every body is posted. Otherwise only bodies whose type
                    // equals the symbol are kept, so a chain with symbol X posts only bodies of
                    // type X.
                    val ignoreAssetBodies: MutableList<IgnoreAssetBody> =
                        if (AppLogger.isEmpty(selectedChain.coinSymbol)) ignoreBodies
                        else ignoreBodies.filter { it.type == selectedChain.coinSymbol }
                            .toMutableList()
                    postIgnoreAssets(ignoreAssetBodies)
                }
                102 -> {
                    // requireContext throws when the fragment is not attached, so the popup is
                    // skipped in that case.
                    if (!(isAdded && context != null)) return@ItemEventListener
                    val mContext = requireContext()
                    val anchorView = mRootView.findViewById<View>(R.id.tx_order)
                    val options = buildSortOptions()

                    // Popup positions 0 to 3 follow the order of buildSortOptions. The chosen
                    // label replaces the text of tx_order.
                    val window = RankingFilterPopupWindow(mContext, anchorView, options)
                    window.setOnItemClickListener(object : RankingFilterPopupWindow.OnItemClickListener {
                        override fun onItemClick(position: Int, filter: String) {
                            window.dismiss()
                            mRootView.findViewById<TextView>(R.id.tx_order).text =
                                filter

                            when (position) {
                                0 -> {
                                    sortByAddHomeTime()
                                }
                                1 -> {
                                    sortByLastReceive()
                                }
                                2 -> {
                                    sortByCoinType()
                                }
                                3 -> {
                                    sortByMarketValue()
                                }
                            }
                        }
                    })
                    window.setOnDismissListener {
                        hideMask()
                    }

                    window.showBelowAnchor(mRootView.findViewById(R.id.tx_order))

                    //设置遮罩层的透明度 范围（0-255），透明为0，非透明为255,
                    maskLayout.foreground.alpha = 255
                }
            }
        }

    private fun hideMask() {
        maskLayout.foreground.alpha = 0
    }

    /**
     * The order of these labels must match the position switch in the 102 handler.
     */
    fun buildSortOptions(): Array<String> {
        return arrayOf(
            getString(R.string.my_asset_order_add_time),
            getString(R.string.my_asset_order_last_receive),
            getString(R.string.asset_manager_order_order_by_name),
            getString(R.string.my_asset_order_value_sort)
        )
    }

    /**
     * Sorts by market value, largest first. Each market string must parse as a double.
     */
    fun sortByMarketValue() {
        hasBalances.sortWith(MarketValueComparator::invoke)
        refreshList()
    }

    /**
     * Sorts alphabetically by coin type; a missing type counts as an empty string.
     */
    fun sortByCoinType() {
        hasBalances.sortWith(CoinTypeComparator::invoke)
        refreshList()
    }

    /**
     * Puts the most recently received assets first.
     */
    fun sortByLastReceive() {
        hasBalances.sortWith(LastReceiveComparator::invoke)
        refreshList()
    }

    /**
     * Sorts by add-to-home time, earliest first. Coins without a time sort last, because
     * refreshList gives them Long.MAX_VALUE.
     */
    fun sortByAddHomeTime() {
        hasBalances.sortWith(AddHomeTimeComparator::invoke)
        refreshList()
    }

    /**
     * Replaces both lists wholesale and redraws. sortByAddHomeTime then redraws again in the
     * default order, and collectChains adds any chains not seen before.
     */
    private fun bindAssetList(resultBean: HttpResult<AllAssetList>) {
        totalBalance = resultBean.data.total_balance
        totalAssetTile.text = getString(
            R.string.estimated_total_asset,
            UnitUtil.legalUnit()
        )
        // The header shows the server total until a chain is selected.
        totalAssetValue.text = NumberUtils.numberSpecification(totalBalance)

        newBalances.clear()
        hasBalances.clear()
        newBalances.addAll(resultBean.data.new_balance)
        hasBalances.addAll(resultBean.data.has_balance)
        refreshList()
        sortByAddHomeTime()
        collectChains()
    }

    /**
     * Adds a ChainItem for each coin type that AppModule maps to a non-empty full name, scanning
     * new items before balance items. Items without a coin are skipped. The contains check depends
     * on ChainItem equality, so a type seen in both lists or on an earlier load is added once.
     */
    fun collectChains() {
        this.newBalances.forEach {
            val coinSymbol = it.coin?.type ?: return@forEach
            if (!AppLogger.isEmpty(AppModule.getChainFullName(coinSymbol))) {
                val item = ChainItem(
                    coinSymbol,
                    AppModule.getChainFullName(coinSymbol),
                    DAppBrowserConfig.rpcUrl(coinSymbol),
                    DAppBrowserConfig.chainId(coinSymbol).toString()
                )
                if (!chainItems.contains(item)) {
                    this.chainItems.add(item)
                }
            }
        }
        this.hasBalances.forEach {
            val coinSymbol = it.coin?.type ?: return@forEach
            LogUtil.d("type = $coinSymbol")
            if (!AppLogger.isEmpty(AppModule.getChainFullName(coinSymbol))) {
                val item = ChainItem(
                    coinSymbol,
                    AppModule.getChainFullName(coinSymbol),
                    DAppBrowserConfig.rpcUrl(coinSymbol),
                    DAppBrowserConfig.chainId(coinSymbol).toString()
                )
                if (!chainItems.contains(item)) {
                    this.chainItems.add(item)
                }
            }
        }
    }

    /**
     * Changes only the filter. The redraw uses the lists already loaded, with no network call.
     */
    fun selectChain(selected: ChainItem) {
        this.selectedChain = selected
        refreshList()
    }

    /**
     * Without a chain, both server lists are used as they are, and cached custom coins with a
     * positive balance are appended to the balance section. With a chain, items are kept when a
     * built-in coin's type matches a built-in chain's symbol, or when a custom coin's chainId
     * matches a custom chain.
     */
    fun refreshList() {
        val personalTokens = PersonalDisplayUtil.getPersonalDisplayTokens()

        // A decimal string sum of the market values of kept items. For example, kept markets 1.5
        // and 2 add up to 3.5. It is shown only when a chain symbol is set.
        var marketValue = "0"
        displayItems.clear()
        // This local shadows the field. When no chain is selected it points at the same list
        // instance as this.newBalances.
        var newBalances: MutableList<CoinBalanceItem> = mutableListOf()
        if (CheckDataUtil.hasData(this.newBalances)) {
            if (CustomNetCacheUtil.isEmpty(selectedChain)) {
                newBalances = this.newBalances
            } else {
                this.newBalances.forEach {
                    val coin = it.coin ?: return@forEach
                    // A built-in coin is kept only if the selected chain is built-in and its coin
                    // symbol matches. A custom coin is kept only if its chainId matches the
                    // selected custom chain.
                    if (!coin.isCustom && !selectedChain.isCustom && (coin.type == selectedChain.coinSymbol)) {
                        newBalances.add(it)
                        marketValue = BigDecimalUtil.add(marketValue, it.market)
                    } else if (coin.isCustom && selectedChain.isCustom && (coin.chainId == selectedChain.chainId)) {
                        // 3. 非主网自定义资产
                        newBalances.add(it)
                        marketValue = BigDecimalUtil.add(marketValue, it.market)
                    }
                }
            }
        }

        var hasBalances: MutableList<CoinBalanceItem> = mutableListOf()
        if (CheckDataUtil.hasData(this.hasBalances)) {
            if (CustomNetCacheUtil.isEmpty(selectedChain)) {
                // 1.网络资产
                hasBalances.addAll(this.hasBalances)
                // 2.自定义主网资产
                val customCoinList = CustomCoinCacheUtil.getCustomCoinList().toMutableList()
                // Custom coins come from the cache, sorted by type. Each is wrapped in a new item
                // carrying only coin and balance. They are appended after the server items, so the
                // sort methods, which reorder only the field, never move them.
                customCoinList.sortBy { it.type }
                customCoinList.forEach {
                    if (BigDecimalUtil.compareWithZero(it.balance) <= 0) return@forEach
                    hasBalances.add(
                        CoinBalanceItem().apply {
                            this.coin = it
                            this.balance = it.balance
                        }
                    )
                }
            } else {
                // 过滤非主网资产链
                if (selectedChain.isCustom) {
                    // For a custom chain, only cached coins with the same chainId and a positive
                    // balance are shown. These additions do not change marketValue.
                    val customCoinList = CustomCoinCacheUtil.getCustomCoinList().toMutableList()
                    customCoinList.sortBy { it.type }
                    customCoinList.forEach {
                        if ((it.chainId == selectedChain.chainId)) {
                            // 1.匹配ChainId
                            if (BigDecimalUtil.compareWithZero(it.balance) <= 0) return@forEach
                            hasBalances.add(
                                CoinBalanceItem().apply {
                                    this.coin = it
                                    this.balance = it.balance
                                }
                            )
                        }
                    }
                } else {
                    // For a built-in chain, balance items are kept when their coin type equals the
                    // chain's symbol, and their market values are summed.
                    this.hasBalances.forEach {
                        if (it.coin?.type == selectedChain.coinSymbol) {
                            hasBalances.add(it)
                            marketValue = BigDecimalUtil.add(marketValue, it.market)
                        }
                    }
                }
            }
        }

        totalAssetValue.text =
            NumberUtils.numberSpecification(
                if (AppLogger.isEmpty(selectedChain.coinSymbol)) {
                    totalBalance
                } else {
                    marketValue
                }
            )

        // ignoreBodies is rebuilt only when the filtered new list has items; otherwise it keeps
        // its previous contents. Items without a coin are skipped.
        if (CheckDataUtil.hasData(newBalances)) {
            this.ignoreBodies.clear()
            newBalances.forEach {
                //该item对应的coin
                val coin = it.coin ?: return@forEach
                val ignoreTokenBody = IgnoreAssetBody(coin.type, coin.address, 2)
                this.ignoreBodies.add(ignoreTokenBody)
            }
            displayItems.add(EmptyModel1())
            displayItems.addAll(newBalances)
        }
        if (CheckDataUtil.hasData(hasBalances)) {
            // Each non-custom coin is marked checked when it equals a personal display token, and
            // it takes that token's add-to-home time. Unmatched coins get Long.MAX_VALUE, so they
            // sort last by add time. Custom coins keep their cached flag.
            if (CheckDataUtil.hasData(personalTokens)) {
                hasBalances.forEach {
                    val coinResult = (it as? CoinBalanceItem)?.coin ?: return@forEach
                    // 自定义资产不处理
                    if (coinResult.isCustom) return@forEach
                    val model = personalTokens.firstOrNull { it == coinResult }
                    coinResult.checked = model != null
                    coinResult.add2HomeTime = model?.add2HomeTime ?: Long.MAX_VALUE
                }
            }

            val emptyModel2 = EmptyModel2()
            // For a selected custom chain, the balance header is added but marked as not shown.
            if (selectedChain.coinSymbol.isNotEmpty() && selectedChain.isCustom) {
                emptyModel2.canShow = false
            }
            displayItems.add(emptyModel2)
            displayItems.addAll(hasBalances as MutableList<MultiHolderAdapter.IRecyclerItem>)
        }
        // Setting the data and then stopping the loading state ends every loading state started
        // before a reload.
        recyclerViewWrapper.setData(displayItems)
        recyclerViewWrapper.stopEmptyLoading()
    }

    /**
     * Returns the live list rather than a copy, so callers see later additions.
     */
    fun getChainItems(): List<ChainItem> {
        return this.chainItems
    }

    /**
     * useCache is handed to AssetListRequest.shouldUseCache. A response code of 0 binds the data.
     * Any other code, or a transport error, shows the error state and a toast, then stops loading.
     */
    fun loadAssets(useCache: Boolean) {
        val request = AssetListRequest(useCache).asObservable()
        request.compose(ServiceLocator.forProvider(this)).subscribe(object :
            ServiceLocator.HttpObserver<HttpResult<AllAssetList>>(this) {
            override fun onSuccess(resultBean: HttpResult<AllAssetList>) {
                if (resultBean.code == 0) {
                    bindAssetList(resultBean)
                } else {
                    recyclerViewWrapper.showError()
                    AppLogger.showToast(this, resultBean.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }
            }

            override fun onError(responseThrowable: ApiException) {
                recyclerViewWrapper.showError()
                AppLogger.showToast(this, responseThrowable.message)
                recyclerViewWrapper.stopEmptyLoading()
            }
        })
    }

    /**
     * An empty list returns before loading starts. On success the list reloads without cache, and
     * that reload stops the loading state. On failure the loading state is stopped here.
     */
    private fun postIgnoreAssets(ignoreAssetBodies: List<IgnoreAssetBody>) {
        if (!CheckDataUtil.hasData(ignoreAssetBodies)) {
            return
        }
        recyclerViewWrapper.startEmptyLoading()
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(ignoreAssetBodies)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(resultBean: HttpResult<Any>) {
                    if (resultBean.code == 0) {
                        loadAssets(false)
                    } else {
                        AppLogger.showToast(this, resultBean.message)
                        recyclerViewWrapper.stopEmptyLoading()
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })
    }

    /**
     * Sends two independent requests. The visibility request uses status 1 when checked and 2
     * otherwise, and only toasts on a non-zero code.
     */
    private fun updateTokenVisibility(item: TokenItem) {
        val status = if (item.checked) 1 else 2
        val bodyArray: MutableList<IgnoreAssetBody> = mutableListOf()
        val ignoreTokenBody = IgnoreAssetBody(
            item.type,
            item.address,
            status
        )
        bodyArray.add(ignoreTokenBody)
        ServiceLocator
            .createService(WalletApi2::class.java)
            .ignoreAssets(bodyArray)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(resultBean: HttpResult<Any>) {
                    if (resultBean.code != 0) {
                        AppLogger.showToast(this, resultBean.message)
                    }
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })
        // The balance URL request is sent whatever the first request returns, and its result is
        // ignored.
        val coinUrl = TokenUrlBuilder.getBalanceUrl(item)
        ServiceLocator
            .createService(CardanoApi::class.java)
            .getJsonByUrl(coinUrl)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(resultBean: HttpResult<JsonObject>) {}
                override fun onError(responseThrowable: ApiException?) {}
            })
    }


    /**
     * Both toggle methods post this event. When this fragment is registered on the bus, a toggle
     * therefore ends in a full reload without cache.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(updateDisplayCoinsEvent: UpdateDisplayCoinsEvent) {
        loadAssets(false)
    }

    /**
     * Hiding a token removes it from the personal display tokens and clears its add-to-home time.
     * Showing it only adds it. The toast text is picked from the state before the flip.
     */
    private fun toggleTokenDisplay(item: TokenItem) {
        val message = if (item.checked) {
            PersonalDisplayUtil.removePersonalTokenItem(item)
            AddHomeTimeUtil.remove(item)
            R.string.visibility_hidden
        } else {
            PersonalDisplayUtil.addPersonalTokenItem(item)
            R.string.visibility_visible
        }
        AppLogger.showToast(this, getString(message))
        item.checked = !item.checked
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        recyclerViewWrapper.stopEmptyLoading()
    }

    /**
     * The cached custom coin is updated, and the event posted, only when the cache holds a
     * matching entry. Otherwise only the in-memory item flips.
     */
    fun toggleCustomTokenDisplay(item: TokenItem) {
        val message = if (item.checked) {
            R.string.visibility_hidden
        } else {
            R.string.visibility_visible
        }
        AppLogger.showToast(this, getString(message))
        item.checked = !item.checked

        CustomCoinCacheUtil.getTokenCustom(item)?.let {
            it.checked = item.checked
            CustomCoinCacheUtil.saveCustomCoin(it)
            EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        }
        recyclerViewWrapper.stopEmptyLoading()
    }

    companion object {
        /**
         * When isCache is true, the resource may serve a stored response. createCall posts the
         * current legal unit. getType returns the full generic type through a TypeToken subclass,
         * since a plain class reference would lose the type arguments.
         */
        class AssetListRequest(

            private val isCache: Boolean
        ) : NetworkBoundResource<HttpResult<AllAssetList>>() {

            override fun createCall() =
                    ServiceLocator.createService(WalletApi2::class.java).postAllAssets(UnitUtil.legalUnit())

            override fun getType(): Type {
                return object : TypeToken<HttpResult<AllAssetList>>() {}.type
            }

            override fun shouldUseCache(): Boolean {
                return isCache
            }
        }
    }

    /**
     * Pairs where either item or coin is null compare as equal. A missing time counts as
     * Long.MAX_VALUE, so times 5 and null order the item with 5 first.
     */
    object AddHomeTimeComparator : (CoinBalanceItem?, CoinBalanceItem?) -> Int {
        override fun invoke(o1: CoinBalanceItem?, o2: CoinBalanceItem?): Int {
            if (o1 == null || o2 == null || o1.coin == null || o2.coin == null) return 0
            return (o1.coin?.add2HomeTime ?: Long.MAX_VALUE).compareTo(
                o2.coin?.add2HomeTime ?: Long.MAX_VALUE
            )
        }
    }

    /**
     * Compares in reverse order, so a receive time of 200 sorts before 100.
     */
    object LastReceiveComparator : (CoinBalanceItem?, CoinBalanceItem?) -> Int {
        override fun invoke(o1: CoinBalanceItem?, o2: CoinBalanceItem?): Int {
            if (o1 == null || o2 == null) return 0
            return o2.last_receive_time.compareTo(o1.last_receive_time)
        }
    }

    /**
     * A null type compares as an empty string, so such items sort before any named type.
     */
    object CoinTypeComparator : (CoinBalanceItem?, CoinBalanceItem?) -> Int {
        override fun invoke(o1: CoinBalanceItem?, o2: CoinBalanceItem?): Int {
            if (o1 == null || o2 == null) return 0
            return (o1.coin?.type ?: "").compareTo(o2.coin?.type ?: "")
        }
    }

    /**
     * Parses both markets and compares them in reverse, so 10.0 sorts before 2.5. A null item
     * makes the pair compare as equal.
     */
    object MarketValueComparator : (CoinBalanceItem?, CoinBalanceItem?) -> Int {
        override fun invoke(o1: CoinBalanceItem?, o2: CoinBalanceItem?): Int {
            if (o1 == null || o2 == null) return 0
            return java.lang.Double.compare(
                java.lang.Double.parseDouble(o2.market),
                java.lang.Double.parseDouble(o1.market)
            )
        }
    }
}
