/*
 * A screen that lists every stored key in the order given by WalletManager.sortStoredKeys() and
 * opens AddressListActivity for a tapped wallet. initializeView builds the adapter and a recycler
 * wrapper with pull-to-refresh and an empty view. loadWallets fills them and is called from
 * requestData, from a pull refresh and from each of three EventBus wallet events. Each reload
 * rebuilds the whole list, so deleted, renamed or added wallets appear without patching individual
 * rows.
 */
package com.dallavan.wallet.main.wallet.addressbook

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.wrapper.StoredKeyWrapper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import addressholders.WalletItemHolder
import walletevents.DeleteWalletEvent
import walletevents.WalletCountUpdateEvent
import walletevents.WalletNameChangedEvent
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import walletutils.WalletManager
import wallet.core.jni.StoredKey

class WalletListActivity : BaseActionbarActivity() {
    /**
     * Reused backing list; loadWallets clears it before refilling, so repeated reloads never
     * duplicate rows.
     */
    private val storedKeys: MutableList<StoredKeyWrapper> = ArrayList()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<StoredKeyWrapper>
    private lateinit var adapter: MultiHolderAdapter<StoredKeyWrapper>

    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadWallets()
        }

        // Nothing is paged; the whole list is loaded at once.
        override fun onLoadMore() {
        }
    }

    /**
     * Uses recyclerViewWrapper, which initializeView creates, so it must not be called before
     * that.
     */
    private fun loadWallets() {
        storedKeys.clear()
        val keys: MutableList<StoredKey> = WalletManager.sortStoredKeys()
        for (key: StoredKey in keys) {
            storedKeys.add(StoredKeyWrapper(key))
        }
        recyclerViewWrapper.setData(storedKeys)
    }

    private fun createItemClickListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type, _, holder ->
            when (type) {
                0 -> {
                    // The tapped holder's obj is read as a string and converted with
                    // WalletManager.toWalletId before being passed as the wid.
                    AddressListActivity.start(this, wid = WalletManager.toWalletId(holder!!.obj as String))
                }
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.activity_wallet_list

    override fun getTitleId(): Int {
        return R.string.management
    }

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<StoredKeyWrapper>(this)
        adapter.addHolder(0, WalletItemHolder())
                .setItemEventListener(createItemClickListener())
        //recyclerview
        val recyclerView: RecyclerView = findViewById(R.id.base_recyclerview)
        val refreshLayout: SwipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)
        val emptyView: WalletEmptyView = findViewById<WalletEmptyView>(R.id.base_emptyview)
        recyclerViewWrapper = RecyclerViewBuilder<StoredKeyWrapper>(recyclerView)
            .setPullRefreshView(PullRefreshViewWrapper(refreshLayout))
            .setEmptyView(EmptyViewWrapper(emptyView))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()
    }

    /**
     * Delete, rename and count-change events all trigger the same full reload on the main thread.
     * None of them is sticky, so only events posted while the activity is registered are seen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(deleteWalletEvent: DeleteWalletEvent) {
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent) {
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(walletCountUpdateEvent: WalletCountUpdateEvent) {
        loadWallets()
    }

    override fun registerListener() {
        super.registerListener()
        // Without this registration, none of the three event handlers run.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        loadWallets()
    }
}
