/*
 * Shows a pull-to-refresh list of TRON witnesses fetched from ApiService.getWitnesses(false). It
 * differs from TrxMyVoteListFragment only in that flag. initializeView has to run before any load,
 * because it creates the adapter and wrapper that results are written to. Reloads come from
 * refresh(), from a pull gesture, or from a BalanceUpdateEvent on the EventBus. Each reload fills
 * the list or ends the refresh and shows a message.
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

class TrxSuperNodeListFragment : BasePagerFragment() {
    private lateinit var adapter: MultiHolderAdapter<TrxWitness>
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<TrxWitness>
    /**
     * Load-more is a no-op, so the full list always comes from one request and a pull simply
     * repeats it.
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
        // Code 0 means success and the witness list replaces the wrapper's data; only the failure
        // branches call endRefresh here. For any other code, result.message is shown as a toast.
        ServiceLocator
            .createService(ApiService::class.java)
            .getWitnesses(false)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<TrxWitnessData>>(this@TrxSuperNodeListFragment) {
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
        // Wraps handleMessage as the adapter's ItemEventListener, forwarding position, event, view
        // and message as given.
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
        // Only event 0 is handled; it casts the message's obj to TrxWitness and throws if obj is
        // null or another type.
        if (event == 0) {
            val witness = message.obj as TrxWitness
        }
    }

    /**
     * The returned layout is where initializeView finds base_recyclerview,
     * base_pull_refresh_layout and base_emptyview.
     */
    override fun getContentLayoutId(): Int {
        return 2131493059
    }

    override fun initializeView() {
        super.initializeView()
        // A single holder type, 0, is registered, built by WitnessHolderFactory with item events
        // routed to handleMessage.
        adapter = MultiHolderAdapter<TrxWitness>(context).apply {
            registerHolder(
                0,
                WitnessHolderFactory()).setItemEventListener(createMessageCallback())
        }
        // The builder takes the adapter, so the adapter must be set first. Both fields are
        // lateinit, so using refresh before this runs throws.
        recyclerViewWrapper = RecyclerViewBuilder<TrxWitness>(view?.findViewById<RecyclerView>(R.id.base_recyclerview))
            .setPullRefreshView(PullRefreshViewWrapper(view?.findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
            .setEmptyView(EmptyViewWrapper(view?.findViewById<WalletEmptyView>(R.id.base_emptyview)))
            .setRecyclerViewListener(recyclerViewListener)
            .setAdapter(adapter)
            .build()
    }

    override fun registerListener() {
        super.registerListener()
        // Needed so the EventBus delivers BalanceUpdateEvent to onUpdateBalance.
        EventBus.getDefault().register(this)
    }

    override fun refresh() {
        // Starts the indicator explicitly, whereas the pull-to-refresh path only calls
        // loadWitnesses.
        recyclerViewWrapper.startRefresh()
        loadWitnesses()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateBalance(event: BalanceUpdateEvent?) {
        refresh()
    }
}
