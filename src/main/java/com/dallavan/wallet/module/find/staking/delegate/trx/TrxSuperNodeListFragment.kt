/*
 * Shows TrxWitness entries in a pull-to-refresh list with an empty view, loaded from
 * NodeApi.witnesses(false) through loadNodes. The lateinit adapter and recyclerViewWrapper are
 * built in initializeView, which must run before loadData or any refresh. loadData shows the
 * empty-loading state and then loads, while a pull-to-refresh calls loadNodes alone. A
 * BalanceUpdateEvent delivered on the main thread reruns loadData. EventBus registration happens
 * in registerListener and is undone in onDestroyView.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.model.response.trx.TrxWitness
import com.dallavan.wallet.model.response.trx.TrxWitnessData
import com.walletconnect.ServiceLocator
import com.walletconnect.AppLogger
import com.walletconnect.BalanceUpdateEvent
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import org.greenrobot.eventbus.EventBus
import com.walletconnect.ApiException
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.NodeApi
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.TrxWitnessBinder
import org.greenrobot.eventbus.ThreadMode

/**
 * Lists all TRON super nodes with witnesses(false), calling the API directly without
 * NetworkBoundResource.
 */
class TrxSuperNodeListFragment : BasePagerFragment() {
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * Passed to the builder via setFooterView; onRefresh reloads without resetting to the
     * empty-loading state.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadNodes()
        }

        // The list has no paging, so there is nothing more to load
        override fun onLoadMore() {}
    }

    /**
     * Only event id 0 is matched, casting msg.obj to TrxWitness; all other ids fall into an empty
     * branch.
     */
    private fun onItemEvent(holderId: Int, eventId: Int, view: View?, msg: Message) {
        when (eventId) {
            0 -> msg.obj as TrxWitness
            else -> {}
        }
    }

    private fun loadNodes() {
        // The observable is composed with a transformer from ServiceLocator.forProvider for this
        // fragment before subscribing.
        ServiceLocator.createService(NodeApi::class.java)
            .witnesses(false)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxWitnessData>>(this) {
                override fun onSuccess(result: HttpResult<TrxWitnessData>) {
                    // Code 0 is the only success case: the witness list replaces the list data,
                    // while any other code ends the loading state and shows the server message.
                    if (result.code == 0) {
                        val data = result.data.witness
                        recyclerViewWrapper.setData(data)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showMessage(this, result.message)
                    }
                }

                // The throwable is nullable here, so a null error still ends loading and passes a
                // null message to AppLogger.showMessage.
                override fun onError(responseThrowable: ApiException?) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showMessage(this, responseThrowable?.message)
                }
            })
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        // Forwards each adapter callback to onItemEvent with its arguments unchanged.
        return MultiHolderAdapter.ItemEventListener { holderId, eventId, view, msg ->
            onItemEvent(
                holderId,
                eventId,
                view,
                msg
            )
        }
    }

    override fun loadData() {
        recyclerViewWrapper.startEmptyLoading()
        loadNodes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        loadData()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_trx_super_node_tab_fragment
    }

    override fun initializeView() {
        super.initializeView()
        // Views are looked up inside the parent of layout_vote_tab; the cast to non-null View
        // throws if mRootView is null or the layout lacks that id.
        val recyclerView = mRootView
            ?.findViewById<View>(R.id.layout_vote_tab)
            ?.parent as View
        val recyclerViewContent = recyclerView.findViewById<RecyclerView>(R.id.recyclerView)
        val refreshLayout = recyclerView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        val emptyView = recyclerView.findViewById<WalletEmptyView>(R.id.emptyView)
        adapter = MultiHolderAdapter(context)
        // TrxWitnessBinder is bound to key 0, and the item listener is attached to the result of
        // registerBinder.
        adapter.registerBinder(0, TrxWitnessBinder())
            .setEventListener(createItemListener())
        val builder = RecyclerViewBuilder<TrxWitness>(recyclerViewContent)
            .setRefreshView(PullRefreshViewWrapper(refreshLayout))
            .setEmptyView(EmptyViewWrapper(emptyView))
            .setFooterView(refreshListener)
        recyclerViewWrapper = builder
            .setAdapter(adapter)
            .build()
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        // Unregistering before super.onDestroyView stops later balance events from calling
        // loadData on a torn-down list.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }
}
