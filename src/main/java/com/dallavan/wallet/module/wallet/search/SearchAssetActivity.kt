/*
 * Searches tokens by keyword, optionally limited to one chain, and shows them in a paged list
 * where a row can open a detail screen or switch whether the token appears on the home list.
 * Typing goes through a debounced scheduleSearch into search, which either filters locally cached
 * custom coins or sends a SearchTokensRequest whose response processSearchTokens turns into list
 * rows. The request reads currentPage, coinSymbol and mode straight from the activity, so list
 * events, the chain dialog and the launch extras all steer it by changing that shared state. The
 * lateinit list wrapper must be built in initializeView before any search or list event touches
 * it.
 */
package com.dallavan.wallet.module.wallet.search

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.CBean
import com.dallavan.wallet.base.component.recyclerView.demo.model.DBean
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.compose.ComposeM3Activity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivitySearchAssetBinding
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.module.wallet.search.model.AssetSearchResultEmpty
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.CardanoApi
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.SearchFooterBinder
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.SearchTokenItemBinder
import com.walletconnect.CoinListChangedEvent
import com.walletconnect.SearchEmptyBinder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.AssetSearchEmptyAdapter
import io.reactivex.disposables.Disposable
import com.walletconnect.ApiException
import com.walletconnect.MultiChainRoutes
import io.reactivex.Observable
import com.walletconnect.WalletApi2
import com.walletconnect.NetworkBoundResource
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.SearchCustomTitleBinder
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

class SearchAssetActivity : BaseBindingActivity<ActivitySearchAssetBinding>() {

    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>

    private val dataSet = ArrayList<IRecyclerItem>()
    private var currentPage = 1
    /**
     * Mnemonic wallets start with an empty symbol, which the request sends as no chain filter.
     * Single-coin wallets start with their own coin, or "BTC" when that is null. A chosen chain
     * with a non-empty coinSymbol overwrites it later.
     */
    private var coinSymbol: String? =
        if (StoredKeyUtil.isMnemonic()) "" else StoredKeyUtil.getSingleWalletCoin() ?: "BTC" //  null 设置默认值为 "BTC"

    /**
     * Sent with every search request. It starts at 1 and only list event 6 sets it to 0. While it
     * is 1, a first-page search shows the loading overlay, and the last page also gets custom
     * coins and a DBean row appended.
     */
    var mode = 1
        private set

    /**
     * Starts from the cached recommendation and is replaced by a "selectedChain" launch extra when
     * one is given. A chain for which CustomNetCacheUtil.isEmpty is true is handled as "all
     * networks".
     */
    var selectedChain: ChainItem = CustomNetCacheUtil.getRecommendSelect()
        private set

    // 添加Handler用于实现搜索防抖动
    private val handler = Handler(Looper.getMainLooper())

    // 添加一个列表来保存原始数据
    private var originalTokenList: List<TokenItem> = ArrayList()


