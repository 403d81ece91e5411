/*
 * Shows the tokens of one chosen chain and lets the user choose which of them appear on the home
 * list, open token pages, search, add custom coins and walk through a one-time guide.
 * initializeView builds the list wrapper. registerListener wires the clicks and registers with
 * EventBus. requestData starts collecting the view model's status, token and asset flows.
 * onResume, pull-to-refresh, chain changes and UpdateDisplayCoinsEvent all reload through
 * refreshTokenList. A custom chain is read straight from the local cache. Any other chain is
 * fetched by the view model, and the result comes back through the tokenList collector, which
 * marks checked tokens and merges multi-chain entries. Toggles post UpdateDisplayCoinsEvent, and
 * this activity also receives that event, so each toggle ends in a reload.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.annotation.SuppressLint
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.compose.ComposeM3Activity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.databinding.ActivityAssetManageBinding
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.model.response.wallet.CoinBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.home.SelectChainDialog
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.module.wallet.search.SearchAssetActivity
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CoinDisplayUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.cache.CustomCoinCacheUtil
import com.dallavan.wallet.util.cache.CustomNetCacheUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.util.wallet.coin.PersonalDisplayUtil
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import io.reactivex.disposables.Disposable
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.binioter.guideview.GuideBuilder
import com.walletconnect.GuideHighlightBottom
import com.walletconnect.GuideHighlightFooter
import com.walletconnect.GuideHighlightLeft
import com.walletconnect.GuideHighlightMiddle
import com.walletconnect.GuideHighlightTop
import com.walletconnect.GuideTextBubble
import com.walletconnect.GuideTextBubbleLeft
import com.walletconnect.MultiChainRoutes
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.TokenItemBinder
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.WalletApi2
import org.greenrobot.eventbus.ThreadMode

class AssetManageActivity : BaseBindingActivity<ActivityAssetManageBinding>() {

    private val viewModel by viewModels<AssetManageViewModel>()

    /**
     * Latest list from the view model before multi-chain merging; the whole list is handed to the
     * multi-chain page. A custom chain's reload does not update it.
     */
    private var tokenList: List<TokenItem> = arrayListOf()
    /**
     * Starts from the saved selection. Every chain change writes back to the same store, so the
     * next launch opens on the last chain.
     */
    private var chainItem: ChainItem = CustomNetCacheUtil.getRecommendSelect()

    /**
     * Only view type 0 is registered. All row events go to createItemClickListener.
     */
    private val adapter by lazy {
        MultiHolderAdapter<TokenItem>(this)
            .apply {
                registerBinder(0, TokenItemBinder())
                setEventListener(createItemClickListener())
            }
    }
    /**
     * Assigned in initializeView. refreshTokenList and the network callbacks use it, so they
     * depend on initializeView having run first.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TokenItem>

    /**
     * 处理刷新状态
     */
    private val chainSwitchListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            // empty
        }

        // Pull-to-refresh goes through the same reload path as onResume and chain changes.
        override fun onRefresh() {
            refreshTokenList()
        }
    }

    override fun initializeView() {
        super.initializeView()
        // The refresh listener is passed in through setFooterView, and the empty view is where
        // startEmptyLoading/stopEmptyLoading show progress.
        recyclerViewWrapper =
            RecyclerViewBuilder<TokenItem>(binding.recyclerContainer.recyclerView)
                .setRefreshView(PullRefreshViewWrapper(binding.recyclerContainer.refreshLayout))
                .setEmptyView(EmptyViewWrapper(binding.recyclerContainer.emptyView))
                .setFooterView(chainSwitchListener)
                .setAdapter(adapter)
                .build()

        // A chain with an empty coinSymbol is labelled with the "all" string instead of its full
        // name; updateChainHeader repeats this logic.
        binding.chainSelector.name.text =
            if (AppLogger.isEmptyText(chainItem.coinSymbol)) {
                getString(R.string.all)
            } else {
                chainItem.chainFullName
            }
        CoinDisplayUtil.showChainLogo(this, chainItem, binding.chainSelector.icon)

        // For wallets where StoredKeyUtil.isMnemonic() is false, the bottom bar that opens the
        // custom-coin page is hidden, together with its divider.
        if (!StoredKeyUtil.isMnemonic()) {
            binding.divider.visibility = View.GONE
            binding.bottomBar.visibility = View.GONE
        }
        // Runs only on the first launch; see showAssetGuide.
        showAssetGuide()
    }

    /**
     * biz selects the action: 0 opens a page for the row, 1 toggles the token's home visibility,
     * and 2 opens the custom-coin route for the current chain. For 0 and 1, msg.obj must be a
     * TokenItem.
     */
    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, biz, _, msg ->
            when (biz) {
                0 -> {
                    val coinItem = msg.obj as TokenItem
                    // Checked before isCustom, so a merged multi-chain row always goes to the
                    // multi-chain page. That page receives the unmerged list so it can reach the
                    // other chains' entries.
                    if (coinItem.isMultiChain) {
                        val route = MultiChainRoutes.multiChainAssetPage
                        val bundle = Bundle().apply {
                            putSerializable("TokenItem", coinItem)
                            putSerializable("TokenList", ArrayList(tokenList))
                        }
                        ComposeM3Activity.start(this, route, bundle)
                        return@ItemEventListener
                    }
                    if (!coinItem.isCustom) {
                        CoinAssetActivity.start(this, coinItem)
                        return@ItemEventListener
                    }
                    // Custom tokens open the detail route with the chain's main custom coin from
                    // CustomNetCacheUtil, not with the tapped item.
                    val bundle = Bundle().apply {
                        putSerializable(
                            "TokenItemCustom",
                            CustomNetCacheUtil.getMainCoinTokenCustom(chainItem)
                        )
                    }
                    ComposeMainActivity.start(this, "custom/detail", bundle)
                }
                1 -> {
                    val tokenItem = msg.obj as TokenItem
                    if (tokenItem.isCustom) {
                        toggleCustomToken(tokenItem)
                    } else {
                        // The order matters. toggleTokenChecked flips checked before
                        // updateIgnoreAsset reads it to build the request, and it also stops the
                        // loading started here; the request's callbacks stop it again.
                        recyclerViewWrapper.startEmptyLoading()
                        toggleTokenChecked(tokenItem)
                        updateIgnoreAsset(tokenItem)
                    }
                }
                2 -> {
                    val bundle = Bundle().apply {
                        putSerializable("chainItem", chainItem)
                    }
                    ComposeMainActivity.start(this, "custom/coin", bundle)
                }
            }
        }
    }

    /**
     * A custom chain is filled synchronously from the cache and never shows loading or goes
     * through multi-chain merging. Any other chain shows loading; the tokenList collector fills
     * the list and the status collector clears the loading.
     */
    private fun refreshTokenList() {
        if (chainItem.isCustom) {
            val list = arrayListOf<TokenItem>()
            list.addAll(CustomNetCacheUtil.getCustomTokenItemsByChainItem(chainItem))
            recyclerViewWrapper.setData(list)
        } else {
            recyclerViewWrapper.startEmptyLoading()
            viewModel.fetchRecommendAssets()
        }
    }

    /**
     * Called from the asset flow collector, so it first checks that the activity is still alive. A
     * count of zero or less clears and hides the badge; for example, 3 shows "3".
     */
    fun showBalanceBadge(count: Int) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        if (count > 0) {
            binding.subtitleText.run {
                visibility = View.VISIBLE
                text = count.toString()
            }
        } else {
            binding.subtitleText.run {
                text = ""
                visibility = View.GONE
            }
        }
    }

    /**
     * Reloads on every return, so checks changed on detail or custom-coin pages are shown.
     */
    override fun onResume() {
        super.onResume()
        refreshTokenList()
    }

    override fun registerListener() {
        super.registerListener()
        // Fast repeat taps are dropped. A pick updates the view model's symbol, saves the chain,
        // redraws the header and reloads the list.
        binding.chainSelector.llSelectChain.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            val dialog = SelectChainDialog.newInstance(1, chainItem)
            dialog.setOnChainSelectedListener { chainItem ->
                this.chainItem = chainItem
                viewModel.setSelectedCoin(chainItem.coinSymbol)
                CustomNetCacheUtil.saveRecommendSelect(this.chainItem)
                updateChainHeader()
            }
            dialog.show(supportFragmentManager)
        }
        binding.leftPanel.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            // Shared-element transition on leftPanel with the name "search" into the search
            // screen.
            val activityOptionsCompat = ActivityOptions.makeSceneTransitionAnimation(
                this,
                binding.leftPanel,
                "search"
            )
            val intent = Intent(this, SearchAssetActivity::class.java)
            startActivity(intent, activityOptionsCompat.toBundle())
        }
        binding.footer.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            MyAssetActivity.start(this)
        }
        // Replays the whole guide sequence whatever the saved flag says. It is posted so the
        // target view has been laid out.
        binding.topBar.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            binding.dividerBottom.post {
                showChainSelectorGuide()
            }
        }
        binding.bottomBar.setOnClickListener {
            if (ClickUtil.isFastClick(it)) {
                return@setOnClickListener
            }
            ComposeMainActivity.start(this, "custom/coin")
        }
        // Needed for onUpdateDisplayCoins, which also receives the events this activity posts
        // itself.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        // Any status emission ends the loading state; the value is not inspected.
        AppLogger.collectFlow(this, viewModel.status) {
            recyclerViewWrapper.stopEmptyLoading()
        }
        // Sets each token's checked flag by equality with the saved home tokens, but only when
        // both lists are non-empty; otherwise the flags stay as received.
        AppLogger.collectFlow(this, viewModel.tokenList) { tokenList ->

            val checkedTokens: List<TokenItem> = PersonalDisplayUtil.getPersonalDisplayTokens()
            LogUtil.d("AssetManageActivity", "${checkedTokens.size} | checkedTokens = $checkedTokens")

            if (CheckDataUtil.hasData(tokenList) && CheckDataUtil.hasData(checkedTokens)) {
                tokenList.forEach { tokenItem ->
                    tokenItem.checked = checkedTokens.any { it == tokenItem }
                }
            }
            this.tokenList = tokenList.toMutableList()
            // Tokens with both multiChainName and multiChainSymbol set are grouped by that pair,
            // and the first of each group is flagged isMultiChain. That flag is set on the shared
            // object, which is also in this.tokenList.
            val multiChainTokens = this.tokenList
                .filter {
                    !it.multiChainName.isNullOrEmpty() &&
                        !it.multiChainSymbol.isNullOrEmpty()
                }
            val multiChainItems = multiChainTokens.groupBy {
                Pair(it.multiChainName, it.multiChainSymbol)
            }.values.map {
                val multiChainToken = it.first()
                multiChainToken.isMultiChain = true
                multiChainToken
            }.toMutableSet()
            // Unpaired tokens are kept. A paired token is kept only if it is its group's first and
            // not yet taken, because removing it from the set drops every later match. Example:
            // [X1(n,s), Y, X2(n,s)] gives the set {X1} and the result [X1, Y].
            val itemTokenList = this.tokenList.mapNotNull { item ->
                if (
                    item.multiChainName.isNullOrEmpty() ||
                    item.multiChainSymbol.isNullOrEmpty()
                ) {
                    item
                } else {
                    if (multiChainItems.contains(item)) {
                        multiChainItems.remove(item)
                        item
                    } else {
                        null
                    }
                }
            }
            recyclerViewWrapper.setData(itemTokenList)
        }
        // Loading stays on until the status collector sees an emission.
        recyclerViewWrapper.startEmptyLoading()

        // The badge counts the entries in new_balance; an empty list hides it.
        AppLogger.collectFlow(this, viewModel.assetList) { assetList ->
            val newBalance: List<CoinBalanceItem> = assetList.new_balance
            showBalanceBadge(newBalance.size)
        }
        // This only fetches balances for the badge. Token rows come from refreshTokenList via
        // onResume.
        viewModel.fetchAllAssetList()
    }

    /**
     * Same label and logo rules as initializeView, then a reload for the new chain.
     */
    private fun updateChainHeader() {
        binding.chainSelector.name.text =
            if (AppLogger.isEmptyText(chainItem.coinSymbol)) {
                getString(R.string.all)
            } else {
                chainItem.chainFullName
            }
        CoinDisplayUtil.showChainLogo(this, chainItem, binding.chainSelector.icon)
        refreshTokenList()
    }

    /**
     * Removing also clears the token's AddHomeTimeUtil record; adding records nothing there. The
     * posted event reaches this activity too, so a reload follows.
     */
    private fun toggleTokenChecked(tokenItem: TokenItem) {
        val messageId: Int
        if (tokenItem.checked) {
            PersonalDisplayUtil.removePersonalTokenItem(tokenItem)
            AddHomeTimeUtil.remove(tokenItem)
            messageId = R.string.removed_successfully
        } else {
            PersonalDisplayUtil.addPersonalTokenItem(tokenItem)
            messageId = R.string.added_successfully
        }
        AppLogger.showToast(this, getString(messageId))
        tokenItem.checked = !tokenItem.checked
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        recyclerViewWrapper.stopEmptyLoading()
    }

    /**
     * Disposable of the latest ignore request and the (type, address) it was made for;
     * updateIgnoreAsset fills both.
     */
    private var pendingRequest: Disposable? = null
    private var pendingKey: Pair<Any?, Any?>? = null

    private fun updateIgnoreAsset(tokenItem: TokenItem) {
        // Rapid toggles of the same token cancel its earlier request, so only the latest state's
        // request stays in flight.
        val requestKey: Pair<Any?, Any?> = Pair(tokenItem.type, tokenItem.address)
        // Only a repeat for the same key disposes the earlier request. A different token just
        // overwrites both fields, and the earlier request is not disposed.
        if (pendingKey == requestKey) {
            pendingRequest?.dispose()
        }
        pendingKey = requestKey

        // Uses the state after the toggle: now checked sends 1, now unchecked sends 2.
        val ignoreValue = if (tokenItem.checked) 1 else 2
        val ignoreAssetList: MutableList<IgnoreAssetBody> = ArrayList()
        ignoreAssetList.add(IgnoreAssetBody(tokenItem.type, tokenItem.address, ignoreValue))

        ServiceLocator
            .createService(WalletApi2::class.java)
            .ignoreAssets(ignoreAssetList)
            .compose(ServiceLocator.forProvider(this))
            .doOnSubscribe {
                pendingRequest = it
            }.subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this@AssetManageActivity, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onSuccess(result: HttpResult<Any>) {
                    // A reply with a nonzero code counts as failure only for the toast. Loading is
                    // stopped on every outcome.
                    if (result.code != 0) {
                        AppLogger.showToast(this@AssetManageActivity, result.message)
                    }
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })

        // The balance fetch starts right away and does not wait for the ignore request to finish.
        viewModel.fetchBalance(TokenUrlBuilder.getBalanceUrl(tokenItem))
    }

    @SuppressLint("ResourceType")
    private fun showChainSelectorGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(binding.dividerBottom)
            setFullingColorId(R.color.bg_semi_transparent_dark)
            setAlpha(127)
            setAutoDismiss(false)
            setOutsideTouchable(true)
        }
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // empty
            }

            override fun onDismiss() {
                showSearchGuide()
            }
        })
        val chainFilterSelectHighlight = GuideHighlightBottom()
        builder.addComponent(chainFilterSelectHighlight)
        val chainSelectText = GuideTextBubble()
        builder.addComponent(chainSelectText)

        val guide = builder.createGuide()
        guide.show(this)
        // Components are attached to the guide object after show, so they are bound to the overlay
        // that is showing.
        chainFilterSelectHighlight.attach(guide)
        chainSelectText.attach(guide)
    }

    @SuppressLint("ResourceType")
    private fun showSearchGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(binding.leftPanel)
            setFullingColorId(R.color.bg_semi_transparent_dark)
            setAlpha(127)
            setAutoDismiss(false)
        }
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // empty
            }

            override fun onDismiss() {
                showMyAssetGuide()
            }
        })
        val chainFilterSelectHighlight = GuideHighlightLeft()
        builder.addComponent(chainFilterSelectHighlight)
        val searchText = GuideTextBubbleLeft()
        builder.addComponent(searchText)

        val guide = builder.createGuide()
        guide.show(this)
        chainFilterSelectHighlight.attach(guide)
        searchText.attach(guide)
    }

    @SuppressLint("ResourceType")
    private fun showMyAssetGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(binding.footer)
            setFullingColorId(R.color.bg_semi_transparent_dark)
            setAlpha(127)
            setAutoDismiss(false)
        }
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // empty
            }

            override fun onDismiss() {
                showAddCoinGuide()
            }
        })
        val chainFilterSelectHighlight = GuideHighlightFooter()
        builder.addComponent(chainFilterSelectHighlight)
        val myAssetText = GuideTextBubble()
        builder.addComponent(myAssetText)

        val guide = builder.createGuide()
        guide.show(this)
        chainFilterSelectHighlight.attach(guide)
        myAssetText.attach(guide)
    }

    @SuppressLint("ResourceType")
    private fun showAddCoinGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(binding.dividerMiddle)
            setFullingColorId(R.color.bg_semi_transparent_dark)
            setAlpha(127)
            setAutoDismiss(false)
        }
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            // dividerTop is hidden while the add-coin step shows and made visible again on
            // dismiss, because the final step targets it.
            override fun onShown() {
                binding.dividerTop.visibility = View.INVISIBLE
            }

            override fun onDismiss() {
                binding.dividerTop.visibility = View.VISIBLE
                showFinalGuide()
            }
        })
        val chainFilterSelectHighlight = GuideHighlightMiddle()
        builder.addComponent(chainFilterSelectHighlight)
        val myAssetText = GuideTextBubble()
        builder.addComponent(myAssetText)

        val guide = builder.createGuide()
        guide.show(this)
        chainFilterSelectHighlight.attach(guide)
        myAssetText.attach(guide)
    }

    @SuppressLint("ResourceType")
    private fun showFinalGuide() {
        val builder = GuideBuilder().apply {
            setTargetView(binding.dividerTop)
            setFullingColorId(R.color.bg_semi_transparent_dark)
            setAlpha(127)
            setAutoDismiss(false)
        }
        builder.setOnVisibilityChangedListener(object : GuideBuilder.OnVisibilityChangedListener {
            override fun onShown() {
                // empty
            }

            override fun onDismiss() {
                // Hidden for good after the last step; a replay from topBar makes it visible again
                // at the add-coin step.
                binding.dividerTop.visibility = View.GONE
            }
        })
        val chainFilterSelectHighlight = GuideHighlightTop()
        builder.addComponent(chainFilterSelectHighlight)
        val myAssetText = GuideTextBubble()
        builder.addComponent(myAssetText)

        val guide = builder.createGuide()
        guide.show(this)
        chainFilterSelectHighlight.attach(guide)
        myAssetText.attach(guide)
    }

    /**
     * The flag is saved before the guide is shown, so a guide that is interrupted is not shown
     * again. Posting waits for layout of the target view.
     */
    private fun showAssetGuide() {
        if (MMKVUtil.getBoolean2("asset_guide", false)) {
            return
        }
        MMKVUtil.saveBool("asset_guide", true)
        binding.dividerBottom.post {
            showChainSelectorGuide()
        }
    }

    /**
     * Custom tokens are saved only to the local custom-coin cache: no network call and no loading
     * state. The new checked value is copied onto the converted object before it is saved.
     */
    private fun toggleCustomToken(tokenItem: TokenItem) {
        val messageId = if (tokenItem.checked) {
            R.string.removed_successfully
        } else {
            R.string.added_successfully
        }
        AppLogger.showToast(this, getString(messageId))
        tokenItem.checked = !tokenItem.checked
        val convert2TokenCustom =
            CustomCoinCacheUtil.tranTokenCustom(tokenItem)
        convert2TokenCustom.checked = tokenItem.checked
        CustomCoinCacheUtil.saveCustomCoin(convert2TokenCustom)
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
    }

    /**
     * Runs on the main thread, so it can touch the list wrapper directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(@Suppress("UNUSED_PARAMETER") event: UpdateDisplayCoinsEvent) {
        refreshTokenList()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, AssetManageActivity::class.java))
        }
    }
}
