/*
 * Lists the user's NFT holdings in two sections, lets the user toggle each token in a local
 * collection, and sends ignore requests to the server. requestData starts the empty-view loader
 * and calls loadNFTList, which fetches balances for the keys of the locally collected NFTs and
 * rebuilds the rows. Pull-to-refresh and UpdateDisplayCoinsEvent re-run the same load. Item events
 * go through handleItemEvent: a tap opens the gallery, a toggle changes the local collection and
 * sends one ignore request, and event 101 sends the stored new-balance entries as a batch.
 */
package com.dallavan.wallet.module.nft.manage

import android.content.Context
import android.content.Intent
import android.os.Message
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel1
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityMyNftBinding
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.nft.AllNFTList
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.nft.gallery.NFTGalleryActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.AppLogger
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.EmptyItemAdapter
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.walletconnect.NFTBalanceAdapter
import com.walletconnect.NewAssetTitleBinder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.ServiceLocator
import org.greenrobot.eventbus.Subscribe
import io.reactivex.disposables.Disposable
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.UpdateDisplayCoinsEvent
import com.walletconnect.WalletApi2
import org.greenrobot.eventbus.ThreadMode

class MyNFTActivity : BaseBindingActivity<ActivityMyNftBinding>() {
    /**
     * Refilled from new_balance, each entry with state 2, by every successful load that returns
     * any. A load with an empty new_balance leaves the previous entries in place.
     */
    private val ignoreAssetList = mutableListOf<IgnoreAssetBody>()
    /**
     * Subscription of the latest updateIgnoreState request, paired with disposableToken so a
     * repeat toggle of the same token, compared with ==, can dispose it.
     */
    private var disposable: Disposable? = null
    private var disposableToken: TokenItem? = null
    /**
     * The JvmName keeps this getter from clashing with the Activity's own isResumed() method on
     * the JVM; the flag is true between onResume and onPause.
     */
    @get:JvmName("isResumedFlag")
    var isResumed = false
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem?>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem?>

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(event: UpdateDisplayCoinsEvent) {
        // Reloads only while the screen is not in the foreground. toggleCoinDisplay posts this
        // event while resumed, so its own toggles don't reload the list, but events posted from
        // other screens do.
        if (!isResumed) {
            loadNFTList()
        }
    }

    override fun getTitleId(): Int = R.string.my_collectibles

    override fun initializeView() {
        super.initializeView()

        // The same listener receives events from all three binders, and handleItemEvent dispatches
        // them by event type.
        adapter = MultiHolderAdapter(this)
        adapter.registerBinder(10, NFTBalanceAdapter())
            .registerBinder(101, NewAssetTitleBinder())
            .registerBinder(102, EmptyItemAdapter())
            .setEventListener(createClickListener())

        binding.baseRecyclerViewBinding.apply {
            recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem?>(recyclerView)
                .setRefreshView(PullRefreshViewWrapper(refreshLayout))
                .setEmptyView(EmptyViewWrapper(emptyView))
                .setFooterView(refreshListener)
                .setAdapter(adapter)
                .build()
        }
    }

    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        // Left empty, so reaching the end of the list requests nothing more; pull-to-refresh
        // re-runs the full load instead.
        override fun onLoadMore() {}

        override fun onRefresh() {
            loadNFTList()
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
    }

    override fun registerListener() {
        super.registerListener()

        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()

        // loadNFTList ends this loading state, through setData on success or onLoadComplete on
        // failure.
        recyclerViewWrapper.startEmptyLoading()
        loadNFTList()
    }

    private fun loadNFTList() {
        // The request uses the collection as it stands now. onSuccess reads it again, so it
        // matches against any changes made while the request was pending.
        val collectionNFTList = CollectionNFTUtil.getCollectionNFTList()
        val tokenKeys = TokenUrlBuilder.getTokenKeys(collectionNFTList)

        ServiceLocator.createService(WalletApi2::class.java)
            .postAllNfts(tokenKeys)
            .compose(ServiceLocator.forProvider<HttpResult<AllNFTList>>(this))
            .subscribe(object :
                ServiceLocator.HttpObserver<HttpResult<AllNFTList>>(this) {

                override fun onSuccess(result: HttpResult<AllNFTList>) {
                    if (result.code == 0) {
                        val newBalance = result.data.new_balance
                        val hasBalance = result.data.has_balance

                        val collectionNFTList = CollectionNFTUtil.getCollectionNFTList()
                        // When the local collection is empty, checked flags stay as they came in
                        // the response. Otherwise each coin is marked checked exactly when the
                        // collection holds an equal coin.
                        if (CheckDataUtil.hasData(collectionNFTList)) {
                            if (CheckDataUtil.hasData(newBalance)) {
                                for (item in newBalance) {
                                    item.coin.checked =
                                        collectionNFTList.firstOrNull { it == item.coin } != null
                                }
                            }
                            if (CheckDataUtil.hasData(hasBalance)) {
                                for (item in hasBalance) {
                                    item.coin.checked =
                                        collectionNFTList.firstOrNull { it == item.coin } != null
                                }
                            }
                        }

                        // Rows go in order: an EmptyModel1 header, then newBalance, then an
                        // EmptyModel2 header, then hasBalance. A section with no items gets no
                        // header, so 2 new and 3 held items give 7 rows.
                        val list = mutableListOf<MultiHolderAdapter.IRecyclerItem?>()
                        val checkedTokens = CollectionNFTUtil.getCollectionNFTList()

                        if (CheckDataUtil.hasData(newBalance)) {
                            ignoreAssetList.clear()
                            ignoreAssetList.addAll(
                                newBalance.map {
                                        IgnoreAssetBody(
                                            it.coin.type, it.coin.address, 2
                                        )
                                    })
                            list.add(EmptyModel1())
                            list.addAll(newBalance)
                        }
                        if (CheckDataUtil.hasData(hasBalance)) {
                            if (CheckDataUtil.hasData(checkedTokens)) {
                                for (item in hasBalance) {
                                    item.coin.checked =
                                        checkedTokens.firstOrNull { it == item.coin } != null
                                }
                            }
                            list.add(EmptyModel2())
                            list.addAll(hasBalance)
                        }
                        recyclerViewWrapper.setData(list)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showMessage(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showMessage(this, responseThrowable?.message)
                }
            })
    }

    private fun createClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type: Int, _, message: Message ->
            handleItemEvent(type, message)
        }
    }

