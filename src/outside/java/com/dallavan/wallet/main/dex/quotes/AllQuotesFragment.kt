/*
 * Shows the market's trade pairs as a paged list, ten per request, split into pairs that have CET
 * as base or quote and all other pairs. The user sorts the list by turnover, last price or quote
 * by tapping the column headers. requestDatas must run first, because it creates both lists and
 * the adapter that the loader and the sorter use. loadQuotes sends the current market, sort field,
 * sort order and page. On success, page 1 replaces both lists and later pages append to them, then
 * both lists are sorted locally and the adapter is refreshed. Swipe refresh, retry and sort
 * changes restart at page 1, load-more advances the page, and a failed load steps it back.
 */
package com.dallavan.wallet.main.dex.quotes

import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.TradePairManager
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.quotes.AllTradePairData
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.ToastUtil
import java.util.Collections

class AllQuotesFragment : BaseTabFragment(), View.OnClickListener {
    /**
     * Pairs for which TradePairManager reports CET as base or quote. The list is created in
     * requestDatas and cleared only when page 1 loads successfully.
     */
    private lateinit var mHasCetTradePairItems: MutableList<TradePair>
    /**
     * All other pairs, kept under the same rules as mHasCetTradePairItems.
     */
    private lateinit var mNotCetTradePairItems: MutableList<TradePair>
    /**
     * Receives the tapped pair. It stays null until setOnTradePairSelectedListener is called, and
     * until then row taps go nowhere.
     */
    private var listener: OnTradePairSelectedListener? = null

    /**
     * Sort field sent to the server and used by sortTradePairs: 0 is turnover (total), 1 is last
     * price (cet_price) and 2 is quote. The start value -1 means no local sort and all three
     * header arrows gray.
     */
    private var sortType = -1
    // 1 sorts ascending, -1 descending
    private var sortOrder = -1

    /**
     * 1-based page of the next or in-flight request. onLoadMore raises it before the request and
     * revertPage lowers it after a failure.
     */
    private var page = 1
    private lateinit var mAllQuotesAdapter: AllQuotesAdapter