    /**
     * Turns one page of server results into rows in dataSet and hands them to the wrapper. It also
     * keeps originalTokenList in step for the multi-chain detail screen.
     */
    private fun processSearchTokens(result: HttpResult<SearchTokens>) {
        // A null at any level of the response becomes an empty list, so a missing payload takes
        // the empty-page branches below.
        val tokenItemList: List<SearchTokenItem> = result.data.data?.data ?: ArrayList()

        if (CheckDataUtil.hasData(tokenItemList)) {

            // 根据首页已显示的币种设置搜索结果的 checked 状态
            val homeDisplay = PersonalDisplayUtil.getPersonalDisplayTokens()
            if (CheckDataUtil.hasData(homeDisplay)) {
                // A result is marked checked only when type, symbol and address all match a home
                // token. When the home list is empty, each item keeps the checked value it came
                // with.
                tokenItemList.forEach { item ->
                    val inHomeDisplay =
                        homeDisplay.any { it.type == item.type && it.symbol == item.symbol && it.address == item.address }
                    item.checked = inHomeDisplay
                }
            }

            // dataSet holds only the current page's rows. The curr_page == 1 flag given to
            // loadData is what tells a fresh list apart from a later page.
            dataSet.clear()

            LogUtil.d("SearchAssetActivity", "doSuccess tokenItemList = $tokenItemList")

            // Collects raw tokens across pages, before grouping, and page 1 starts it over. For
            // example, a 50-item page 1 followed by a 30-item page 2 leaves 80 entries.
            originalTokenList = if (result.data.curr_page == 1) tokenItemList.toMutableList() else originalTokenList + tokenItemList
            LogUtil.d("SearchAssetActivity", "${originalTokenList.size} | originalTokenList = $originalTokenList")

            // 根据 multi_chain_name 和 multi_chain_symbol 将 tokenItemList 分成两个列表
            val (multiChainList, nonMultiChainList) = tokenItemList.partition { token ->
                !token.multiChainName.isNullOrEmpty() && !token.multiChainSymbol.isNullOrEmpty()
            }
            LogUtil.d("SearchAssetActivity", "${multiChainList.size} | multiChainList = $multiChainList")
            LogUtil.d("SearchAssetActivity", "${nonMultiChainList.size} | nonMultiChainList = $nonMultiChainList")

            // 1. 处理 multi_chain_list：标记为多链币种并按名字分组，每组只保留第一个
            val groupedMultiChainList = multiChainList
                .onEach { token ->
                    token.isMultiChain = true
                }
                .groupBy { it.multiChainName }
                .map { (_, tokens) ->
                    tokens.first()
                }

            // 将分组后的多链币种和普通币种合并
            val combinedList = groupedMultiChainList + nonMultiChainList

            // 添加到 dataSet 中
            dataSet.addAll(combinedList)

            // mode == 1 且未选择具体链时，在结果后追加自定义币种
            if (mode == 1 && !result.data.has_next) {
                // Custom coins are appended only after the last page, in mode 1, and when no
                // specific chain is selected. The CBean row goes in only when there are already
                // server rows and at least one custom coin follows.
                val isCustomAll: Boolean = CustomNetCacheUtil.isEmpty(selectedChain)

                if (isCustomAll) {
                    val customCoinList = CustomCoinCacheUtil.getCustomCoinList()
                    if (customCoinList.isNotEmpty()) {
                        if (dataSet.isNotEmpty()) {
                            dataSet.add(CBean())
                        }
                    }

                    customCoinList.forEach { coin ->
                        dataSet.add(CustomCoinCacheUtil.tranSearchToken(coin))
                    }
                }
            }

            // Every last page ends with an AssetSearchResultEmpty row, even when it has results.
            if (!result.data.has_next) {
                dataSet.add(AssetSearchResultEmpty())
            }

            if (mode == 1 && !result.data.has_next) {
                dataSet.add(DBean())
            }

            recyclerViewWrapper.loadData(result.data.curr_page == 1, dataSet, result.data.has_next)
        } else if (result.data.curr_page == 1) {
            dataSet.clear()
            dataSet.add(AssetSearchResultEmpty())
            dataSet.add(DBean())
            LogUtil.d("SearchAssetActivity", "doSuccess t.data.curr_page == 1 dataSet = $dataSet")
            recyclerViewWrapper.setData(dataSet)
        } else {
            // An empty later page just ends loading. currentPage keeps the incremented value.
            recyclerViewWrapper.onLoadComplete()
        }
    }

    private fun searchCurrentText() {
        val text = binding.searchEdit.text.toString()
        search(text)
    }

