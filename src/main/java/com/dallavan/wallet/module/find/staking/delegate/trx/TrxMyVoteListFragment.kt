/*
 * Shows a pull-to-refresh list of TrxWitness entries fetched through the nested WitnessRequest,
 * which wraps NodeApi.witnesses(true) in a NetworkBoundResource. initializeView must run first,
 * because it builds the lateinit adapter and recyclerViewWrapper that every load path uses.
 * loadData puts the list into its empty-loading state and then calls loadVotes. A pull-to-refresh
 * calls loadVotes directly, and each BalanceUpdateEvent from EventBus reruns loadData. The
 * fragment registers on EventBus in registerListener and is removed in onDestroyView.
 */
package com.dallavan.wallet.module.find.staking.delegate.trx

import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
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
import com.walletconnect.NetworkBoundResource
import com.walletconnect.NodeApi
import io.reactivex.Observable
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import org.greenrobot.eventbus.Subscribe
import com.walletconnect.TrxWitnessBinder
import org.greenrobot.eventbus.ThreadMode
import java.lang.reflect.Type

class TrxMyVoteListFragment : BasePagerFragment() {
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * Handed to the builder through setFooterView; only onRefresh does work, and it reloads
     * without the empty-loading state that loadData shows first.
     */
    private val refreshListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onRefresh() {
            loadVotes()
        }

        // The list has no paging, so there is nothing more to load
        override fun onLoadMore() {}
    }

    /**
     * Receives row events forwarded by createItemListener; only event id 0 is matched, where
     * msg.obj is cast to TrxWitness, and every other id falls into an empty branch.
     */
    private fun onItemEvent(holderId: Int, eventId: Int, view: View?, msg: Message) {
        when (eventId) {
            0 -> msg.obj as TrxWitness
            else -> {}
        }
    }

    private fun loadVotes() {
        WitnessRequest()
            .asObservable()
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<TrxWitnessData>>(this) {
                override fun onSuccess(httpResult: HttpResult<TrxWitnessData>) {
                    // A result code of 0 is the only success case; any other code, like an error
                    // in onError, stops the loading indicator and shows the message instead of
                    // touching the list.
                    if (httpResult.code == 0) {
                        showWitnesses(httpResult)
                    } else {
                        recyclerViewWrapper.onLoadComplete()
                        AppLogger.showMessage(this, httpResult.message)
                    }
                }

                override fun onError(responseThrowable: ApiException) {
                    recyclerViewWrapper.onLoadComplete()
                    AppLogger.showMessage(this, responseThrowable.message)
                }
            })
    }

    private fun createItemListener(): MultiHolderAdapter.ItemEventListener {
        // Adapts the adapter's four-argument callback to onItemEvent, passing every argument
        // through unchanged.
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
        loadVotes()
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so loadData can touch the list views;
     * each balance change restarts the load from the empty-loading state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(updateBalanceEvent: BalanceUpdateEvent) {
        loadData()
    }

    private fun showWitnesses(httpResult: HttpResult<TrxWitnessData>) {
        val data = httpResult.data.witness
        recyclerViewWrapper.setData(data)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.layout_trx_super_node_tab_fragment
    }

    override fun initializeView() {
        super.initializeView()
        // The container holding the list, refresh layout and empty view is the parent of
        // layout_vote_tab; the non-null cast throws if mRootView is null or that view is absent,
        // so the layout must provide it.
        val recyclerView = mRootView
            ?.findViewById<View>(R.id.layout_vote_tab)
            ?.parent as View
        val recyclerViewContent = recyclerView.findViewById<RecyclerView>(R.id.recyclerView)
        val refreshLayout = recyclerView.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        val emptyView = recyclerView.findViewById<WalletEmptyView>(R.id.emptyView)
        adapter = MultiHolderAdapter(context)
        // TrxWitnessBinder is registered under key 0, and the item listener is set on what
        // registerBinder returns.
        adapter.registerBinder(0, TrxWitnessBinder())
            .setEventListener(createItemListener())
        val builder: RecyclerViewBuilder<TrxWitness> = RecyclerViewBuilder<TrxWitness>(recyclerViewContent)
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
        // The isRegistered check keeps unregister from being called when registerListener never
        // ran for this view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    internal class WitnessRequest : NetworkBoundResource<HttpResult<TrxWitnessData>>() {
        /**
         * A TypeToken subclass keeps the full HttpResult<TrxWitnessData> type, which Gson needs
         * and which a plain class literal would lose to erasure.
         */
        internal class WitnessTypeToken : TypeToken<HttpResult<TrxWitnessData>>()

        override fun createCall(): Observable<HttpResult<TrxWitnessData>> {
            return ServiceLocator.createService(NodeApi::class.java).witnesses(true)
        }

        override fun getType(): Type {
            return WitnessTypeToken().type
        }
    }
}
