/*
 * Shows a paged, filterable list of past DEX orders and opens an order's detail screen or an
 * explorer page when one is tapped. requestDatas builds the list and adapter once. The first load,
 * retry, swipe refresh, load-more and applyFilter all go through fetchOrders, which asks for ten
 * orders of the current page using the market, state, side and role filters. A generation counter
 * drops responses from superseded first-page requests. First-page results replace the list, later
 * pages append to it, and failures step the page back.
 */
package com.dallavan.wallet.main.find.dex.order

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtilNew
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.main.find.dex.trade.BancorOrderDetailActivity
import com.dallavan.wallet.mode.response.dex.order.HistoryOrderData
import com.dallavan.wallet.mode.response.dex.order.OrderItem

class HistoryFragment : BaseTabFragment() {
    private var market: String? = null

    private var side = 0
    private var role = 0
    private var page = 1
    /**
     * Incremented on every first-page fetch; callbacks compare their captured copy with it and
     * return early, so a slow older page cannot mix into a newer list.
     */
    private var requestGeneration = 0
    /**
     * Sent as the order state filter; stays -1 until applyFilter assigns another value.
     */
    private var state = -1

    /**
     * Assigned in requestDatas; fetchOrders callbacks use it, so requestDatas must run before any
     * response arrives.
     */
    private lateinit var mHistoryOrderItems: MutableList<OrderItem>
    private lateinit var mHistoryOrderAdapter: HistoryOrderAdapter

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_history_order
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.VERTICAL
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).run {
            this.layoutManager = layoutManager
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun requestDatas() {
        super.requestDatas()
        // The adapter is handed this same list, which fetchOrders clears or extends before calling
        // refresh.
        mHistoryOrderItems = ArrayList()
        mHistoryOrderAdapter = HistoryOrderAdapter(context, mHistoryOrderItems)
        mHistoryOrderAdapter.setOperateClickListener(object : HistoryOrderAdapter.OperateClickListener {
            override fun onOperate(position: Int, orderItem: OrderItem, v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                // Only state 1 opens a detail screen; taps on orders in any other state do
                // nothing. Bancor orders use their own detail activity.
                val status = orderItem.state
                if (orderItem.is_bancor) {
                    if (status == 1) {
                        BancorOrderDetailActivity.start(context, orderItem)
                    }
                } else {
                    if (status == 1) {
                        OrderDetailActivity.start(context, orderItem)
                    }
                }
            }

            override fun onOperate(position: Int, explorer_url: String, v: View) {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                BaseHybridActivity.startH5Page(context, explorer_url)
            }
        })
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).adapter = mHistoryOrderAdapter
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order)
            .setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
                override fun onLoadMore() {
                    // Page advances before the request; if it fails, decrementPage undoes this so
                    // the next scroll asks for the same page again.
                    page++
                    fetchOrders()
                }
            })
    }

    override fun onRetryLoadData() {
        fetchOrders()
    }

    override fun requestNetDatas() {
        fetchOrders()
    }

    override fun onSwipeRefresh() {
        page = 1
        fetchOrders()
    }

    /**
     * Example: three pages are loaded under generation 4, then a refresh sets page to 1 and
     * generation to 5; a late page-3 response still carrying 4 is ignored.
     */
    private fun fetchOrders() {
        if (page == 1) {
            requestGeneration++
        }
        // Captured so the callback decides between replace and append by the page it asked for,
        // even if page changes meanwhile.
        val requestPage = page
        val generation = requestGeneration
        ServiceLocator.createService(ApiService::class.java)
            .getHistoryOrders(DexConfig.getCoin().lowercase(), ApiUtilNew.getXWID(), market, state, side, role, page, 10)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<HistoryOrderData>>(this) {
                override fun onSuccess(o: HttpResult<HistoryOrderData>?) {
                    if (generation != requestGeneration) return
                    onSwipeRefreshComplete()
                    showContent()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).loadMoreComplete()
                    // A null body leaves the list unchanged, but refresh and load-more indicators
                    // have already been cleared above.
                    o ?: return
                    if (o.code == 0) {
                        val data = o.data
                        if (data.has_next) {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).setHasMoreData(true)
                        } else {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).setHasMoreData(false)
                        }
                        val items = data.data
                        // Only a first-page response clears old items, and only an empty first
                        // page shows the empty state.
                        if (requestPage == 1) {
                            mHistoryOrderItems.clear()
                            if (CheckDataUtil.isEmpty(items)) {
                                showEmpty()
                            }
                        }
                        mHistoryOrderItems.addAll(items)
                        mHistoryOrderAdapter.refresh()
                    } else {
                        // A non-zero server code rolls the page back just as a network error does.
                        decrementPage()
                        ToastUtil.show(o.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    if (generation != requestGeneration) return
                    onSwipeRefreshComplete()
                    decrementPage()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).loadMoreComplete()
                    ToastUtil.show(e?.message)
                }
            })
    }

    // Steps back to the previous page after a failed load, never below the first one
    private fun decrementPage() {
        // Example: a failed load of page 3 returns page to 2, while a failed page 1 stays at 1.
        if (page > 1) {
            page--
        }
    }

    fun getMarket(): String? {
        return market
    }

    fun applyFilter(
        market: String?,
        side: Int,
        role: Int,
        state: Int
    ) {
        this.market = market
        this.side = side
        this.role = role
        this.state = state
        // Shows the refresh spinner; onSwipeRefreshComplete in the current request's callback
        // hides it.
        mSwipeRefreshLayout.isRefreshing = true
        // Reset so fetchOrders opens a new generation and the response replaces the list filtered
        // the old way.
        page = 1
        fetchOrders()
    }

    fun getSide(): Int {
        return side
    }

    fun getRole(): Int {
        return role
    }
}
