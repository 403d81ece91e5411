/*
 * Shows a paged list of trade pairs loaded from ApiService for the coin from DexConfig, split into
 * pairs that CollectManager reports as CET pairs or CET based and all other pairs, both shown by
 * one AllQuotesAdapter. Three header columns set sortField and sortOrder; each tap re-sorts the
 * loaded rows locally, resets page to 1 and requests again with the new sort sent to the server.
 * requestDatas must run before any tap, load-more or response, because it creates the lists and
 * adapter behind the lateinit fields. page is shared state: load-more raises it, refresh, retry
 * and sorting reset it to 1, and failed requests step it back.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.quotes.AllTradePairData
import java.util.Collections
import java.util.Locale

/**
 * Implements View.OnClickListener for the three sort headers that registerListener attaches; taps
 * on any other view id match no branch and do nothing.
 */
class AllQuotesFragment : BaseTabFragment(), View.OnClickListener {

    /**
     * Receives the TradePair of a tapped row, passed on from the adapter's item listener after the
     * ClickUtil.isFastClick check.
     */
    interface OnPairClickListener {
        fun onPairClick(tradePair: TradePair)
    }

    /**
     * Stays null until setOnPairClickListener is called; row taps before that are dropped by the
     * safe call.
     */
    private var listener: OnPairClickListener? = null

    fun setOnPairClickListener(listener: OnPairClickListener) {
        this.listener = listener
    }

    //0、成交额 1、最新价格 2、涨跌幅
    private var sortField = -1

    //排序方式 -1、降序 1、升序
    private var sortOrder = -1

    /**
     * One-based page number sent to getAllTradePairs with a page size of 10. A response for page 1
     * replaces both lists, and a response for any later page appends to them.
     */
    private var page = 1

    /**
     * Created in requestDatas; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mAllQuotesAdapter: AllQuotesAdapter
    /**
     * Filled by onSuccess, sorted in place by sortPairs, and shown through the adapter after
     * refresh().
     */
    private lateinit var mHasCetTradePairItems: MutableList<TradePair>
    private lateinit var mNotCetTradePairItems: MutableList<TradePair>

    /**
     * Sorts each list on its own, so CET rows and other rows never mix. With sortField -1 both
     * lists keep the server's order. Values are compared as decimal strings through
     * BigDecimalUtil, and a null pair or field counts as "0".
     */
    private fun sortPairs() {
        if (sortField == -1) {
            return
        }
        Collections.sort(mHasCetTradePairItems, object : Comparator<TradePair> {
            override fun compare(o1: TradePair?, o2: TradePair?): Int {
                // The -1 default is never used, because sortField is always 0, 1 or 2 once the
                // early return is passed.
                var value = -1
                when (sortField) {
                    0 -> {
                        value = BigDecimalUtil.compare(o1?.total ?: "0", o2?.total ?: "0")
                    }

                    1 -> {
                        value =
                            BigDecimalUtil.compare(o1?.cet_price ?: "0", o2?.cet_price ?: "0")
                    }

                    2 -> {
                        value = BigDecimalUtil.compare(o1?.quote ?: "0", o2?.quote ?: "0")
                    }
                }

                // Equal values return 0. Otherwise sortOrder 1 maps a positive comparison to 1
                // (ascending). Any other sortOrder inverts the result (descending). For example,
                // totals "5" and "3" give value 1: ascending returns 1 and descending returns -1.
                return if (value == 0) 0 else if (sortOrder == 1) {
                    if (value >= 0) {
                        1
                    } else {
                        -1
                    }
                } else {
                    if (value < 0) {
                        1
                    } else {
                        -1
                    }
                }
            }
        })

        // Uses the same field choice and direction mapping as the comparator above, applied to the
        // non-CET list.
        Collections.sort(mNotCetTradePairItems, object : Comparator<TradePair> {
            override fun compare(o1: TradePair?, o2: TradePair?): Int {
                var value = -1
                when (sortField) {
                    0 -> {
                        value = BigDecimalUtil.compare(o1?.total ?: "0", o2?.total ?: "0")
                    }

                    1 -> {
                        value =
                            BigDecimalUtil.compare(o1?.cet_price ?: "0", o2?.cet_price ?: "0")
                    }

                    2 -> {
                        value = BigDecimalUtil.compare(o1?.quote ?: "0", o2?.quote ?: "0")
                    }
                }

                return if (value == 0) 0 else if (sortOrder == 1) {
                    if (value >= 0) {
                        1
                    } else {
                        -1
                    }
                } else {
                    if (value < 0) {
                        1
                    } else {
                        -1
                    }
                }
            }
        })
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_all_quotes
    }

