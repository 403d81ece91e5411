/*
 * Shows a pull-to-refresh list of TRON witnesses fetched from ApiService.getWitnesses(true). It
 * differs from TrxSuperNodeListFragment only in that flag. initializeView must run first: it
 * builds the adapter and the RecyclerViewWrapper that every load writes to. Loads start from
 * refresh(), from pull-to-refresh, or from a BalanceUpdateEvent on the EventBus. Each load either
 * fills the wrapper or ends the refresh and shows the server or error message.
 */
package com.dallavan.wallet.main.find.staking.delegate.trx

import a5.BalanceUpdateEvent
import android.os.Message
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BasePagerFragment
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.mode.response.trx.TrxWitness
import com.dallavan.wallet.mode.response.trx.TrxWitnessData
import c4.EmptyViewWrapper
import d4.PullRefreshViewWrapper
import f4.ToastUtils
import f5.WitnessHolderFactory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import u3.ApiService
import z3.RecyclerViewListener
import z3.RecyclerViewListenerAdapter

class TrxMyVoteListFragment : BasePagerFragment() {
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * There is no paging: load-more does nothing, and a pull reloads the whole list in one
     * request.
     */
    private val recyclerViewListener: RecyclerViewListener =
        object : RecyclerViewListenerAdapter() {
            override fun onLoadMore() {
            }

            override fun onRefresh() {
                loadWitnesses()
            }
        }

    private fun loadWitnesses() {
        // A result code of 0 counts as success. On success the list goes to setData, and only the
        // failure branches call endRefresh here. Any nonzero code ends the refresh and shows
        // result.message as a toast.
        ServiceLocator
            .createService(ApiService::class.java)
            .getWitnesses(true)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<TrxWitnessData>>(this@TrxMyVoteListFragment) {
                override fun onSuccess(result: HttpResult<TrxWitnessData>) {
                    if (result.code == 0) {
                        val resultData = result.data
                        val data = resultData.witness
                        recyclerViewWrapper.setData(data)
                    } else {
                        recyclerViewWrapper.endRefresh()
                        ToastUtils.showToast(this, result.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    recyclerViewWrapper.endRefresh()
                    ToastUtils.showToast(this, e?.message)
                }
            })
    }

    private fun createMessageCallback(): MultiHolderAdapter.ItemEventListener {
        // Adapts the adapter's item-event interface to handleMessage, passing all four arguments
        // through unchanged.
        return MultiHolderAdapter.ItemEventListener { position: Int, event: Int, view: View?, message: Message ->
            handleMessage(position, event, view, message)
        }
    }

    private fun handleMessage(
        position: Int,
        event: Int,
        view: View?,
        message: Message
    ) {
        // For event 0 the message's obj is cast to TrxWitness; the cast throws if obj is null or
        // of another type.
        if (event == 0) {
            val witness = message.obj as TrxWitness
        }
    }

    /**
     * initializeView looks up base_recyclerview, base_pull_refresh_layout and base_emptyview in
     * this fragment's view.
     */
    override fun getContentLayoutId(): Int {
        return 2131493059
    }

    override fun initializeView() {
        super.initializeView()
        // Holder type 0 is the only registered type, built by WitnessHolderFactory, with item
        // events sent to handleMessage.
        adapter = MultiHolderAdapter<TrxWitness>(context).apply {
            registerHolder(
                0,
                WitnessHolderFactory()).setItemEventListener(createMessageCallback())
        }
        // The adapter must be assigned before this builder uses it. Both fields are lateinit, so
        // calling refresh before initializeView throws.
        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(view?.findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(view?.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(view?.findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()
    }

    override fun registerListener() {
        super.registerListener()
        // Registers this fragment so that onUpdateBalance receives BalanceUpdateEvent.
        EventBus.getDefault().register(this)
    }

    override fun refresh() {
        // Unlike the listener's onRefresh, which only loads, this shows the refresh indicator
        // itself before loading.
        recyclerViewWrapper.startRefresh()
        loadWitnesses()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(event: BalanceUpdateEvent?) {
        refresh()
    }
}
