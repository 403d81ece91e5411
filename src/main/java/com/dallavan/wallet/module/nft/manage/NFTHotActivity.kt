/*
 * Shows a refreshable list of hot NFTs from the wallet API, marks each one already kept in the
 * local collection of CollectionNFTUtil, and shows a badge with the count of new balances.
 * initializeView builds the adapter and the list wrapper, and requestData uses that wrapper, so
 * initializeView must run first. requestData starts the loading state and fires both requests.
 * Tapping an item's check toggles it in the local collection, posts an NftDisplayEvent and sends
 * the new ignore state to the server, while tapping the item itself opens its gallery. The list
 * reloads on pull-to-refresh, after a successful bulk ignore, and on an NftDisplayEvent received
 * while the screen is not resumed.
 */
package com.dallavan.wallet.module.nft.manage

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityNftManageBinding
import com.dallavan.wallet.model.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.model.response.nft.AllNFTList
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.nft.TokenItemNFT
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.nft.gallery.NFTGalleryActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.NewAssetTitleBinder
import com.walletconnect.NFTHotItemBinder
import com.walletconnect.AppLogger
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.NftDisplayEvent
import org.greenrobot.eventbus.Subscribe
import io.reactivex.disposables.Disposable
import com.walletconnect.ApiException
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.WalletApi2
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ServiceLocator
import com.walletconnect.EmptyItemAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.ThreadMode