    /**
     * On a selected custom chain the search runs only over the local cache, with no request and no
     * paging.
     */
    private fun search(key: String) {
        if (!CustomNetCacheUtil.isEmpty(selectedChain) && selectedChain.isCustom) {
            // 自定义链模糊筛选
            searchCustomCoins(key)
            return
        }

        // The loading overlay is shown only for a fresh first-page search in mode 1. Load-more and
        // mode 0 searches rely on the wrapper's own indicators.
        if (mode == 1 && currentPage == 1) {
            recyclerViewWrapper.startEmptyLoading()
        }

        // The request object reads page, symbol and mode when the call is created, so those fields
        // must be set before this point.
        SearchTokensRequest(key, this).asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchTokens>>(this) {
                override fun onSuccess(t: HttpResult<SearchTokens>) {
                    val curKey = binding.searchEdit.text.toString()
                    // A response for a keyword the user has since changed is dropped, so older,
                    // slower replies cannot overwrite newer results.
                    if (key != curKey) {
                        return
                    }

                    if (t.code == 0) {
                        processSearchTokens(t)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, t.message)
                        // Rolling the page back means the next load-more asks for the same page
                        // again. Page 1 never drops below 1.
                        if (currentPage > 1) {
                            currentPage--
                        }
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, responseThrowable.message)
                    if (currentPage > 1) {
                        currentPage--
                    }
                }
            })
    }

    private val loadListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            // 重置当前页码
            currentPage = 1
            searchCurrentText()
        }

        override fun onLoadMore() {
            // The page is increased before the request so it asks for the next page. The failure
            // paths in search undo this.
            currentPage++
            searchCurrentText()
        }
    }

    /**
     * Dispatches adapter events by code i. Events 5 and 0 carry the tapped TokenItem in
     * message.obj.
     */
    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, i, _, message ->
            when (i) {
                5 -> {
                    val token = message.obj as TokenItem
                    if (token.isMultiChain) {
                        val path = MultiChainRoutes.multiChainAssetPage

                        val bundle = Bundle().apply {
                            putSerializable("TokenItem", token)
                            // Copied into an ArrayList so the list can go into the Bundle as
                            // Serializable. It holds every page loaded so far, ungrouped.
                            putSerializable("TokenList", ArrayList(originalTokenList))   // 传递 originalTokenList
                        }
                        ComposeM3Activity.start(this, path, bundle)
                        return@ItemEventListener
                    }

                    // Ordinary tokens open the asset screen. Custom tokens are converted first and
                    // opened on the "custom/detail" route.
                    if (!token.isCustom) {
                        CoinAssetActivity.start(this, token)
                    } else {
                        val bundle = Bundle()
                        bundle.putSerializable("TokenItemCustom", CustomCoinCacheUtil.tranTokenCustom(token))
                        ComposeMainActivity.start(this, "custom/detail", bundle)
                    }
                }

                0 -> {
                    // The overlay is shown before the toggle. toggleTokenChecked and the sync
                    // callbacks are what hide it again.
                    recyclerViewWrapper.startEmptyLoading()

                    val token = message.obj as TokenItem
                    val isCustom = token.isCustom
                    toggleTokenChecked(token)

                    // Custom coins are saved only on the device. Other tokens also send their new
                    // visibility to the server.
                    if (isCustom) {
                        // 自定义币种只做本地存储
                        CustomCoinCacheUtil.saveCustomCoin(CustomCoinCacheUtil.tranTokenCustom(token))
                    } else {
                        syncTokenVisibility(token)
                    }
                }

                6 -> {
                    // Switches to mode 0 and restarts from page 1 with the current text. Later
                    // searches keep sending mode 0.
                    mode = 0
                    currentPage = 1
                    searchCurrentText()
                }

                1 -> {
                    BaseHybridActivity.startH5Page(
                        this@SearchAssetActivity,
                        MMKVUtil.getString(
                            "https://wj.qq.com/s2/5668154/3e3c",
                            "https://wj.qq.com/s2/5668154/3e3c"
                        )
                    )
                }

                10 -> {
                    val bundle = Bundle()
                    // The chain is passed only when it has a coinSymbol, so "all networks" opens
                    // the route with an empty bundle.
                    if (selectedChain.coinSymbol.length > 0) {
                        bundle.putSerializable("chainItem", selectedChain)
                    }
                    ComposeMainActivity.start(this, "custom/coin", bundle)
                }
            }
        }
    }

    private val searchInterval = 500L // 设置搜索的间隔时间
    // filter 根据用户输入信号筛选
    private fun scheduleSearch(key: String) {
        handler.postDelayed({
            if (!CheckLifecycleUtil.isAlive(this)) {
                return@postDelayed
            }

            val curKey = binding.searchEdit.text.toString()
            // 仅当当前关键词与延时任务中的关键词一致时才进行搜索
            if (key == curKey) {
                search(key)
            }
        }, searchInterval)
    }

    private fun onClearClick() {
        // Empty text goes through afterTextChanged, which shows the AssetSearchEmpty placeholder
        // instead of searching.
        binding.searchEdit.setText("")
    }

    /**
     * Holds only the latest visibility-sync subscription. A new toggle disposes the previous one,
     * so only the newest response is handled.
     */
    private var disposable: Disposable? = null

    /**
     * 切换 token 的首页显示状态：
     * - 如果 token 已显示：移除并提示
     * - 如果 token 未显示：添加并提示
     */
    private fun toggleTokenChecked(token: TokenItem) {
        // The message and the home-list change come from the state before the flip. Removal also
        // clears the AddHomeTimeUtil record, while adding does not touch it.
        val messageResId = if (token.checked) {
            PersonalDisplayUtil.removePersonalTokenItem(token)
            AddHomeTimeUtil.remove(token)
            R.string.token_deleted
        } else {
            PersonalDisplayUtil.addPersonalTokenItem(token)
            R.string.token_added
        }

        AppLogger.showToast(this, getString(messageResId))

        token.checked = !token.checked
        // Flipped only after the home list is updated, then broadcast so EventBus subscribers can
        // reload the coin list.
        EventBus.getDefault().post(CoinListChangedEvent())

        recyclerViewWrapper.stopEmptyLoading()
    }

    /**
     * 搜索框根据 链 筛选
     */
    private fun applySelectedChain(result: ChainItem) {
        // Saving the chain makes it the starting selection the next time the screen opens.
        // coinSymbol follows it, and the search restarts at page 1. mode is left unchanged.
        selectedChain = result
        CustomNetCacheUtil.saveRecommendSelect(result)
        binding.selectChainLayout.name.text =
            if (AppLogger.isEmpty(selectedChain.coinSymbol)) getString(R.string.all_networks)
            else selectedChain.chainFullName
        coinSymbol = selectedChain.coinSymbol

        CoinDisplayUtil.showChainLogo(
            this@SearchAssetActivity,
            selectedChain,
            binding.selectChainLayout.icon
        )

        currentPage = 1
        searchCurrentText()
    }

    private fun syncTokenVisibility(token: TokenItem) {
        disposable?.dispose()

        // 1 表示 显示, 2 表示隐藏
        val status = if (token.checked) 1 else 2
        val params = ArrayList<IgnoreAssetBody>()
        params.add(IgnoreAssetBody(token.type, token.address, status))
        val walletApi = ServiceLocator.createService(WalletApi2::class.java)
        walletApi.postNewBalance(params)
            .compose(ServiceLocator.forProvider(this))
            .doOnSubscribe { disposable = it }
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(t: HttpResult<Any>) {
                    if (t.code != 0) {
                        AppLogger.showToast(this, t.message)
                    }
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })

        val chainApi = ServiceLocator.createService(CardanoApi::class.java)
        chainApi.balance(TokenUrlBuilder.getBalanceUrl(token))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<JsonObject>>(this) {
                override fun onSuccess(result: HttpResult<JsonObject>) {
                }

                override fun onError(responseThrowable: ApiException) {
                }
            })
    }

    /**
     * Binders are registered before the event listener is set, so rows they create can report
     * events to createItemClickListener. The builder connects pull-to-refresh and the footer to
     * loadListener.
     */
    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(this)
        adapter.registerBinder(0, SearchTokenItemBinder())
        adapter.registerBinder(1, AssetSearchEmptyAdapter())
        adapter.registerBinder(2, SearchEmptyBinder())
        adapter.registerBinder(111, SearchCustomTitleBinder())
        adapter.registerBinder(1111, SearchFooterBinder())
        adapter.setEventListener(createItemClickListener())
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(binding.baseRecyclerView.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerView.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.baseRecyclerView.emptyView))
            .setFooterView(loadListener)
            .setAdapter(adapter).build()
    }

    override fun onBackClick(view: View?) {
        // The keyboard is closed before finishing so it does not stay open over the previous
        // screen.
        KeyBoardUtils.closeKeyboard(binding.searchEdit, this)
        ActivityCompat.finishAfterTransition(this)
    }

    override fun registerListener() {
        super.registerListener()

        fun onChainSelected(chain: ChainItem) {
            applySelectedChain(chain)
        }

        class DebouncedChainClickListener(
            private val intervalMillis: Long
        ) : View.OnClickListener {
            override fun onClick(v: View) {
                val currentTime = System.currentTimeMillis()
                // The click time and view id live in shared ClickUtil fields and are updated even
                // when a click is ignored. Taps every 300 ms on the same view never reach 500 ms
                // apart, so the dialog opens only on the first one. A tap on a different view
                // always triggers.
                val shouldTrigger = ClickUtil.lastClickTime == 0L || currentTime - ClickUtil.lastClickTime >= intervalMillis || ClickUtil.lastClickViewId != v.id
                ClickUtil.lastClickTime = currentTime
                ClickUtil.lastClickViewId = v.id

                if (shouldTrigger) {
                    val dialog = SelectChainDialog.newInstance(1, selectedChain)
                    dialog.setOnChainSelectedListener(::onChainSelected)
                    dialog.show(supportFragmentManager)
                }
            }
        }

        binding.selectChainLayout.llSelectChain.setOnClickListener(DebouncedChainClickListener(500))
        binding.cancelText.setOnClickListener { onBackClick(null) }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            // Captured in beforeTextChanged. afterTextChanged skips text that did not really
            // change, such as a setText with the same value.
            private var lastText: String = ""

            override fun afterTextChanged(s: Editable?) {
                val curText = s?.toString() ?: ""
                if (lastText == curText) {
                    return
                }

                val key = binding.searchEdit.text.toString()
                // Empty text shows the placeholder and sends no request. Pending delayed tasks
                // then see text that no longer matches their key and do nothing.
                if (TextUtils.isEmpty(key)) {
                    dataSet.clear()
                    dataSet.add(AssetSearchEmpty())
                    LogUtil.d(
                        "SearchAssetActivity",
                        "afterTextChanged dataSet = $dataSet"
                    )
                    recyclerViewWrapper.setData(dataSet)
                    return
                }
                // The page is reset right away, before the debounce delay, so a scheduled search
                // always starts at page 1.
                currentPage = 1
                // 使用防抖动搜索
                scheduleSearch(key)

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                lastText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // 根据文本是否为空控制清除按钮可见性
                binding.clearIcon.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        binding.clearIcon.setOnClickListener { onClearClick() }

        // 获取传递的数据
        // "filter" 可能 是嵌套 bundle 中，也可能直接就在 Intent 里
        val bundle = intent.getBundleExtra("bundle")
        val bundleFilter = bundle?.getString("filter")
        val directFilter = intent.getStringExtra("filter")
        val selected = intent.getSerializableExtra("selectedChain") as ChainItem?
        // 先赋值 selectedChain
        if (selected != null) {
            selectedChain = selected
        }

        // 如果 coinSymbol 不为空，则更新 coinSymbol
        if (selectedChain.coinSymbol.length > 0) {
            coinSymbol = selectedChain.coinSymbol
        }

        // 更新 UI
        binding.selectChainLayout.name.text =
            if (AppLogger.isEmpty(selectedChain.coinSymbol)) getString(R.string.all_networks)
            else selectedChain.chainFullName
        CoinDisplayUtil.showChainLogo(
            this@SearchAssetActivity,
            selectedChain,
            binding.selectChainLayout.icon
        )

        // 优先使用 Intent 中直接传递的 filter
        val finalQuery = directFilter ?: bundleFilter
        if (finalQuery != null) {
            // Setting the text starts the usual watcher path, so a launch filter is searched after
            // the 500 ms delay.
            binding.searchEdit.setText(finalQuery)
        }
    }

    companion object Launcher {

        /**
         * 启动方法，接收 filter
         */
        fun launch(context: Context, filter: String, chainItem: ChainItem?) {
            val intent = Intent(context, SearchAssetActivity::class.java)
            val bundle = Bundle()
            bundle.putString("filter", filter)
            intent.putExtra("bundle", bundle)
            intent.putExtra("selectedChain", chainItem)
            context.startActivity(intent)
        }

        /**
         * 另一种写法，直接将 filter 参数放在 Intent 中
         */
        fun launchWithFilter(context: Context, filter: String, chainItem: ChainItem?) {
            val intent = Intent(context, SearchAssetActivity::class.java)
            intent.putExtra("filter", filter)
            intent.putExtra("selectedChain", chainItem)
            context.startActivity(intent)
        }
    }

    /**
     * 根据 chainId 和输入的 key 对自定义代币进行搜索并更新列表。
     *
     * @param key 搜索关键字
     */
    private fun searchCustomCoins(key: String) {
        // 获取自定义币种的原始列表
        val customCoinList = CustomCoinCacheUtil.getCustomCoinList()

        // 清空现有的数据列表
        dataSet.clear()

        // 遍历自定义币种列表，仅添加符合条件的币种
        for (coin in customCoinList) {
            // Matches coins of the selected chainId whose symbol, name or chain full name contains
            // the key, ignoring case under Locale.ROOT. When a chain change runs this with an
            // empty key, every coin on that chain matches.
            if (coin.chainId == selectedChain.chainId &&
                (
                        coin.symbol.lowercase(Locale.ROOT).contains(key.lowercase(Locale.ROOT)) ||
                                coin.name.lowercase(Locale.ROOT).contains(key.lowercase(Locale.ROOT)) ||
                                coin.chainFullName.lowercase(Locale.ROOT).contains(key.lowercase(Locale.ROOT))
                        )
            ) {
                dataSet.add(CustomCoinCacheUtil.tranSearchToken(coin))
            }
        }

        // 如果没有搜索到结果，添加“无结果”提示项
        if (dataSet.isEmpty()) {
            // The flagged empty-result row is added only when nothing matched. The DBean row is
            // always last.
            dataSet.add(AssetSearchResultEmpty(true))
        }

        // 末尾添加 DBean 项
        dataSet.add(DBean())

        // 日志记录最终的更新数据集
        LogUtil.d("SearchAssetActivity", "showCustomList dataSet = $dataSet")

        // 更新 AdapterView 数据集
        recyclerViewWrapper.setData(dataSet)
    }

    /**
     * Builds the search call from the activity's live state, so each paging or chain change is
     * picked up without building a new request type.
     */
    private class SearchTokensRequest(
        private val query: String,
        private val activity: SearchAssetActivity
    ) : NetworkBoundResource<HttpResult<SearchTokens>>() {

        /**
         * 定义 HTTP 请求逻辑：
         * - 返回一个可观察对象的实例，用于执行网络请求。
         */
        override fun createCall(): Observable<HttpResult<SearchTokens>> {
            // Asks for 50 items per page. A null coinSymbol is sent as an empty string, the same
            // as no chain filter.
            return ServiceLocator.createService(WalletApi2::class.java).searchTokens(
                query,
                50,
                activity.currentPage,
                activity.coinSymbol.orEmpty(),
                activity.mode
            )
        }

        override fun getAssetPath(): String {
            return "coins/coin_main_default.json"
        }

        override fun getType(): Type {
            return object : TypeToken<HttpResult<SearchTokens>>() {}.type
        }

        override fun shouldUseCache(): Boolean {
            return false
        }
    }
}
