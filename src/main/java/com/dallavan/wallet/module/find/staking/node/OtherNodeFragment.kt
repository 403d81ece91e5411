/*
 * Fetches the unbonded validators for one coin and shows them in a vertical list inside a tab,
 * with a detail screen opening when a row is tapped. requestDatas reads the coin from the
 * arguments. It also creates the nodes list and hands that same list instance to the adapter.
 * loadNodes later refills that list in place and asks the adapter to refresh, so nothing is
 * rebuilt on reload. The first load, retry and swipe-refresh all end up in loadNodes.
 */
package com.dallavan.wallet.module.find.staking.node

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.model.response.staking.AuthNodeItem
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.walletconnect.ApiException
import com.walletconnect.NodeApi
import com.walletconnect.ServiceLocator
import java.util.ArrayList
import java.util.Locale

@StabilityInferred(parameters = 0)
class OtherNodeFragment : BaseTabFragment() {
    /**
     * Shared by reference with the adapter; null until requestDatas runs, and while null the ?.
     * calls in loadNodes silently drop fetched results.
     */
    private var nodes: ArrayList<AuthNodeItem>? = null
    /**
     * Comes from the "coin" argument, empty when absent; it is lowercased with Locale.ROOT so the
     * request does not change with the device language.
     */
    private var coin: String = ""
    private var adapter: OtherNodeAdapter? = null

    private fun loadNodes() {
        ServiceLocator.createService(NodeApi::class.java)
            .unbondedValidators(coin.lowercase(Locale.ROOT))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<AuthNodeItem>>>(this) {
                // Any request failure switches to the network-error state and stops the refresh
                // indicator before showing the message.
                override fun onError(responseThrowable: ApiException?) {
                    showNetError()
                    onSwipeRefreshComplete()
                    ToastUtil.show(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<List<AuthNodeItem>>?) {
                    // The refresh indicator is stopped for every response; a null result returns
                    // early and leaves the current view state unchanged.
                    onSwipeRefreshComplete()
                    if (t == null) return
                    // Code 0 is treated as success; any other code shows the network-error state
                    // with the server's message.
                    if (t.code == 0) {
                        showContent()
                        val items = t.data
                        // Non-empty data replaces the list contents; empty data shows the empty
                        // state but leaves the previously loaded entries in the list.
                        if (CheckDataUtil.hasData(items)) {
                            nodes?.clear()
                            nodes?.addAll(items)
                            adapter?.refresh()
                        } else {
                            showEmpty()
                        }
                    } else {
                        showNetError()
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_other_node
    }

    override fun initializeView() {
        super.initializeView()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = linearLayoutManager
        // Transparent 10dp spacing between rows.
        val linearItemDecoration = LinearItemDecoration(resources.getColor(android.R.color.transparent)
                , ScreenUtil.dp2px(10F), true, true)
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(linearItemDecoration)
    }

    override fun onRetryLoadData() {
        showProgress()
        loadNodes()
    }

    /**
     * No progress view here, unlike the first load and retry, since the swipe indicator is already
     * visible.
     */
    override fun onSwipeRefresh() {
        loadNodes()
    }

    override fun requestDatas() {
        super.requestDatas()
        coin = mBundle?.getString("coin") ?: ""
        nodes = ArrayList()
        adapter = OtherNodeAdapter(context, nodes)
        adapter?.setOnItemClickListener(object : OtherNodeAdapter.OnNodeClickListener {
            override fun onNodeClick(view: View?, position: Int, authNodeItem: AuthNodeItem?) {
                // Taps that ClickUtil reports as too quick after the last one are dropped, so the
                // detail screen is not opened twice.
                if (ClickUtil.isFastClick) return
                NodeDetailActivity.start(context, coin, authNodeItem?.validator?.validator_address)
            }
        })
        mRootView.findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun requestNetDatas() {
        showProgress()
        loadNodes()
    }
}