    private fun updateIgnoreState(tokenItem: TokenItem) {
        // Cancels an earlier ignore request for the same token still in flight so that only its
        // most recent toggle is sent. A cancelled request never reaches stopEmptyLoading, but the
        // newer one will.
        if (disposableToken == tokenItem) {
            disposable?.dispose()
        }
        disposableToken = tokenItem

        // This runs after toggleCoinDisplay has flipped checked, so it sends the new value: a
        // token that was unchecked is now checked and sends 1, and one that was checked sends 2.
        val state = if (tokenItem.checked) 1 else 2
        val body = listOf(IgnoreAssetBody(tokenItem.type, tokenItem.address, state))
        // doOnSubscribe stores the subscription as the request starts, so a later toggle of the
        // same token can dispose it.
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(body)
            .compose(ServiceLocator.forProvider<HttpResult<Any>>(this))
            .doOnSubscribe { disposable = it }
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code != 0) {
                        AppLogger.showMessage(this, result.message)
                    }
                    // This runs for a zero or non-zero code, as does onError, so the loader
                    // started in handleItemEvent ends when this request finishes.
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showMessage(this, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })
    }

    private fun submitIgnoreAssets(body: List<IgnoreAssetBody>) {
        // An empty list sends nothing, so event 101 has no effect until a load has filled
        // ignoreAssetList.
        if (!CheckDataUtil.hasData(body)) return

        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(body)
            .compose(ServiceLocator.forProvider<HttpResult<Any>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code == 0) {
                        // On success, the list is fetched again so the rows show the server's new
                        // state.
                        loadNFTList()
                    } else {
                        AppLogger.showMessage(this, result.message)
                    }
                }

                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showMessage(this, responseThrowable?.message)
                }
            })
    }

    private fun toggleCoinDisplay(tokenItem: TokenItem) {
        val messageId: Int
        if (tokenItem.checked) {
            CollectionNFTUtil.removeCollectionNFT(tokenItem)
            // messageId holds raw resource IDs for two toast texts: one shown after removal, the
            // other after adding.
            messageId = 2131886499
        } else {
            // This check keeps the same token from being added to the local collection twice.
            if (!CollectionNFTUtil.hasCollectionNFT(tokenItem)) {
                CollectionNFTUtil.addCollectionNFT(tokenItem)
            }
            messageId = 2131886135
        }
        AppLogger.showMessage(this, getString(messageId))
        // The flag flips only after the collection change, so checked now tells whether the token
        // is in the collection; updateIgnoreState reads this new value.
        tokenItem.checked = !tokenItem.checked
        EventBus.getDefault()
            .post(UpdateDisplayCoinsEvent())
        // Ends the loader right away; updateIgnoreState calls stopEmptyLoading again when its
        // request finishes.
        recyclerViewWrapper.stopEmptyLoading()
    }

    private fun handleItemEvent(type: Int, message: Message) {
        // Event types other than 0, 1 and 101 are ignored.
        when (type) {
            0 -> {
                // A type 0 payload must be a TokenItemNFT, and a type 1 payload must be a
                // TokenItem; any other class makes the cast throw.
                val nftInfo = message.obj as TokenItemNFT
                NFTGalleryActivity.start(this, nftInfo)
            }
            101 -> {
                submitIgnoreAssets(ignoreAssetList)
            }
            1 -> {
                // The order matters: the loader starts, then the collection and flag change, then
                // the request is sent with the flipped state.
                recyclerViewWrapper.startEmptyLoading()
                val tokenItem = message.obj as TokenItem
                toggleCoinDisplay(tokenItem)
                updateIgnoreState(tokenItem)
            }
        }
    }

    companion object {
        /**
         * Opens the screen with no extras; its content comes from loadNFTList.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, MyNFTActivity::class.java))
        }
    }
}
