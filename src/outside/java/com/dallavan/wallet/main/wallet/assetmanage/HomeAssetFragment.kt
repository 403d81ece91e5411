/*
 * Shows the wallet's home asset list, lets the user reorder it by dragging or by a sort option,
 * and lets them show or hide individual coins. loadBalances fetches the list from the server using
 * the saved sort type and fills coinList, the one list that the adapter wrapper, the drag
 * callbacks and saveCoinList all share. Dragging swaps entries in coinList and resets the saved
 * sort type to the default. Tapping a coin flips its checked flag, sometimes after a server call.
 * On pause or when the page is hidden, the checked coins are saved in their current order and an
 * UpdateDisplayCoinsEvent is posted.
 */
package com.dallavan.wallet.main.wallet.assetmanage

import android.graphics.Color
import android.os.Message
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.mode.response.wallet.CoinBalanceItem
import com.dallavan.wallet.mode.response.wallet.HomeAssetList
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.widget.RankingFilterPopupWindow
import java.util.Collections
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import event.UpdateDisplayCoinsEvent
import utils.ActivityUtils
import utils.AppContext
import utils.ClickUtils
import utils.SharedPrefsHelper
import utils.UuidGenerator
import common.ApiService
import common.DeviceUtils
import log.Logger
import extension.ToastUtils
import token.TokenUtils
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import holder.CoinViewHolder

