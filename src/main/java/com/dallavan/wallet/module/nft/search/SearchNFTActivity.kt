/*
 * Searches NFTs by typed text and an optional coin-type label, pages the results into a list, and
 * lets the user add or remove a token from a local collection while the choice is also sent to the
 * server. Each edit to the search box schedules a search 500 ms later, which runs only if the box
 * still holds that text, and responses for older text are dropped. The page counter is shared by
 * refresh, load-more, label taps and new text, and it is rolled back when a later page fails. One
 * event listener serves both lists, dispatching label taps, row taps and add/remove switches by
 * action number.
 */
package com.dallavan.wallet.module.nft.search

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivitySearchNftBinding
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokenItem
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenFilter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.nft.gallery.NFTGalleryActivity
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.CheckLifecycleUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.NFTHotItemBinder
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.NftDisplayEvent
import io.reactivex.disposables.Disposable
import com.walletconnect.ApiException
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.WalletApi2
import com.walletconnect.TokenFilterBinder
import com.walletconnect.SearchNFTEmptyBinder
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ServiceLocator

class SearchNFTActivity : BaseBindingActivity<ActivitySearchNftBinding>() {
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    private lateinit var labelRecyclerViewWrapper: RecyclerViewWrapper<TokenFilter>
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    private var disposable: Disposable? = null
    private val searchItems: ArrayList<IRecyclerItem> = ArrayList()
    private var page = 1
    /**
     * Empty for mnemonic wallets, which lets each response refresh the label strip; otherwise the
     * single wallet's coin, or "ETH" when that is null.
     */
    private var coinType = if (StoredKeyUtil.isMnemonic()) "" else StoredKeyUtil.getSingleWalletCoin() ?: "ETH"
    /**
     * Delayed searches are posted here and are not cancelled; each pending one is filtered by
     * searchIfUnchanged instead.
     */
    private val handler = Handler()

