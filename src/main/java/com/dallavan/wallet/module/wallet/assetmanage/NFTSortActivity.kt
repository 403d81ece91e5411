/*
 * Shows the user's collected NFTs in a list where rows can be dragged into a new order and toggled
 * on or off, then writes the result back to the NFT collection store. requestData posts the stored
 * collection keys to WalletApi2 and, when the reply's wid matches the current xwid, fills nftItems
 * with every item marked checked. nftItems is the one list that the adapter shows, the drag
 * callback reorders in place, and both hasUnsavedChanges and saveList read. The save button saves
 * and finishes; back compares the checked order with the stored keys and, if they differ, shows a
 * Compose dialog instead of leaving. Nothing is saved until a fetch has filled the list, which
 * nftLoaded records.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import android.content.Context
import android.content.Intent
import android.os.Message
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityAssetSortBinding
import com.dallavan.wallet.model.response.nft.HomeNFTList
import com.dallavan.wallet.model.response.nft.NFTBalanceItem
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.assetdetail.base.CoinAssetActivity
import com.dallavan.wallet.util.AddHomeTimeUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.MMKVUtil
import com.dallavan.wallet.util.wallet.coin.CoinUtil
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.AppTheme
import org.greenrobot.eventbus.EventBus
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.walletconnect.NFTBalanceAdapter
import com.walletconnect.CollectionNFTUtil
import com.walletconnect.NftDisplayEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.TokenUrlBuilder
import com.walletconnect.ViaDialog
import com.walletconnect.WalletApi2
import java.util.Collections

class NFTSortActivity : BaseBindingActivity<ActivityAssetSortBinding>() {

    /**
     * The order of this list is the order that saveList writes, so drags must keep it in step with
     * the adapter.
     */
    private val nftItems = mutableListOf<NFTBalanceItem>()

    /**
     * Type 0 opens the asset detail page and type 1 flips the item's checked flag; other types are
     * ignored. message.obj is cast to TokenItem, so any other payload throws ClassCastException.
     */
    private fun handleMessage(listener: Int, type: Int, data: View?, message: Message) {
        when (type) {
            0 -> {
                CoinAssetActivity.start(this, message.obj as TokenItem)
            }

            1 -> {
                var coinInfo = message.obj as TokenItem
                confirmToken(coinInfo) {

                    toggleTokenChecked(it)
                }
            }
        }
    }

    /**
     * Calls onConfirmed at once with the same item, so type 1 events toggle without any prompt.
     */
    private fun confirmToken(tokenItem: TokenItem, onConfirmed: (TokenItem) -> Unit) {
        onConfirmed(tokenItem)
    }

    /**
     * Read inside setContent, so changing it recomposes the view and shows or hides the dialog.
     */
    private val dialogState = mutableStateOf(false)

    private var dialogVisible: Boolean
        get() = dialogState.value
        set(value) {
            dialogState.value = value
        }

    private val listener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {

        override fun onLoadMore() {

        }

        // Refresh shows the in-memory list again rather than fetching, so unsaved drags and
        // toggles survive a pull.
        override fun onRefresh() {
            recyclerViewWrapper.setData(nftItems)
        }
    }

    private lateinit var adapter : MultiHolderAdapter<NFTBalanceItem>

    private lateinit var recyclerViewWrapper : RecyclerViewWrapper<NFTBalanceItem>

    private val itemTouchHelper: ItemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Rows at or past nftItems.size get no drag direction, so only data rows can move;
            // swipe flags are 0.
            return makeMovementFlags(
                if (viewHolder.adapterPosition >= nftItems.size) 0 else ItemTouchHelper.DOWN or ItemTouchHelper.UP, 0
            )
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Each call swaps only the two given positions. If a drag of A from 0 to 2 in [A,B,C]
            // arrives as moves 0→1 then 1→2, the list becomes [B,A,C] and then [B,C,A].
            recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            Collections.swap(nftItems, viewHolder.adapterPosition, target.adapterPosition)
            LogUtil.d("AssetSortActivity", "onMove: $nftItems")
            // Any manual move stores 0 under this wallet-specific key.
            MMKVUtil.saveInt(TokenUrlBuilder.getXwid() + "_home_nft_sort_type", 0)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        }

        override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // A drop is allowed only when both rows lie within nftItems.
            return current.adapterPosition < nftItems.size && target.adapterPosition < nftItems.size
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                // Colors the row while it is dragged; clearView sets a different color once it is
                // released.
                viewHolder?.itemView?.setBackgroundColor(getColor(R.color.color_ECEFF6))
            }
            super.onSelectedChanged(viewHolder, actionState)
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            viewHolder.itemView.setBackgroundColor(getColor(R.color.color_E3EBFF))
        }

    })

    /**
     * True when the checked items, in list order, differ from the stored collection keys. Stored
     * [a,b] with list [b,a] has equal sizes but differs at index 0, so it returns true; unchecking
     * one item changes the size and also returns true.
     */
    private fun hasUnsavedChanges(): Boolean {
        val list = mutableListOf<TokenItem>()
        for (item in nftItems) {
            if (item.coin.checked) {
                list.add(item.coin)
            }
        }
        val originToken = CollectionNFTUtil.getCollectionNFTList()
        val cacheToken = TokenUrlBuilder.getTokenKeys(originToken)
        if (list.size != cacheToken.size) {
            return true
        }
        for (i in list.indices) {
            if (cacheToken[i] != CoinUtil.createCoinIdentify(list[i])) {
                return true
            }
        }
        return false
    }

    /**
     * Only checked NFTs are saved, in their current order. Unchecked ones are dropped from
     * AddHomeTimeUtil, then NftDisplayEvent tells listeners to reload.
     */
    private fun saveList() {
        // Before a successful fetch, nftItems may be empty, so returning here keeps the stored
        // collection and sends no event.
        if (!nftLoaded) return
        val list = mutableListOf<TokenItem>()
        for (item in nftItems) {
            if (item.coin.checked) {
                list.add(item.coin)
            }else {
                AddHomeTimeUtil.remove(item.coin)
            }
        }
        AppLogger.log(this, "AssetSortActivity", "toSaveList: $list")
        // Only checked items are stored, so unchecked ones leave the collection.
        CollectionNFTUtil.saveCollectionNFTList(list)
        EventBus.getDefault().post(NftDisplayEvent())
    }

    private fun toggleTokenChecked(token: TokenItem) {
        // The message is chosen from the state before the flip: a checked item shows to_deleted.
        AppLogger.toast(this, getString(if (token.checked) R.string.to_deleted else R.string.added_success))
        token.checked = !token.checked
    }

    /**
     * Set only after a successful fetch for the current wallet.
     */
    private var nftLoaded = false
    /**
     * 获取NFT列表
     */
    fun fetchNftList() {
        // The request body is the key list of the stored collection, so the reply covers just
        // those NFTs.
        val tokens = CollectionNFTUtil.getCollectionNFTList()
        val body = TokenUrlBuilder.getTokenKeys(tokens)
        ServiceLocator.createService(WalletApi2::class.java)
            .postHomeNfts(body)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<HomeNFTList>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.toast(this@NFTSortActivity,  responseThrowable?.message)
                }

                override fun onSuccess(result: HttpResult<HomeNFTList>) {
                    when (result.code) {
                        0 -> {
                            // A null nft_list leaves the list as it is and only ends the loading state.
                            val list = result.data.nft_list ?: run {
                                recyclerViewWrapper.onLoadComplete()
                                return
                            }
                            // Every returned item starts checked because it already belongs to the
                            // saved collection.
                            for (item in list) {
                                item.coin.checked = true
                            }
                            // A reply whose wid differs from the current xwid is dropped and the
                            // list keeps its old contents.
                            if (result.data.wid != TokenUrlBuilder.getXwid()) {
                                recyclerViewWrapper.onLoadComplete()
                                return
                            } else {
                                nftItems.clear()
                                nftItems.addAll(list)
                                recyclerViewWrapper.setData(nftItems)
                                nftLoaded = true
                            }
                        }
                        else -> {
                            // A non-zero code keeps the old list, ends loading and shows the
                            // server message.
                            recyclerViewWrapper.onLoadComplete()
                            AppLogger.toast(this@NFTSortActivity, result.message)

                        }
                    }
                }
            })
    }

    override fun getTitleId(): Int {
        return R.string.asset_sort
    }

    override fun getRightTitleId(): Int {
        return R.string.save
    }

    override fun initializeView() {
        super.initializeView()
        //adapter
        adapter = MultiHolderAdapter<NFTBalanceItem>(this)
        // NFTBalanceAdapter renders rows of view type 10.
        adapter.registerBinder(10, NFTBalanceAdapter())
        adapter.setEventListener { k,u,v,m ->  handleMessage(k,u,v,m)}
        val wrapper = RecyclerViewBuilder<NFTBalanceItem>(binding.listContainer.recyclerView)
            .setRefreshView(PullRefreshViewWrapper(binding.listContainer.refreshLayout))
            .setEmptyView(EmptyViewWrapper(binding.listContainer.emptyView))
            .setFooterView(listener)
            .setItemTouchHelper(itemTouchHelper)
            .setAdapter(adapter).build()
        recyclerViewWrapper = wrapper
        // The pull spinner starts off; requestData shows the empty-view loading state instead.
        wrapper.setRefreshing(false)
        // The dialog is drawn only while dialogVisible is true. onDismiss finishes without saving,
        // and the trailing action saves and then finishes.
        binding.composeView.setContent {
            if (dialogVisible) {
                AppTheme {
                    ViaDialog(
                        R.string.tip, "",
                        R.string.nft_sort_unsave_tips,
                        R.string.fund_dlg_cancel,
                        true, onDismiss = { finish() }) {
                        saveList()
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Leaves at once only when nothing changed; otherwise it asks through the dialog.
     */
    override fun onBackClick(v: View?) {
        if (hasUnsavedChanges()) {
            dialogVisible = true
        }else {
            super.onBackClick(v)
        }
    }

    /**
     * The save button always calls saveList and then closes, even though saveList returns early
     * while nftLoaded is false.
     */
    override fun onRightTitleClick(v: View?) {
        saveList()
        finish()
    }

    override fun requestData() {
        super.requestData()
        // Starts the loading state; every fetch callback path ends it with setData or
        // onLoadComplete.
        recyclerViewWrapper.startEmptyLoading()
        fetchNftList()
    }

    companion object Launcher {
        fun start(context: Context) {
            // Needs no extras because the list is loaded from the stored collection.
            val starter = Intent(context, NFTSortActivity::class.java)
            context.startActivity(starter)
        }
    }

}
