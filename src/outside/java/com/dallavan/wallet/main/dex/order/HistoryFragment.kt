/*
 * Shows a paged list of past orders for the current wallet address, filtered by a keyword, type
 * and status that search() sets. requestOrders() sends the current pageNumber and tags each call
 * with a number, so only the newest response changes the list. Load-more moves to the next page,
 * while refresh and search go back to page 1, and a failed page is stepped back. requestDatas()
 * must run before any response arrives, because it creates the list and adapter that the callbacks
 * fill.
 */
package com.dallavan.wallet.main.dex.order

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.api.ApiUtil
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.order.detail.OrderDetailActivity
import com.dallavan.wallet.main.dex.trade.BancorOrderDetailActivity
import com.dallavan.wallet.mode.response.dex.order.HistoryOrderData
import com.dallavan.wallet.mode.response.dex.order.OrderItem
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil

class HistoryFragment : BaseTabFragment() {
    var keyword: String? = null
        private set
    var filterType: Int = 0
        private set
    var filterStatus: Int = 0
        private set

    private var pageNumber = 1

    /**
     * Counts requests so late responses can be dropped. Example: load-more sends request 3, then a
     * swipe refresh sends 4; when 3 returns, 3 != 4, so its items are ignored.
     */
    private var latestRequest = 0

    private lateinit var orderItems: MutableList<OrderItem>
    private lateinit var orderAdapter: HistoryOrderAdapter

    private fun requestOrders() {
        // The pre-increment makes the captured value equal the new latestRequest, which the
        // callbacks compare against.
        val request = ++latestRequest
        val service = ServiceLocator.createService(ApiService::class.java)
        // The wallet address is sent in lower case.
        val address = DexConfig.getWalletAddress().toLowerCase()
        val xwid = ApiUtil.getXWID()
        // page size is fixed at 10 items
        service.getHistoryOrders(address, xwid, keyword, -1, filterType, filterStatus, pageNumber, 10)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<HistoryOrderData>>(this) {
                    override fun onError(httpException: ApiException?) {
                        // A stale error is ignored, so it does not stop the spinner or roll back
                        // the page of a newer request.
                        if (request != latestRequest) {
                            return
                        }
                        onSwipeRefreshComplete()
                        // Undoes the page step made by onLoadMore, so the next load-more asks for
                        // the same page again.
                        decrementPage()
                        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).loadComplete()
                        ToastUtil.show(httpException?.message)
                    }

                    override fun onSuccess(response: HttpResult<HistoryOrderData>?) {
                        handleResult(response)
                    }

                    private fun handleResult(response: HttpResult<HistoryOrderData>?) {
                        if (request != latestRequest) {
                            return
                        }
                        onSwipeRefreshComplete()
                        showContent()
                        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).loadComplete()
                        // A null response only stops the loading indicators; the list stays as it
                        // was.
                        if (response == null) {
                            return
                        }
                        if (response.code == 0) {
                            val data = response.data
                            // has_next decides whether scrolling to the end will call onLoadMore
                            // again.
                            if (data.has_next) {
                                mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).setHasMoreData(true)
                            } else {
                                mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).setHasMoreData(false)
                            }
                            val items = data.data
                            // Page 1 replaces the list and later pages append to it. The empty
                            // view is shown only when the first page has no items, after
                            // showContent() above.
                            if (pageNumber == 1) {
                                orderItems.clear()
                                if (!CollectionUtil.isNotEmpty(items)) {
                                    showEmpty()
                                }
                            }
                            orderItems.addAll(items)
                            orderAdapter.refresh()
                        } else {
                            // A non-zero code is handled like a network error: the page steps back
                            // and the server message is shown.
                            decrementPage()
                            ToastUtil.show(response.message)
                        }
                    }
                })
    }

    /**
     * Keeps pageNumber at 1 or more. A failed page 1 stays 1, and a failed page 3 goes back to 2.
     */
    private fun decrementPage() {
        if (pageNumber > 1) {
            pageNumber--
        }
    }

    /**
     * Stores the new filters, shows the refresh spinner and reloads from page 1.
     */
    fun search(keyword: String?, filterType: Int, filterStatus: Int) {
        this.keyword = keyword
        this.filterType = filterType
        this.filterStatus = filterStatus
        mSwipeRefreshLayout.isRefreshing = true
        pageNumber = 1
        requestOrders()
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_history_order
    }

    override fun initializeView() {
        super.initializeView()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).layoutManager = linearLayoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRetryLoadData() {
        requestOrders()
    }

    override fun onSwipeRefresh() {
        pageNumber = 1
        requestOrders()
    }

    /**
     * orderItems is the same list the adapter holds, so addAll followed by refresh() updates the
     * rows without giving the adapter a new list.
     */
    override fun requestDatas() {
        super.requestDatas()
        orderItems = ArrayList()
        orderAdapter = HistoryOrderAdapter(context, orderItems)
        orderAdapter.setOperateClickListener(object : HistoryOrderAdapter.OnOperateClickListener {
            override fun onItemOperate(position: Int, orderItem: OrderItem, itemView: View) {
                // Taps that come too soon after the last one are ignored, so the same screen is
                // not opened twice.
                if (ClickUtils.isFastClick(itemView)) {
                    return
                }
                val state = orderItem.state
                if (orderItem.is_bancor) {
                    // Only items with state 1 open a detail screen; bancor items go to the bancor
                    // detail screen and all other taps do nothing.
                    if (state == 1) {
                        BancorOrderDetailActivity.start(context, orderItem)
                    }
                } else {
                    if (state == 1) {
                        OrderDetailActivity.start(context, orderItem)
                    }
                }
            }

            override fun onUrlOperate(position: Int, explorer_url: String, v: View) {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                BaseHybridActivity.start(context, explorer_url)
            }
        })
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).adapter = orderAdapter
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_history_order).setRecyclerViewListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The page goes up before the request and is rolled back by decrementPage() if the
                // request fails.
                pageNumber++
                requestOrders()
            }
        })
    }

    override fun requestNetDatas() {
        requestOrders()
    }
}
