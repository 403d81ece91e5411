/*
 * Lists every stored wallet key and opens the address list of the wallet the user taps.
 * initializeView builds the recycler wrapper with pull-to-refresh, an empty view and
 * walletActionListener. loadWallets fills that wrapper from StoredKeyUtil.loadSortStoredKeys and
 * rebuilds the whole list each time. The list reloads on request, on pull-to-refresh, and on
 * main-thread EventBus events for wallet deletion, renaming and list changes.
 */
package com.dallavan.wallet.module.wallet.addressbook

import android.os.Message
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseBindingActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.databinding.ActivityWalletListBinding
import com.dallavan.wallet.model.wrapper.StoredKeyWrapper
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.walletconnect.DeleteWalletEvent
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import org.greenrobot.eventbus.EventBus
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import com.walletconnect.StoredKeyAdapter
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.WalletListChangedEvent
import com.walletconnect.WalletNameChangedEvent
import org.greenrobot.eventbus.ThreadMode
import wallet.core.jni.StoredKey

class WalletListActivity : BaseBindingActivity<ActivityWalletListBinding>() {

    /**
     * Cleared and refilled by each load, so reloads never duplicate entries; the same list object
     * goes to the wrapper each time.
     */
    private val wallets = mutableListOf<StoredKeyWrapper>()
    private lateinit var adapter: MultiHolderAdapter<StoredKeyWrapper>
    /**
     * Assigned in initializeView; loadWallets throws if it runs before that.
     */
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<StoredKeyWrapper>

    override fun getTitleId(): Int = R.string.switch_address

    override fun initializeView() {
        super.initializeView()
        adapter = MultiHolderAdapter<StoredKeyWrapper>(this).apply {
            registerBinder(0, StoredKeyAdapter())
            setEventListener { position, eventId, v, msg ->
                onItemClicked(position, eventId, v, msg)
            }
        }
        // walletActionListener is a property initialized at construction, so it already exists
        // when it is passed here, even though it is declared further down.
        recyclerViewWrapper = RecyclerViewBuilder<StoredKeyWrapper>(binding.baseRecyclerView.recyclerView)
                .setRefreshView(PullRefreshViewWrapper(binding.baseRecyclerView.refreshLayout))
                .setEmptyView(EmptyViewWrapper(binding.baseRecyclerView.emptyView))
                .setFooterView(walletActionListener)
                .setAdapter(adapter)
                .build()
    }

    override fun registerListener() {
        super.registerListener()
        // Registration turns on the three @Subscribe handlers below, and each of them reloads on
        // the main thread.
        EventBus.getDefault().register(this)
    }

    override fun requestData() {
        super.requestData()
        loadWallets()
    }

    private val walletActionListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
        }

        override fun onRefresh() {
            loadWallets()
        }
    }

    private fun onItemClicked(position: Int, eventId: Int, v: View?, msg: Message) {
        if (eventId == 0) {
            // The adapter's message object is the tapped stored key id, which StoredKeyUtil turns
            // into the wallet id for the address list.
            AddressListActivity.launch(this, null, StoredKeyUtil.getWidByStoredKeyId(msg.obj as String))
        }
    }

    private fun loadWallets() {
        wallets.clear()
        val storedKeys: List<StoredKey> = StoredKeyUtil.loadSortStoredKeys()
        storedKeys.forEach { wallets.add(StoredKeyWrapper(it)) }
        recyclerViewWrapper.setData(wallets)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeleteWallet(deleteWalletEvent: DeleteWalletEvent) {
        // Each event triggers a full reload rather than an in-place update of the changed item.
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateWalletName(walletNameChangedEvent: WalletNameChangedEvent) {
        loadWallets()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWalletCountUpdateEvent(walletCountUpdateEvent: WalletListChangedEvent) {
        loadWallets()
    }

}