    /**
     * Only the vertical layout manager is set here; the adapter and the load-more listener are
     * attached later in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rv_all_quotes).layoutManager =
            linearLayoutManager
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_turnover -> {
                // Returns before any change when ClickUtil.isFastClick is true, so sortField,
                // sortOrder, page and the icons are left as they were.
                if (ClickUtil.isFastClick) {
                    return
                }

                // Tapping the active column flips the direction. Tapping a different column keeps
                // the current sortOrder: after turnover ascending, a tap on last price sorts it
                // ascending too. Because sortOrder starts at -1, the first tap on any column sorts
                // it descending.
                if (sortField == 0) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortField = 0
                    // unsorted icon on the other columns
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(2131230948))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(2131230948))
                }

                // icon of the current sort direction
                when (sortOrder) {
                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }

                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }
                }

                // Re-sorts what is already loaded, then reloads from the first page so later pages
                // follow the new sortField and sortOrder on the server.
                sortPairs()
                mAllQuotesAdapter.refresh()
                // Must be set before requestPairs so that the response counts as page 1 and
                // replaces the rows instead of appending to them.
                page = 1
                requestPairs()
            }

            // Same steps as the turnover branch, with sortField 1 for the last price column.
            R.id.ll_last_price -> {
                if (ClickUtil.isFastClick) {
                    return
                }

                if (sortField == 1) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortField = 1
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(2131230948))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                        .setDrawableRight(context?.getDrawable(2131230948))
                }

                when (sortOrder) {
                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }

                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }
                }

                sortPairs()
                mAllQuotesAdapter.refresh()
                page = 1
                requestPairs()
            }

            // Same steps as the turnover branch, with sortField 2 for the quote column.
            R.id.ll_quote -> {
                if (ClickUtil.isFastClick) {
                    return
                }

                if (sortField == 2) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortField = 2
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                        .setDrawableRight(context?.getDrawable(2131230948))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                        .setDrawableRight(context?.getDrawable(2131230948))
                }

                when (sortOrder) {
                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }

                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }
                }

                sortPairs()
                mAllQuotesAdapter.refresh()
                page = 1
                requestPairs()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Reloads from the first page, so a success replaces the rows and a failure shows the error
     * view again.
     */
    override fun onRetryLoadData() {
        page = 1
        requestPairs()
    }

    /**
     * Reloads the first page; both request callbacks call onSwipeRefreshComplete, so the refresh
     * indicator stops on success and on error.
     */
    override fun onSwipeRefresh() {
        page = 1
        requestPairs()
    }

