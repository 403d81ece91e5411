/*
 * Shows the NFT balances the server returns for the locally collected NFTs and lets the user
 * switch each one on or off for display. loadNftList sends the collection's keys to postAllNfts
 * and builds one list: new-balance items after an EmptyModel1 marker, then held items after an
 * EmptyModel2 marker. Adapter events come back through handleMessage. Event 0 toggles one token,
 * enabling it on the server first if needed, then updates CollectionNFTUtil and posts
 * UpdateDisplayCoinsEvent, which this screen also receives and answers with a reload. Event 101
 * submits the ignoreAssets batch that the last load collected.
 */
package com.dallavan.wallet.module.nft.manage

import com.dallavan.wallet.util.toast.toast
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.WalletApi2
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.nft.AllNFTList
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.nft.search.SearchNFTActivity
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.AssetTitleBinder
import com.walletconnect.NFTBalanceAdapter
import com.walletconnect.NewAssetTitleBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.AppLogger
import com.walletconnect.CollectionNFTUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
class NFTManageActivity : BaseActionbarActivity() {

    companion object Launcher {
        /**
         * Carries no extras, so the screen builds its state only from CollectionNFTUtil and the
         * server response.
         */
        fun launch(context: Context) {
            val intent = Intent(context, NFTManageActivity::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    /**
     * Shared between loadNftList, which fills it, and handleMessage's event 101, which sends it.
     * It is cleared and refilled only when a response has new items, so otherwise it keeps the
     * previous entries.
     */
    private val ignoreAssets = mutableListOf<IgnoreAssetBody>()

    /**
     * Pull-to-refresh reloads the whole list. Load-more does nothing because everything arrives in
     * a single postAllNfts response.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {

        override fun onRefresh() {
            loadNftList()
        }

        override fun onLoadMore() {

        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_nft_manage
    }


    override fun initializeView() {
        super.initializeView()

        adapter = MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>(this)
        // Binders are keyed by numeric type. The rows built in loadNftList mix balance items with
        // EmptyModel1 and EmptyModel2 markers, and item events reach handleMessage through
        // createHolderCallback.
        adapter.registerBinder(10, NFTBalanceAdapter())
            .registerBinder(101, NewAssetTitleBinder())
            .registerBinder(102, AssetTitleBinder())
            .setEventListener(createHolderCallback())

        // Passing refreshListener to setFooterView is what routes pull-to-refresh to loadNftList.
        recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
            .setRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()
        findViewById<LinearLayout>(R.id.ll_search_input_container).setOnClickListener { onSearchClick(it) }
        // the layout's list and My NFTs are NFTHotActivity's; this screen shows its own list
        findViewById<View>(R.id.base_pull_refresh_layout).visibility = View.VISIBLE
        listOf(R.id.list_binding, R.id.bottom_layout).forEach { findViewById<View>(it).visibility = View.GONE }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    /**
     * Fires on the main thread for every UpdateDisplayCoinsEvent, including ones this screen posts
     * itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(event: UpdateDisplayCoinsEvent) {
        // Every toggle in updateTokenChecked posts this event, so each toggle ends in a full
        // reload here. That reload is what replaces the loading state started in handleMessage.
        loadNftList()
    }

    override fun requestData() {
        super.requestData()
        // The empty-view loading indicator is started only for this first request. Later reloads
        // from refresh, events or submissions do not start it.
        recyclerViewWrapper.startEmptyLoading()
        loadNftList()
    }


    private fun loadNftList() {
        // The request body is built from the locally stored collection, so the response depends on
        // what CollectionNFTUtil holds at call time.
        val nftArray = TokenUrlBuilder.getTokenKeys(CollectionNFTUtil.getCollectionNFTList())
        val service = ServiceLocator.createService(WalletApi2::class.java)
        service.postAllNfts(nftArray)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AllNFTList>>(this) {
                override fun onError(error: ApiException?) {
                    recyclerViewWrapper.showError()
                    AppLogger.showToast(this@NFTManageActivity, error?.message)
                }

                override fun onSuccess(t: HttpResult<AllNFTList>) {
                    // Only code 0 counts as success. Any other code shows the error state and the
                    // server's message, as a transport error does.
                    if (t.code == 0) {
                        val newItems = t.data.new_balance
                        val items = t.data.has_balance

                        val nftList = mutableListOf<MultiHolderAdapter.IRecyclerItem>()
                        val checkedTokens = CollectionNFTUtil.getCollectionNFTList()
                        // Each new item is recorded with flag 2 for a later event 101. For
                        // example, two new items and three held ones give [EmptyModel1, n1, n2,
                        // EmptyModel2, h1, h2, h3].
                        if (CheckDataUtil.hasData(newItems)) {
                            ignoreAssets.clear()
                            for (item in newItems) {
                                ignoreAssets.add(IgnoreAssetBody(item.coin.type, item.coin.address, 2))
                            }
                            nftList.add(EmptyModel1())
                            nftList.addAll(newItems)
                        }
                        if (CheckDataUtil.hasData(items)) {
                            // If the collection is empty, the checked flags are left as the server
                            // sent them.
                            if (CheckDataUtil.hasData(checkedTokens)) {
                                for (item in items) {
                                    // 根据已显示的资产设置选中状态
                                    val coin =
                                        checkedTokens.firstOrNull { tokenItem -> tokenItem == item.coin }

                                    // The match uses TokenItem equality against the collection.
                                    // For example, if the collection holds A and the held items
                                    // are A and B, A becomes checked and B unchecked.
                                    item.coin.checked = coin != null
                                }
                            }
                            nftList.add(EmptyModel2())
                            nftList.addAll(items)
                        }



                        // When both sections are missing, an empty list is set.
                        recyclerViewWrapper.setData(nftList)
                    } else {
                        recyclerViewWrapper.showError()
                        AppLogger.showToast(this@NFTManageActivity, t.message)
                    }
                }


            })
    }


    private fun createHolderCallback(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { position, what, view, message -> handleMessage(position, what, view, message) }
    }

    private fun handleMessage(position: Int, what: Int, view: View?, message: Message) {
        // Codes come from the binders through the adapter's listener. Any code other than 0 and
        // 101 is ignored.
        when (what) {
            0 -> {
                // The loading state is cleared by the reload that follows on success, and by
                // stopEmptyLoading on the enable path's failures.
                recyclerViewWrapper.startEmptyLoading()
                // The event must carry a TokenItem in obj, otherwise this cast throws.
                val item = message.obj as TokenItem
                runAfterEnabling(item) {
                    updateTokenChecked(item)
                }
            }

            101 -> {
                // Passes the shared field, so it sends whatever the most recent load with new
                // items collected.
                submitIgnoreAssets(ignoreAssets)
            }
            else -> {
            }
        }
    }

    private fun submitIgnoreAssets(ignoreAssets: MutableList<IgnoreAssetBody>) {
        // An empty batch sends no request and triggers no reload.
        if (!CheckDataUtil.hasData(ignoreAssets)) {
            return
        }
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(ignoreAssets)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(error: ApiException?) {
                    AppLogger.showToast(this@NFTManageActivity, error?.message)
                }

                override fun onSuccess(t: HttpResult<Any>) {
                    if (t.code == 0) {
                        // Reloads so the list reflects the server's state after the batch is
                        // accepted. A failure only toasts and leaves the list unchanged.
                        loadNftList()
                    } else {
                        AppLogger.showToast(this@NFTManageActivity, t.message)
                    }
                }

            })
    }

    private fun onSearchClick(view: View) {
        // Ignores rapid repeated taps on the search box.
        if (ClickUtil.isFastClick(view)) {
            return
        }

        // Animates the search container into SearchNFTActivity as a shared element named "search".
        val options = ActivityOptions.makeSceneTransitionAnimation( this, findViewById<LinearLayout>(R.id.ll_search_input_container), "search")
        startActivity(Intent(this, SearchNFTActivity::class.java), options.toBundle())
    }

    /**
     * 转化token显示状态
     */
    private fun updateTokenChecked(item: TokenItem) {
        // The item's current flag picks the direction: checked removes it from the collection,
        // unchecked adds it. This method never changes item.checked itself; the reload triggered
        // by the posted event recomputes it from the collection.
        val message = if (item.checked) {
            CollectionNFTUtil.removeCollectionNFT(item)
            R.string.token_manage_close_token
        } else {
            // Guards against adding the same token twice when the local flag lags behind
            // CollectionNFTUtil.
            if (!CollectionNFTUtil.hasCollectionNFT(item)) {
                CollectionNFTUtil.addCollectionNFT(item)
            }
            R.string.token_manage_open_token
        }

        AppLogger.showToast(this, getString(message))
        // This screen also receives the event and reloads, while refreshAdapter redraws the
        // current rows in the meantime.
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
        recyclerViewWrapper.refreshAdapter()

    }

    /**
     * 展示资产特殊处理，如果资产没有启用则需要启用后才能展示
     */
    private fun runAfterEnabling(item: TokenItem, runnable: (TokenItem) -> Unit) {
        // An already checked token runs the action at once, with no request.
        if (item.checked) {
            runnable(item)
        } else {
            val ignoreAssets = mutableListOf<IgnoreAssetBody>()
            // Sends one entry with flag 1, unlike the flag 2 used for the new-item batch in
            // loadNftList.
            ignoreAssets.add(IgnoreAssetBody(item.type, item.address, 1))
            val service = ServiceLocator.createService(WalletApi2::class.java);
            service.ignoreAssets(ignoreAssets)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                    override fun onError(error: ApiException?) {
                        AppLogger.showToast(this@NFTManageActivity, error?.message)
                        // On failure the collection is left untouched. Only the rows are redrawn
                        // and the loading state started in handleMessage is stopped, since no
                        // reload will follow.
                        recyclerViewWrapper.refreshAdapter()
                        recyclerViewWrapper.stopEmptyLoading()
                    }

                    override fun onSuccess(t: HttpResult<Any>) {
                        if (t.code == 0) {
                            // The action runs only after the server accepts the enable request, so
                            // updateTokenChecked adds the token to the collection afterwards.
                            runnable(item)
                        } else {
                            AppLogger.showToast(this@NFTManageActivity, t.message)
                            recyclerViewWrapper.refreshAdapter()
                            recyclerViewWrapper.stopEmptyLoading()
                        }
                    }

                })
        }
    }
}