@StabilityInferred(parameters = 0)
class NFTHotActivity : BaseBindingActivity<ActivityNftManageBinding>() {
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    /**
     * True between onResume and onPause; onUpdateDisplayCoins reads it to decide whether to
     * reload.
     */
    private var resumed = false
    /**
     * Holds the subscription of the latest per-item ignore request; the other requests do not
     * store theirs.
     */
    private var disposable: Disposable? = null
    /**
     * Body for the bulk ignore request sent on a type 101 item event; while it has no data,
     * ignoreAssets returns without calling the server.
     */
    private var ignoreBodies: MutableList<IgnoreAssetBody> = mutableListOf()

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<IRecyclerItem>(this)
        // One listener receives the item events raised by all three registered binders;
        // createItemClickListener routes them by type.
        adapter.registerBinder(0, NFTHotItemBinder())
            .registerBinder(101, NewAssetTitleBinder())
            .registerBinder(102, EmptyItemAdapter())
            .setEventListener(createItemClickListener())
        // The wrapper owns the pull-to-refresh view, the empty view and the loading state, and
        // refreshListener is passed to it so that a pull calls loadNFTList.
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(binding.listBinding.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.listBinding.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.listBinding.emptyView))
            .setFooterView(refreshListener)
            .setAdapter(adapter)
            .build()
        // Both header listeners use a 500 ms interval and share NFTHeaderClicks. A tap on one view
        // is never blocked by a tap on the other, but a second tap on the same view 200 ms after
        // the first is dropped.
        binding.topLayout.setOnClickListener(SearchNFTClickListener(500L, this))
        binding.bottomLayout.setOnClickListener(MyNFTClickListener(500L, this))
    }

    override fun onPause() {
        super.onPause()
        resumed = false
    }

    override fun onResume() {
        super.onResume()
        resumed = true
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        recyclerViewWrapper.startEmptyLoading()
        loadNFTList()
        loadNewBalanceCount()
    }

    /**
     * toggleCoinChecked posts this same event while the screen is resumed, so the resumed check
     * stops the screen from reloading over its own toggle; a post that arrives while the screen is
     * not resumed does reload it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(event: NftDisplayEvent) {
        if (!resumed) {
            loadNFTList()
        }
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        // message.obj must be a TokenItem for type 1 and a TokenItemNFT for type 0, because each
        // branch casts it directly.
        return MultiHolderAdapter.ItemEventListener { _, type, _, message ->
            when (type) {
                1 -> {
                    recyclerViewWrapper.startEmptyLoading()
                    val coinItem = message.obj as TokenItem
                    // The toggle must run before updateIgnoreState, which derives the server state
                    // from the already flipped checked flag.
                    toggleCoinChecked(coinItem)
                    updateIgnoreState(coinItem)
                }

                0 -> {
                    NFTGalleryActivity.start(this@NFTHotActivity, message.obj as TokenItemNFT)
                }

                101 -> {
                    ignoreAssets(ignoreBodies)
                }

                else -> {}
            }

        }
    }

    private fun updateIgnoreState(tokenItem: TokenItem) {
        // An item just added to the collection is now checked and sends 1; an item just removed
        // sends 2.
        val ignoreState = if (tokenItem.checked) 1 else 2
        val list: MutableList<IgnoreAssetBody> = mutableListOf()
        val ignoreBody = IgnoreAssetBody(tokenItem.type, tokenItem.address, ignoreState)
        list.add(ignoreBody)
        // Sends a one-element list. stopEmptyLoading is called again on either outcome, and a
        // non-zero result code is shown as a toast.
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(list)
            .compose(ServiceLocator.forProvider(this))
            .doOnSubscribe { disposable = it }
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this@NFTHotActivity, responseThrowable?.message)
                    recyclerViewWrapper.stopEmptyLoading()
                }

                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code != 0) {
                        AppLogger.showToast(this@NFTHotActivity, result.message)
                    }
                    recyclerViewWrapper.stopEmptyLoading()
                }
            })
    }

    /**
     * Changes the local collection while the flag still holds the old state: a checked item is
     * removed, and an unchecked one is added unless hasCollectionNFT already finds it, so the
     * collection gets no duplicate.
     */
    private fun toggleCoinChecked(tokenItem: TokenItem) {
        // toast text resource ids
        val toastId: Int = if (tokenItem.checked) {
            CollectionNFTUtil.removeCollectionNFT(tokenItem)
            2131886499
        } else {
            if (!CollectionNFTUtil.hasCollectionNFT(tokenItem)) {
                CollectionNFTUtil.addCollectionNFT(tokenItem)
            }
            2131886135
        }
        AppLogger.showToast(this, getString(toastId))
        // The flag flips only after the branch, so the branch reads the old state and
        // updateIgnoreState reads the new one.
        tokenItem.checked = !tokenItem.checked
        // Tells other subscribers about the change; this screen ignores the event while it is
        // resumed.
        EventBus.getDefault().post(NftDisplayEvent())
        recyclerViewWrapper.stopEmptyLoading()
    }

    private fun loadNewBalanceCount() {
        val collectionNFTList = CollectionNFTUtil.getCollectionNFTList()
        val data = TokenUrlBuilder.getTokenKeys(collectionNFTList)
        // Posts the keys of every locally collected NFT. For example, three new_balance entries in
        // the reply set emptyText to "3" and make it visible.
        ServiceLocator.createService(WalletApi2::class.java).postAllNfts(data)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AllNFTList>>(this) {
                // Failures are ignored and leave the badge as it was.
                override fun onError(responseThrowable: ApiException?) {
                }

                override fun onSuccess(result: HttpResult<AllNFTList>) {
                    if (result.code == 0) {
                        val list: List<NFTBalanceItem?> = result.data.new_balance
                        // With no entries, the badge keeps its current visibility and text.
                        if (CheckDataUtil.hasData(list)) {
                            binding.emptyText.visibility = View.VISIBLE
                            binding.emptyText.text = java.lang.String.valueOf(list.size)
                        }
                    }
                }
            })
    }

    fun loadNFTList() {
        val collectionNFTList = CollectionNFTUtil.getCollectionNFTList()
        TokenUrlBuilder.getTokenKeys(collectionNFTList)
        ServiceLocator.createService(WalletApi2::class.java)
            .getHotNfts()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<MutableList<TokenItemNFT>>>(this) {
                // Both failure paths end the loading state with onLoadComplete before showing the
                // message.
                override fun onError(responseThrowable: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showToast(this@NFTHotActivity, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<MutableList<TokenItemNFT>>) {
                    if (result.code == 0) {
                        val tokenList = result.data
                        val collectionNFTList = CollectionNFTUtil.getCollectionNFTList()
                        // Checked flags come from matching each hot item against the local
                        // collection by equality. When either list has no data, the flags stay as
                        // the server sent them. For example, if one hot item equals one of two
                        // collected NFTs, only that item is marked checked.
                        if (CheckDataUtil.hasData(collectionNFTList) && CheckDataUtil.hasData(tokenList)) {
                            for (tokenItem in tokenList) {
                                val first = collectionNFTList.firstOrNull { it == tokenItem }
                                tokenItem.checked = first != null
                            }
                        }
                        // A new list typed as IRecyclerItem is built so the NFT items fit the
                        // wrapper's element type.
                        val newList: MutableList<IRecyclerItem> = mutableListOf()
                        newList.addAll(tokenList)
                        recyclerViewWrapper.setData(newList)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showToast(this@NFTHotActivity, result.message)
                    }
                }
            })
    }

    private fun ignoreAssets(body: List<IgnoreAssetBody>) {
        // No request is made when CheckDataUtil.hasData reports no data.
        if (!CheckDataUtil.hasData(body)) return
        ServiceLocator.createService(WalletApi2::class.java)
            .ignoreAssets(body)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    AppLogger.showToast(this@NFTHotActivity, responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<Any>) {
                    if (result.code == 0) {
                        // A successful bulk ignore reloads the list so the rows reflect the server
                        // state.
                        loadNFTList()
                    } else {
                        AppLogger.showToast(this@NFTHotActivity, result.message)
                    }
                }
            })
    }

    /**
     * onLoadMore does nothing, so the list does not page, and only a refresh reloads it.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
        }

        override fun onRefresh() {
            loadNFTList()
        }
    }

    companion object {
        /**
         * Opens the screen with no extras; everything it shows is loaded by requestData.
         */
        fun start(context: Context) {
            val intent = Intent(context, NFTHotActivity::class.java)
            context.startActivity(intent)
        }
    }
}