    override fun registerListener() {
        super.registerListener()
        mRootView.findViewById<LinearLayout>(R.id.ll_turnover).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_last_price).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_quote).setOnClickListener(this)
    }

    /**
     * Builds new lists and a new adapter on every call, so any rows loaded before are dropped.
     * Load-more is wired here, and the header icons are restored from the current sort state.
     */
    override fun requestDatas() {
        super.requestDatas()
        mHasCetTradePairItems = ArrayList()
        mNotCetTradePairItems = ArrayList()
        mAllQuotesAdapter = AllQuotesAdapter(context, mHasCetTradePairItems, mNotCetTradePairItems)
        mAllQuotesAdapter.setOnItemClickListener(object : AllQuotesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, tradePair: TradePair) {
                if (ClickUtil.isFastClick) {
                    return
                }

                listener?.onPairClick(tradePair)
            }
        })
        mRootView.findViewById<RecyclerView>(R.id.rv_all_quotes).adapter = mAllQuotesAdapter
        mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
            .setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
                override fun onLoadMore() {
                    // page is raised before the request, and onError or a non-zero result code
                    // steps it back through rollBackPage, so a failed page can be asked for again.
                    page += 1
                    requestPairs()
                }
            })

        // Brings the header icons in line with sortField and sortOrder when the view is built
        // again. sortOrder is only ever -1 or 1, so each inner when covers every case. The else
        // branch covers sortField -1, when no column is active.
        when (sortField) {
            0 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(2131230948))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(2131230948))

                when (sortOrder) {
                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }

                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }
                }
            }

            1 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(2131230948))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(2131230948))

                when (sortOrder) {
                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }

                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }
                }
            }

            2 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(2131230948))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(2131230948))

                when (sortOrder) {
                    1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                            .setDrawableRight(context?.getDrawable(2131230881))
                    }

                    -1 -> {
                        mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                            .setDrawableRight(context?.getDrawable(2131230880))
                    }
                }
            }

            else -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover)
                    .setDrawableRight(context?.getDrawable(2131230948))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price)
                    .setDrawableRight(context?.getDrawable(2131230948))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote)
                    .setDrawableRight(context?.getDrawable(2131230948))
            }
        }
    }

    /**
     * The progress shown here is dismissed in both request callbacks.
     */
    override fun requestNetDatas() {
        showProgress()
        requestPairs()
    }

    private fun requestPairs() {
        // Captures page when the request is made, so the callbacks choose between clearing and
        // appending, and decide whether to show the error view, based on the page this request
        // asked for, even if page changes before the response arrives.
        val requestPage = page
        val apiService = ServiceLocator.createService(ApiService::class.java)
        // Sends the coin lowercased with the default locale, then sortField (-1 when no column is
        // chosen), sortOrder, the page and a page size of 10.
        apiService.getAllTradePairs(
            DexConfig.getCoin().lowercase(Locale.getDefault()),
            sortField, sortOrder, page, 10
        )
            .compose(ServiceLocator.forProvider(this@AllQuotesFragment))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<AllTradePairData>>(this) {

                // Every loading indicator is stopped and the message is shown as a toast. The full
                // error view appears only for a first-page request; a failed later page keeps the
                // rows already shown.
                override fun onError(e: ApiException?) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                        .finishLoading()
                    ToastUtil.show(e?.message)
                    if (requestPage == 1) {
                        showNetError()
                    }
                    rollBackPage()
                }

                override fun onSuccess(result: HttpResult<AllTradePairData>?) {
                    dismissProgressDialog()
                    onSwipeRefreshComplete()
                    showContent()
                    mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                        .finishLoading()
                    // A null result stops the loading indicators, but the lists stay unchanged and
                    // page is not stepped back.
                    if (result == null) {
                        return
                    }

                    // Only code 0 is treated as success. Any other code shows result.message as a
                    // toast and steps page back, just as onError does.
                    if (result.code == 0) {
                        val data = result.data
                        // has_next tells the LoadMoreRecyclerView whether to offer another page.
                        if (data.has_next) {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                                .setHasMoreData(true)
                        } else {
                            mRootView.findViewById<LoadMoreRecyclerView>(R.id.rv_all_quotes)
                                .setHasMoreData(false)
                        }
                        // A later page is appended and then the whole list is sorted again by
                        // sortPairs. For example, if page 1 held totals 9 and 4 under a descending
                        // sort and page 2 brings 7, the result is 9, 7, 4, not 9, 4, 7.
                        if (requestPage == 1) {
                            mHasCetTradePairItems.clear()
                            mNotCetTradePairItems.clear()
                        }
                        // A pair goes into the CET list when either isCetPair or isCetBased
                        // returns true; all other pairs go into the second list.
                        for (pair in data.data) {
                            if (CollectManager.isCetPair(pair) || CollectManager.isCetBased(
                                    pair
                                )
                            ) {
                                mHasCetTradePairItems.add(pair)
                            } else {
                                mNotCetTradePairItems.add(pair)
                            }
                        }
                        sortPairs()
                        mAllQuotesAdapter.refresh()
                    } else {
                        rollBackPage()
                        ToastUtil.show(result.message)
                    }
                }
            })
    }

    /**
     * Never lets page fall below 1. For example, if page 3 fails, page goes back to 2, so the next
     * load-more asks for page 3 again; a failure on page 1 leaves page at 1.
     */
    private fun rollBackPage() {
        if (page > 1) {
            page -= 1
        }
    }

    companion object {
    }
}