class HomeAssetFragment : BasePagerFragment() {
    private val logTag = "HomeAssetFragment"
    /**
     * Set only after a successful load, so saveCoinList never overwrites the stored coins with an
     * empty or stale list.
     */
    private var dataLoaded = false
    /**
     * This one instance is cleared and refilled rather than replaced, so every callback that reads
     * it sees the same data.
     */
    private val coinList: MutableList<CoinBalanceItem> = mutableListOf()
    private lateinit var adapter: MultiHolderAdapter<CoinBalanceItem>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<CoinBalanceItem>
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
        }

        override fun onDataChanged() {
            recyclerViewWrapper.setData(coinList)
        }
    }

    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {
        override fun canDropOver(
            recyclerView: RecyclerView,
            current: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            // Drops are only allowed between rows backed by coinList. Rows the adapter shows
            // beyond the list size can't be dropped on.
            return current.adapterPosition < coinList.size && target.adapterPosition < coinList.size
        }

        override fun isLongPressDragEnabled(): Boolean {
            return true
        }

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = recyclerView.adapter
            adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
            // ItemTouchHelper calls onMove once for each step to a neighbouring row. Swapping the
            // two entries keeps coinList in the order shown on screen. For example, dragging row 0
            // down two rows swaps 0 with 1, then 1 with 2.
            Collections.swap(coinList, viewHolder.adapterPosition, target.adapterPosition)
            Logger.d(logTag, "onMove: $coinList")
            // 拖动排序就改为默认排序
            SharedPrefsHelper.getInstance(AppContext.get()).editor()
                .putInt(DeviceUtils.getDeviceId() + "_home_sort_type", 0).apply()
            // A manual order no longer matches any server sort, so the label is reset to index 0
            // of getSortOptions.
            view!!.findViewById<TextView>(R.id.tx_order).text = getString(R.string.asset_manager_order_order_default)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, i: Int) {}
        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            super.clearView(recyclerView, viewHolder)
            // Restores the background that onSelectedChanged turned light gray while the row was
            // dragged.
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
        }

        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            // Only rows inside coinList can be dragged, and only up or down. Swiping is off
            // because the swipe flags are 0.
            val dragFlags = if (viewHolder.adapterPosition < coinList.size) {
                ItemTouchHelper.UP or ItemTouchHelper.DOWN
            } else {
                0
            }
            return makeMovementFlags(dragFlags, 0)
        }

        override fun onSelectedChanged(holder: RecyclerView.ViewHolder?, i: Int) {
            if (i != ItemTouchHelper.ACTION_STATE_IDLE && holder != null) {
                holder.itemView?.setBackgroundColor(Color.LTGRAY)
            }
            super.onSelectedChanged(holder, i)
        }
    })

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_home_asset
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter(context)
        adapter.registerHolder(0, CoinViewHolder()).setItemEventListener(createItemClickListener())
        recyclerViewWrapper = RecyclerViewBuilder<CoinBalanceItem>(view?.findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(view?.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(view?.findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setItemTouchHelper(itemTouchHelper)
            .setAdapter(adapter)
            .build()
        
        // 初始化排序显示
        val sortType = SharedPrefsHelper.getInstance(AppContext.get()).prefs()
            .getInt(DeviceUtils.getDeviceId() + "_home_sort_type", 0)
        // The stored value indexes the four-entry array, so it must be 0 to 3: 0 default, 1
        // market, 2 name, 3 value.
        view!!.findViewById<TextView>(R.id.tx_order).text = getSortOptions()[sortType]
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        // Passes on only the event type and the message. The other callback arguments are ignored.
        return MultiHolderAdapter.ItemEventListener { _, type, _, message ->
            onCoinItemClick(type, message)
        }
    }

    override fun onPause() {
        // Saves the current order and checked coins whenever the fragment pauses.
        saveCoinList()
        super.onPause()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateDisplayCoins(event: UpdateDisplayCoinsEvent) {
        // The fragment is a subscriber too, so its own posts from saveCoinList arrive here. It
        // reloads only when ActivityUtils reports it active.
        if (!ActivityUtils.isFragmentActive(this)) {
            return
        }
        loadBalances()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        view!!.findViewById<TextView>(R.id.tx_order).setOnClickListener { showSortPopup() }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            // Leaving the pager page persists the list the same way onPause does.
            saveCoinList()
        }
    }

    /**
     * The order of this array defines the sort type numbers stored in preferences and sent to the
     * server.
     */
    private fun getSortOptions(): Array<String> {
        return arrayOf(
            getString(R.string.asset_manager_order_order_default),
            getString(R.string.asset_manager_order_order_by_market),
            getString(R.string.asset_manager_order_order_by_name),
            getString(R.string.asset_manager_order_order_by_value)
        )
    }

    private fun showSortPopup() {
        if (ClickUtils.isFastClick(view?.findViewById(R.id.tx_order))) {
            return
        }

        // requireContext throws when the fragment isn't attached, so this check comes first.
        if (!isAdded || context == null) {
            return
        }

        val context = requireContext()
        val popupView: View = view!!.findViewById(R.id.tx_order)
        val options = getSortOptions()

        val popup = RankingFilterPopupWindow(context, popupView, options)
        popup.setOnFilterSelectedListener(object : RankingFilterPopupWindow.OnFilterSelectedListener {
            // The chosen position is stored under the same per-device key that loadBalances reads.
            // The reload therefore asks the server for the new sort type.
            override fun onFilterSelected(position: Int, filter: String) {
                popup.dismiss()
                // 更新UI显示
                view!!.findViewById<TextView>(R.id.tx_order).text = filter
                // 保存排序设置
                SharedPrefsHelper.getInstance(AppContext.get()).editor()
                    .putInt(DeviceUtils.getDeviceId() + "_home_sort_type", position).commit()
                // 重新加载数据
                loadBalances()
            }
        })
        popup.show(view!!.findViewById(R.id.tx_order))
    }

    override fun loadData() {
        // Shows the loading state for the first load. Event-driven and sort-driven reloads call
        // loadBalances directly, without it.
        recyclerViewWrapper.showLoading()
        loadBalances()
    }

    private fun onCoinItemClick(type: Int, message: Message) {
        // Only event type 0 is handled. It expects message.obj to hold a TokenItem.
        if (type == 0) {
            recyclerViewWrapper.showLoading()
            val item = message.obj as TokenItem
            checkCoinThen(item) { toggleCoinChecked(item) }
        }
    }

    private fun checkCoinThen(item: TokenItem, callback: (TokenItem) -> Unit) {
        // A checked coin is about to be hidden, and that needs no server call. An unchecked coin
        // is first sent to ignoreAsset as a single-entry list with flag 1, and the callback runs
        // only if the server answers with code 0.
        if (item.checked) {
            callback.invoke(item)
        } else {
            val list: MutableList<IgnoreAssetBody> = ArrayList()
            list.add(IgnoreAssetBody(item.type, item.address, 1))
            ServiceLocator.createService(ApiService::class.java).ignoreAsset(list)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this@HomeAssetFragment) {
                    override fun onError(e: ApiException?) {
                        ToastUtils.show(this, e?.message)
                        // On failure the item's checked flag is left unchanged and the wrapper's
                        // state is restored after the showLoading from onCoinItemClick.
                        recyclerViewWrapper.restoreState()
                    }

                    override fun onSuccess(result: HttpResult<Any>) {
                        if (result.code == 0) {
                            callback(item)
                        } else {
                            ToastUtils.show(this, result.message)
                            recyclerViewWrapper.restoreState()
                        }
                    }
                })
        }
    }

    private fun loadBalances() {
        // Builds the request from the locally selected coins. The saved sort type is sent with it,
        // so the server decides the order.
        val balanceCoins = DeviceUtils.getBalanceCoins(TokenUtils.getSelectedCoins())
        // 获取当前排序类型
        val sortType = SharedPrefsHelper.getInstance(AppContext.get()).prefs()
            .getInt(DeviceUtils.getDeviceId() + "_home_sort_type", 0)
        // A new id from UuidGenerator is generated for every request.
        ServiceLocator.createService(ApiService::class.java).getHomeAssetList(balanceCoins, UuidGenerator.generate(), sortType)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<HomeAssetList>>(this@HomeAssetFragment) {
                override fun onError(e: ApiException?) {
                    recyclerViewWrapper.showError()
                    ToastUtils.show(this, e?.message)
                }

                override fun onSuccess(listHttpResult: HttpResult<HomeAssetList>) {
                    if (listHttpResult.code == 0) {
                        val list = listHttpResult.data.balance_list
                        for (item in list) {
                            // Every coin the server returns counts as displayed, so all start
                            // checked.
                            item.coin.checked = true
                        }
                        coinList.clear()
                        coinList.addAll(list)
                        recyclerViewWrapper.setData(coinList)
                        dataLoaded = true
                    } else {
                        // A non-zero code is handled like a network error: the error view plus the
                        // server's message.
                        recyclerViewWrapper.showError()
                        ToastUtils.show(this, listHttpResult.message)
                    }
                }
            })
    }

    private fun saveCoinList() {
        if (!dataLoaded) {
            return
        }

        // Unchecked coins stay in coinList for display but are left out here, so hiding takes
        // effect in storage. The saved order follows coinList, which includes any drag reordering.
        val toSaveList: MutableList<TokenItem> = ArrayList()
        for (item in coinList) {
            if (item.coin.checked) {
                toSaveList.add(item.coin)
            }
        }
        ToastUtils.log(this, logTag, "toSaveList: $toSaveList")
        TokenUtils.saveCoins(toSaveList)
        // Tells subscribers, including this fragment, that the displayed coin set has changed.
        EventBus.getDefault().post(UpdateDisplayCoinsEvent())
    }

    private fun toggleCoinChecked(item: TokenItem) {
        // Flips the flag and updates TokenUtils in the same step. The item stays in coinList
        // either way, and saveCoinList later filters by the flag.
        val toastString: String = if (item.checked) {
            // The symbol is upper-cased with the device locale only for the "hidden" toast.
            val symbol = item.symbol.uppercase(Locale.getDefault())
            item.checked = false
            TokenUtils.removeCoin(item)
            getString(R.string.hidden_coin, symbol)
        } else {
            item.checked = true
            TokenUtils.addCoin(item)
            getString(R.string.display_coin)
        }
        ToastUtils.show(this, toastString)
        // Refreshes the rows so the new checked state is drawn. This also ends the loading state
        // set by the click.
        recyclerViewWrapper.setData(coinList)
    }
}