    /**
     * Requests one page of ten pairs for the lower-cased market under the current sort and merges
     * the result into the two lists. Both the success and the error handler stop the progress
     * dialog, the swipe and the load-more indicator first.
     */
    private fun loadQuotes() {
        // The page is captured now because page can change before the response arrives, through
        // another load-more or a reset. The replace-or-append choice and the net-error screen both
        // follow the page this request asked for.
        val requestedPage = page
        ServiceLocator.createService(ApiService::class.java)
            .getAllTradePairs(
                DexConfig.getMarket().toLowerCase(),
                sortType,
                sortOrder,
                page,
                10
            )
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AllTradePairData>>(this) {
                override fun onSuccess(result: HttpResult<AllTradePairData>?) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    showContent()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                        .finishLoadMore()
                    // A null result stops here without reverting page.
                    if (result == null) {
                        return
                    }
                    // Any non-zero code counts as a failure: page is stepped back and the server
                    // message is shown.
                    if (result.code == 0) {
                        val data = result.data
                        // has_next decides whether reaching the end of the list may fire
                        // onLoadMore again.
                        if (data.has_next) {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                                .setHasMoreData(true)
                        } else {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                                .setHasMoreData(false)
                        }
                        // Page 1 replaces the rows; later pages append to the rows already there.
                        if (requestedPage == 1) {
                            mHasCetTradePairItems.clear()
                            mNotCetTradePairItems.clear()
                        }
                        // Pairs involving CET are listed apart from the others
                        for (item in data.data) {
                            if (TradePairManager.isCetBase(item)
                                || TradePairManager.isCetQuote(item)
                            ) {
                                mHasCetTradePairItems.add(item)
                            } else {
                                mNotCetTradePairItems.add(item)
                            }
                        }
                        // Both whole lists are re-sorted, so appended rows are merged into order
                        // rather than left at the end.
                        sortTradePairs()
                        mAllQuotesAdapter.refresh()
                        return
                    }
                    revertPage()
                    ToastUtil.show(result.message)
                }

                // Network or API failure: the same indicator cleanup as on success, then the error
                // message.
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                        .finishLoadMore()
                    ToastUtil.show(e?.message)
                    // Only a failed first page swaps in the net-error screen; a failed later page
                    // keeps the rows already shown.
                    if (requestedPage == 1) {
                        showNetError()
                    }
                    revertPage()
                }
            })
    }

    /**
     * Undoes the increment made by onLoadMore, so the next load-more asks for the same page again.
     * For example, if page 3 fails, page becomes 2 and the next scroll requests 3 again. It never
     * goes below 1.
     */
    private fun revertPage() {
        if (page > 1) {
            page--
        }
    }

    /**
     * Sorts each list separately by the field sortType picks, reading a null pair or null field as
     * "0", so CET pairs and other pairs are never mixed. With sortType -1 the order from the
     * server is kept.
     */
    private fun sortTradePairs() {
        if (sortType == -1) {
            return
        }
        // The comparison is squashed to -1, 0 or 1. With sortOrder 1 the sign of
        // BigDecimalUtil.compare is kept (ascending); otherwise it is flipped. For example, under
        // sortOrder -1 a positive compare of p0's total against p1's becomes -1, so p0 is placed
        // first.
        Collections.sort(mHasCetTradePairItems) { p0, p1 ->
            var result = when (sortType) {
                0 -> {
                    val ret = BigDecimalUtil.compare(
                        p0?.total ?: "0",
                        p1?.total ?: "0"
                    )
                    ret
                }
                1 -> BigDecimalUtil.compare(
                    p0?.cet_price ?: "0",
                    p1?.cet_price ?: "0"
                )
                2 -> BigDecimalUtil.compare(p0?.quote ?: "0", p1?.quote ?: "0")
                else -> -1
            }
            if (sortOrder == 1) {
                result = if (result > 0) {
                    1
                } else if (result < 0) {
                    -1
                } else {
                    0
                }
            } else {
                result = if (result < 0) {
                    1
                } else if (result > 0) {
                    -1
                } else {
                    0
                }
            }
            result
        }
        // The same comparator, applied to the non-CET list.
        Collections.sort(mNotCetTradePairItems) { p0, p1 ->
            var result = when (sortType) {
                0 -> {
                    val ret = BigDecimalUtil.compare(
                        p0?.total ?: "0",
                        p1?.total ?: "0"
                    )
                    ret
                }
                1 -> BigDecimalUtil.compare(
                    p0?.cet_price ?: "0",
                    p1?.cet_price ?: "0"
                )
                2 -> BigDecimalUtil.compare(p0?.quote ?: "0", p1?.quote ?: "0")
                else -> -1
            }
            if (sortOrder == 1) {
                result = if (result > 0) {
                    1
                } else if (result < 0) {
                    -1
                } else {
                    0
                }
            } else {
                result = if (result < 0) {
                    1
                } else if (result > 0) {
                    -1
                } else {
                    0
                }
            }
            result
        }
    }

    fun setOnTradePairSelectedListener(listener: OnTradePairSelectedListener) {
        this.listener = listener
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_all_quotes
    }

    /**
     * Only the layout manager is set here; the adapter is attached later in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes).layoutManager =
            layoutManager
    }

    /**
     * Each header row either flips or switches the sort in onClick.
     */
    override fun registerListener() {
        super.registerListener()
        mRootView.findViewById<LinearLayout>(R.id.ll_turnover).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_last_price).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_quote).setOnClickListener(this)
    }

    /**
     * Creates the two lists and the adapter before any load, since loadQuotes and sortTradePairs
     * use these lateinit fields. Calling it again replaces them with new empty lists and a new
     * adapter.
     */
    override fun requestDatas() {
        super.requestDatas()

        mHasCetTradePairItems = ArrayList()
        mNotCetTradePairItems = ArrayList()
        mAllQuotesAdapter = AllQuotesAdapter(context, mHasCetTradePairItems, mNotCetTradePairItems)
        // Row taps inside ClickUtils' fast-click window are dropped before they reach listener.
        mAllQuotesAdapter.setOnItemClickListener(object : com.dallavan.wallet.main.dex.quotes.AllQuotesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, tradePair: TradePair) {
                if (ClickUtils.isFastClick()) {
                    return
                }
                listener?.onTradePairSelected(tradePair)
            }
        })
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes).adapter = mAllQuotesAdapter
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
            .setRecyclerViewListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
                // page is raised before the request; revertPage takes it back if the request
                // fails.
                override fun onLoadMore() {
                    page++
                    loadQuotes()
                }
            })
        // Brings the header arrows in line with the current sort. The active column shows
        // blue_down for sortOrder -1 and blue_up otherwise, and the rest show gray_down. With no
        // sort all three are gray.
        when (sortType) {
            0 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(
                        context?.getDrawable(
                            if (sortOrder == -1) R.drawable.blue_down else R.drawable.blue_up
                        )
                    )
            }
            1 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(
                        context?.getDrawable(
                            if (sortOrder == -1) R.drawable.blue_down else R.drawable.blue_up
                        )
                    )
            }
            2 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(
                        context?.getDrawable(
                            if (sortOrder == -1) R.drawable.blue_down else R.drawable.blue_up
                        )
                    )
            }
            else -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
            }
        }
    }

    /**
     * The first load shows the progress view and uses whatever page holds, which is 1 at start.
     */
    override fun requestNetDatas() {
        showProgress()
        loadQuotes()
    }

    /**
     * Refresh restarts at page 1, so the success handler replaces both lists instead of appending.
     */
    override fun onSwipeRefresh() {
        page = 1
        loadQuotes()
    }

    /**
     * Retry after the net-error screen also restarts at page 1.
     */
    override fun onRetryLoadData() {
        page = 1
        loadQuotes()
    }

    /**
     * Tapping the active column flips sortOrder. Tapping another column makes it active and grays
     * the other two arrows but keeps sortOrder, so ascending turnover followed by a tap on last
     * price gives ascending last price. The active column's arrow is then set blue according to
     * sortOrder.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_turnover -> {
                // Rapid repeat taps inside ClickUtils' window are ignored, so one quick double tap
                // does not flip the order twice.
                if (ClickUtils.isFastClick()) {
                    return
                }
                if (sortType == 0) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 0
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .apply {
                        if (sortOrder == -1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_down))
                        } else if (sortOrder == 1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_up))
                        }
                    }
            }
            R.id.ll_last_price -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                if (sortType == 1) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 1
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .apply {
                        if (sortOrder == -1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_down))
                        } else if (sortOrder == 1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_up))
                        }
                    }
            }
            R.id.ll_quote -> {
                if (ClickUtils.isFastClick()) {
                    return
                }
                if (sortType == 2) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 2
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .apply {
                        if (sortOrder == -1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_down))
                        } else if (sortOrder == 1) {
                            setDrawableRight(this@AllQuotesFragment.context?.getDrawable(R.drawable.blue_up))
                        }
                    }
            }
            else -> return
        }
        // Changing the sort re-sorts the rows already loaded, then reloads from page 1 under the new sort.
        sortTradePairs()
        mAllQuotesAdapter.refresh()
        page = 1
        loadQuotes()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object

    /**
     * Implemented by the host to learn which pair was tapped, after the fast-click filter.
     */
    interface OnTradePairSelectedListener {
        fun onTradePairSelected(tradePair: TradePair)
    }
}
