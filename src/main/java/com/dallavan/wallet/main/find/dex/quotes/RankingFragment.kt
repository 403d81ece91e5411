/*
 * Shows a paged ranking list of trade pairs for the current DEX coin, ten items per page, and
 * opens the K-line screen when a row is tapped. requestDatas reads the "filter" argument, builds
 * the adapter over a shared mutable list and wires up load-more. requestNetDatas, swipe refresh
 * and retry then drive loadRankings. All three share the page counter: load-more increments it
 * before the request, refresh and retry reset it to 1, and a failed or rejected response steps it
 * back through revertPage. Page 1 results replace the list, and later pages are appended.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.mode.response.dex.quotes.RankingItem
import com.dallavan.wallet.model.response.transaction.BasePageData
import java.util.Locale

class RankingFragment : BaseTabFragment() {
    companion object

    /**
     * Adapter and the list it renders are both created in requestDatas, so setFilter or
     * loadRankings running earlier would hit an uninitialized lateinit property.
     */
    private lateinit var mRankingAdapter: RankingAdapter
    private lateinit var mRankingTradePairItems: MutableList<RankingItem>

    /**
     * 1-based index of the most recently requested page.
     */
    private var page = 1
    /**
     * Label taken from the arguments or from setFilter; it fills the 24h turnover header and is
     * passed to the adapter, and stays empty until set.
     */
    private var filter = ""

    override fun getContentLayoutId(): Int = R.layout.content_rankings

    override fun initializeView() {
        super.initializeView()

        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        // Only the layout manager is set here; the adapter and the load-more listener are attached
        // in requestDatas.
        val rankingsView = mRootView.findViewById<RecyclerView>(R.id.rv_rankings)
        rankingsView.layoutManager = layoutManager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onRetryLoadData() {
        // Going back to 1 makes onSuccess clear the list instead of appending to it.
        page = 1
        loadRankings()
    }

    override fun onSwipeRefresh() {
        page = 1
        loadRankings()
    }

    override fun requestDatas() {
        super.requestDatas()
        mBundle?.let {
            // A missing key falls back to an empty string, and the header is only updated when a
            // bundle exists.
            filter = it.getString("filter") ?: ""
            mRootView.findViewById<TextView>(R.id.tx_turnover).text =
                getString(R.string.turnvoer_last_24h, filter)
        }

        mRankingTradePairItems = mutableListOf()
        mRankingAdapter = RankingAdapter(context, mRankingTradePairItems, filter)
        mRankingAdapter.setOnItemClickListener(object : RankingAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int, item: RankingItem) {
                // Returns early when ClickUtil reports a fast repeat click on this row.
                if (ClickUtil.isFastClick(itemView)) return
                KLineActivity.start(activity, item.toTradePair())
            }
        })

        val rankingsView = mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_rankings)
        rankingsView.adapter = mRankingAdapter

        rankingsView.setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
            override fun onLoadMore() {
                // Incremented before the request; if it fails, revertPage restores it, so page 3
                // failing goes back to 2 and the next scroll asks for page 3 again.
                page += 1
                loadRankings()
            }
        })
    }

    override fun requestNetDatas() {
        showProgress()
        loadRankings()
    }

    private fun loadRankings() {
        // Snapshot of the page this request asked for, so the callbacks choose clear-or-append and
        // the error view by it even if page changes meanwhile.
        val requestPage = page
        ServiceLocator.createService(ApiService2::class.java)
            .getRankings(DexConfig.getCoin().lowercase(Locale.getDefault()), page, 10)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BasePageData<RankingItem>>>(this) {
                override fun onError(throwable: ApiException?) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_rankings).finishLoading()
                    ToastUtil.show(throwable?.message)
                    // Only a failed first page shows the full error view; a failed later page
                    // keeps the loaded rows and only shows the toast.
                    if (requestPage == 1) showNetError()
                    revertPage()
                }

                override fun onSuccess(response: HttpResult<BasePageData<RankingItem>>) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    showContent()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_rankings).finishLoading()
                    // A non-zero code counts as failure: the page is rolled back and the server
                    // message is shown, while existing rows stay.
                    if (response.code == 0) {
                        val pageData = response.data
                        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_rankings)
                            .setHasMoreData(pageData.has_next)
                        if (requestPage == 1) {
                            mRankingTradePairItems.clear()
                        }
                        mRankingTradePairItems.addAll(pageData.data as MutableList<RankingItem>)
                        mRankingAdapter.refresh()
                    } else {
                        revertPage()
                        ToastUtil.show(response.message)
                    }
                }
            })
    }

    // 加载翻页后的数据错误时，需要回退一次页数
    private fun revertPage() {
        // Never goes below 1, so a failed first page leaves page at 1.
        if (page > 1) page -= 1
    }

    fun setFilter(filter: String) {
        // An empty filter is ignored, leaving the previous label and adapter filter in place.
        if (filter.isEmpty()) return
        this.filter = filter
        mRootView.findViewById<TextView>(R.id.tx_turnover).text =
            getString(R.string.turnvoer_last_24h, this.filter)
        mRankingAdapter.setFilter(filter)
    }
}