    /**
     * Footer and pull-refresh callbacks; load-more advances page before searching, and a failed
     * request in searchNfts undoes that increment.
     */
    private val loadListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            ++page
            search()
        }

        override fun onRefresh() {
            page = 1
            search()
        }
    }

    /**
     * 忽略或者加入资产
     */
    private fun postIgnoreAsset(item: TokenItem) {
        // An earlier ignore request still running is left to finish, so the server learns of every
        // toggle.
        // Called after toggleCheck, so checked is the new state: 1 when the token was just added,
        // 2 when it was just removed.
        val flag = if (item.checked) 1 else 2
        val bodys: MutableList<IgnoreAssetBody> = ArrayList()
        bodys.add(IgnoreAssetBody(item.type, item.address, flag))
        // The disposable field is reassigned on every subscribe, so it only ever refers to the
        // latest ignore request.
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(bodys)
            .compose(ServiceLocator.forProvider(this))
            .doOnSubscribe { disposable = it }
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(e: ApiException?) {
                    AppLogger.showToast(this, e?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onSuccess(result: HttpResult<Any>) {
                    // A non-zero code only shows the message; the local collection change made by
                    // toggleCheck stays in place.
                    if (result.code != 0) {
                        AppLogger.showToast(this, result.message)
                    }
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })
    }

    /**
     * Both adapters share this listener, so their action numbers must not clash: 3 comes from
     * label rows, 0 and 5 from NFT rows.
     */
    private fun itemEventListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position: Int, action: Int, view: View?, message: Message ->
            this.onItemEvent(
                position,
                action,
                view,
                message
            )
        }
    }

    /**
     * Runs when the delay ends; for example, typing "a" then "ab" quickly schedules both, but when
     * the "a" callback fires the box reads "ab", so only the "ab" search is sent.
     */
    private fun searchIfUnchanged(key: String) {
        if (!CheckLifecycleUtil.isAlive(this)) {
            return
        }
        val input = binding.searchEdit.text.toString()
        if (key != input) {
            // 已经输入了新的文字
            return
        }
        searchNfts(key)
    }

    /**
     * Branches on checked before it is flipped, so the toast and collection change match the
     * user's tap.
     */
    private fun toggleCheck(item: TokenItem) {
        var messageId: Int
        if (item.checked) {
            CollectionNFTUtil.removeCollectionNFT(item)
            messageId = R.string.remove_succeed
        } else {
            // Guards against adding the same token to the collection twice.
            if (!CollectionNFTUtil.hasCollectionNFT(item)) {
                CollectionNFTUtil.addCollectionNFT(item)
            }
            messageId = R.string.add_succeed
        }
        AppLogger.showToast(this, getString(messageId))
        item.checked = !item.checked
        // Other screens showing NFTs are told the collection changed.
        EventBus.getDefault().post(NftDisplayEvent())
        recyclerViewWrapper.stopEmptyLoading()
    }

    private fun onItemEvent(position: Int, action: Int, view: View?, message: Message) {
        when (action) {
            // 标签点击事件
            3 -> {
                val filter = message.obj as TokenFilter
                // Tapping the label that is already selected does nothing, so it never repeats the
                // same search.
                if (filter.is_select) {
                    return
                }
                filter.is_select = !filter.is_select
                // Keeps the selection single: every other label is cleared.
                labelRecyclerViewWrapper.getItems().filter { it != filter }.forEach { it.is_select=false }
                // Once coinType is non-empty, later responses skip setLabels, so the strip stays
                // as it is while a label is chosen.
                coinType = filter.coin_type
                labelRecyclerViewWrapper.getAdapter().notifyDataSetChanged()
                page = 1
                search()
            }
            5 -> {
                val item = message.obj as SearchTokenItem
                NFTGalleryActivity.start(this, toNft(item))
            }
            // NFT添加删除事件
            0 -> {
                recyclerViewWrapper.startEmptyLoading()
                // The row's item is passed straight to toggleCheck and postIgnoreAsset, so the
                // flag those two set is the one shown on the row.
                val item = message.obj as SearchTokenItem
                toggleCheck(item)
                postIgnoreAsset(item)
            }
        }
    }

    /**
     * A null list is treated as empty, and the label strip is hidden whenever there are no labels.
     */
    private fun setLabels(filters: List<TokenFilter>?) {
        val data = if (filters == null) ArrayList() else filters
        if (CheckDataUtil.hasData(data)) {
            binding.nftRecyclerView.visibility = View.VISIBLE
        } else {
            binding.nftRecyclerView.visibility = View.GONE
        }
        labelRecyclerViewWrapper.setData(data)
    }

    /**
     * Always searches the box's current text, with whatever page and coinType are set at that
     * moment.
     */
    private fun search() {
        val key = binding.searchEdit.text.toString()
        searchNfts(key)
    }

    /**
     * Only the first page shows the full-area loader; later pages rely on the footer. Pages are
     * requested 50 items at a time.
     */
    private fun searchNfts(key: String) {
        if (page == 1) recyclerViewWrapper.startEmptyLoading()
        ServiceLocator.createService(WalletApi2::class.java)
            .searchNfts(key, page, 50, coinType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchTokens>?>(this) {
                override fun onError(e: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this, e?.message)
                    // Rolls back the load-more increment so the next load-more asks for the same
                    // page again.
                    if (page > 1) {
                        page--
                    }
                }

                override fun onSuccess(t: HttpResult<SearchTokens>?) {
                    val input = binding.searchEdit.text.toString()
                    if (key != input) {
                        // 已经输入了新的文字
                        return
                    }
                    if (t == null) {
                        recyclerViewWrapper.onLoadComplete()
                        return
                    }
                    if (t.code == 0) {
                        // Missing nested data becomes an empty list, so a null payload takes the
                        // empty-result branch below.
                        val data = t.data.data?.data ?: null
                        val list = ArrayList(data ?: ArrayList<SearchTokenItem>())
                        if (CheckDataUtil.hasData(list)) {
                            // Marks the first label selected on the response object itself, so if
                            // setLabels runs below, the strip opens with that label highlighted.
                            val filter = t.data.data?.token_filter?.get(0)
                            filter?.is_select = true
                            // A row is checked only when a collected token matches it on type,
                            // symbol and address all at once.
                            val items = CollectionNFTUtil.getCollectionNFTList()
                            if (CheckDataUtil.hasData(items)) {
                                list.forEach {
                                    val exist = items.firstOrNull { item ->
                                        it.type == item.type && it.symbol == item.symbol && it.address == item.address
                                    }
                                    it.checked = exist != null
                                }
                            }
                            // searchItems is cleared each time, so it carries only this response's
                            // rows; loadData is told whether this is page 1 and whether more pages
                            // follow.
                            searchItems.clear()
                            searchItems.addAll(list)
                            recyclerViewWrapper.loadData(
                                t.data.curr_page == 1,
                                searchItems,
                                t.data.has_next
                            )
                            // 刷新标签
                            if (coinType.orEmpty().isEmpty()) {
                                setLabels(t.data.data?.token_filter)
                            }
                        } else {
                            // An empty later page adds no rows and only ends the footer loading;
                            // only an empty first page shows the empty placeholder.
                            if (t.data.curr_page == 1) {
                                searchItems.clear()
                                searchItems.add(AssetSearchEmpty())
                                recyclerViewWrapper.setData(searchItems)
                            } else {
                                searchItems.clear()
                                recyclerViewWrapper.loadData(false, searchItems, t.data.has_next)
                            }
                        }
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this, t.message)
                        if (page > 1) {
                            page--
                        }
                    }
                }
            })
    }

    /**
     * A 500 ms delay between a keystroke and its search.
     */
    private fun scheduleSearch(key: String) {
        handler.postDelayed({
            searchIfUnchanged(key)
        }, 500)
    }

    /**
     * Copies the fields the gallery needs; standard is left empty and checked carries over the
     * row's current state.
     */
    private fun toNft(tokenItem: SearchTokenItem): TokenItemNFT {
        return TokenItemNFT().apply {
            type = tokenItem.type
            symbol = tokenItem.symbol
            address = tokenItem.address
            name = tokenItem.name
            logo = tokenItem.logo
            standard = ""
            checked = tokenItem.checked
        }
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<IRecyclerItem>(this)
        // NFT rows raise action 5 when the row is tapped and action 0 when its switch is toggled;
        // view type 2 draws the empty placeholder.
        adapter.registerBinder(0, NFTHotItemBinder(rowEvent = 5, switchEvent = 0))
            .registerBinder(2, SearchNFTEmptyBinder())
            .setEventListener(itemEventListener())
        val builder = RecyclerViewBuilder<IRecyclerItem>(binding.baseRecyclerView.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerView.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.baseRecyclerView.emptyView))
            .setFooterView(loadListener)
        recyclerViewWrapper = builder.setAdapter(adapter).build()
        val adapterLabel = MultiHolderAdapter<TokenFilter>(this)
        // Label rows reuse the same listener, which treats action 3 as a label tap.
        adapterLabel.registerBinder(3, TokenFilterBinder())
            .setEventListener(itemEventListener())
        val layoutManager = LinearLayoutManager(this)
        // Labels are laid out as one horizontal strip.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        labelRecyclerViewWrapper = RecyclerViewBuilder<TokenFilter>(binding.nftRecyclerView)
            .setLayoutManager(layoutManager)
            .setAdapter(adapterLabel)
            .build()
    }

    /**
     * The keyboard is closed before the screen finishes.
     */
    override fun onBackClick(v: View?) {
        KeyBoardUtils.closeKeyboard(binding.searchEdit, this)
        ActivityCompat.finishAfterTransition(this)
    }

    override fun registerListener() {
        super.registerListener()
        binding.cancelText.setOnClickListener { onBackClick(null) }
        binding.searchEdit.addTextChangedListener(object : TextWatcher {
            // Snapshot of the text before each edit, so afterTextChanged can skip edits that leave
            // the text unchanged.
            private var beforeText: String = ""
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                beforeText = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The icon is hidden only when the box holds no text.
                if (s.isNullOrEmpty()) {
                    binding.searchIcon.visibility = View.GONE
                } else {
                    binding.searchIcon.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable?) {
                val now = s?.toString() ?: ""
                if (beforeText == now) {
                    return
                }
                // For mnemonic wallets every real edit clears the chosen coin type, so the next
                // response rebuilds the labels; single-coin wallets keep their coin.
                if (StoredKeyUtil.isMnemonic()) {
                    coinType = ""
                }
                val input = binding.searchEdit.text.toString()
                // Clearing the box shows the empty placeholder and hides the labels without
                // sending a request.
                if (TextUtils.isEmpty(input)) {
                    searchItems.clear()
                    searchItems.add(AssetSearchEmpty())
                    recyclerViewWrapper.setData(searchItems)
                    setLabels(null)
                } else {
                    page = 1
                    scheduleSearch(input)
                }
            }
        })
        binding.searchIcon.setOnClickListener { binding.searchEdit.setText("") }
        // Setting the text here fires the watcher, so a non-empty filter extra starts the first
        // search after the usual delay; an empty one matches beforeText and does nothing.
        val filter = intent.getStringExtra("filter")
        binding.searchEdit.setText(filter)
    }

    companion object {
        /**
         * The given filter becomes the initial query text.
         */
        fun start(context: Context, filter: String) {
            val intent = Intent(context, SearchNFTActivity::class.java)
            intent.putExtra("filter", filter)
            context.startActivity(intent)
        }
    }
}
