/*
 * Shows the user's collected trade pairs in a list fetched from the quotes API, with three column
 * headers that sort the list by turnover amount, last price or quote. requestDatas creates the
 * backing list and adapter. requestNetDatas, a swipe, a retry or a CollectChangedEvent then lead
 * to loadQuotes, which replaces the list contents, sorts them and refreshes the adapter. The
 * fields sortType and sortOrder are shared by onClick, resetSortArrows and sortQuotes, so the
 * header arrows and the row order are driven by the same state. Because adapter and quotesItems
 * are lateinit, requestDatas must run before any load result, header click or EventBus event
 * touches them.
 */
package com.dallavan.wallet.main.dex.quotes

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.TextWithDrawableView
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.event.LegalUnitEvent
import com.dallavan.wallet.main.dex.search.SearchActivity
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.rate.CurrencyItem
import com.dallavan.wallet.util.BigDecimalUtil
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

/**
 * Acts as the click listener for the three sort headers and the add button, and as an EventBus
 * subscriber for collect, currency and legal-unit changes.
 */
class CustomQuotesFragment : BaseTabFragment(), View.OnClickListener {

    /**
     * Created in requestDatas. Calling refresh earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: CustomQuotesAdapter
    /**
     * This same list instance is handed to the adapter, so it is cleared, filled and sorted in
     * place. Reassigning the field after requestDatas would detach it from what the adapter shows.
     */
    private lateinit var quotesItems: MutableList<TradePair>
    /**
     * When no callback is set, item taps are silently dropped.
     */
    private var operateCallback: CustomOperateCallback? = null
    private var cache: HashMap<Int, View>? = null
    /**
     * -1 means unsorted (server order), 0 sorts by amount, 1 by close and 2 by quote. Only onClick
     * and the two reset paths change it.
     */
    private var sortType = -1
    /**
     * 1 means ascending and -1 descending. It is not reset when the column changes or on refresh.
     * For example, if last price was left ascending (1) and turnover is then tapped, turnover
     * starts ascending with the blue_up arrow.
     */
    private var sortOrder = -1

    companion object

    interface CustomOperateCallback {
        fun onPairSelected(tradePair: TradePair)
    }

    fun clearCache() {
        cache?.clear()
    }

    fun setOperateCallback(onCustomOperateCallback: CustomOperateCallback) {
        this.operateCallback = onCustomOperateCallback
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_custom_quotes
    }

    /**
     * Sets up a vertical list with nested scrolling off and a fixed size. The adapter is attached
     * later, in requestDatas.
     */
    override fun initializeView() {
        super.initializeView()
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).layoutManager = manager
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).isNestedScrollingEnabled = false
        //优化recyclerView的性能表现
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).setHasFixedSize(true)
    }

    /**
     * Each header branch follows the same pattern: debounce, update the sort state, redraw the
     * arrows, sort in place, then refresh.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_last_price -> {
                // Repeated taps within ClickUtils' fast-click window are ignored, so one tap flips
                // the direction only once.
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                // Tapping the active column flips the direction. Tapping a new column only
                // switches sortType and greys the other two arrows, keeping the current sortOrder.
                // From the initial -1/-1, the first tap sorts descending.
                if (sortType == 1) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 1
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                // sortOrder only ever holds 1 or -1, so one of these branches always repaints the
                // active arrow.
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                // The sort must come before refresh so that the adapter redraws the reordered
                // list.
                sortQuotes()
                adapter.refresh()
            }
            R.id.ll_turnover -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                if (sortType == 0) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 0
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                sortQuotes()
                adapter.refresh()
            }
            R.id.ll_quote -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                if (sortType == 2) {
                    sortOrder = if (sortOrder == 1) -1 else 1
                } else {
                    sortType = 2
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                    mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                }
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
                sortQuotes()
                adapter.refresh()
            }
            R.id.tx_add_custom -> {
                if (ClickUtils.isFastClick(v)) {
                    return
                }
                // This guards the context!! below, which would throw once the fragment is
                // detached.
                if (isAdded) {
                    SearchActivity.launch(context!!, 0)
                }
            }
        }
    }

    /**
     * This drops the view cache together with the view hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onRetryLoadData() {
        loadQuotes()
    }

    /**
     * A pull-to-refresh drops the column sort, so the reloaded list keeps server order with all
     * arrows grey. sortOrder is kept for the next header tap.
     */
    override fun onSwipeRefresh() {
        sortType = -1
        resetSortArrows()
        loadQuotes()
    }

    /**
     * The spinner is switched on by hand here because no swipe started this refresh. Sorting is
     * reset the same way as in onSwipeRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollect(updateCollectEvent: CollectChangedEvent) {
        //更新和排序都是刷新操作
        mSwipeRefreshLayout.isRefreshing = true
        sortType = -1
        resetSortArrows()
        loadQuotes()
    }

    /**
     * EventBus routes by event type, so this receives any posted Map. An empty map causes no
     * redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCurrencies(currencyItemsMap: Map<String, CurrencyItem>) {
        if (CollectionUtil.isNotEmpty(currencyItemsMap)) {
            adapter.refresh()
        }
    }

    /**
     * This only redraws the rows; no new data is requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateLegalUnit(legalUnitEvent: LegalUnitEvent?) {
        if (legalUnitEvent != null) {
            adapter.refresh()
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_turnover).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_last_price).setOnClickListener(this)
        mRootView.findViewById<LinearLayout>(R.id.ll_quote).setOnClickListener(this)
        mRootView.findViewById<TextView>(R.id.tx_add_custom).setOnClickListener(this)
    }

    /**
     * Builds the empty list and adapter, wires item taps to operateCallback and paints the arrows
     * to match the current sortType.
     */
    override fun requestDatas() {
        super.requestDatas()
        quotesItems = mutableListOf()
        adapter = CustomQuotesAdapter(context, quotesItems)
        adapter.setOnItemClickListener(object : CustomQuotesAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, tradePair: TradePair) {
                // This is the view-less fast-click check, so rapid taps on different rows are also
                // suppressed.
                if (ClickUtils.isFastClick()) {
                    return
                }
                operateCallback?.onPairSelected(tradePair)
            }
        })
        mRootView.findViewById<RecyclerView>(R.id.rv_custom_quotes).adapter = adapter
        resetSortArrows()
    }

    /**
     * Only the first network load shows the progress view. Later loads go through the swipe, retry
     * or collect paths.
     */
    override fun requestNetDatas() {
        showProgress()
        loadQuotes()
    }

    /**
     * Redraws every header arrow from sortType and sortOrder. With -1 or any other value, all
     * three arrows turn grey.
     */
    private fun resetSortArrows() {
        when (sortType) {
            0 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            1 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            2 -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                when (sortOrder) {
                    -1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.blue_down))
                    1 -> mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.blue_up))
                }
            }
            else -> {
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_tx_turnover).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_last_price).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
                mRootView.findViewById<TextWithDrawableView>(R.id.tx_quote).setDrawableRight(context?.getDrawable(R.drawable.gray_down))
            }
        }
    }

    /**
     * When no pairs are collected, getCollectPairs may return null, and the request is still sent
     * with an empty array. The quote asset is lowercased before it is sent.
     */
    private fun loadQuotes() {
        val defaultPairs = CollectManager.TradePairManager.getCollectPairs() ?: arrayOf()
        ServiceLocator.createService(ApiService::class.java)
                .getQuotes(DexConfig.getQuoteAsset().toLowerCase(), defaultPairs)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                    // The loading indicators are cleared before the result is inspected, so they
                    // also stop for a null or failed result. A null result leaves the list
                    // untouched.
                    override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                        showContent()
                        onSwipeRefreshComplete()
                        dismissProgressDialog()
                        if (result == null) {
                            return
                        }
                        // A code of 0 counts as success: the list contents are replaced (null data
                        // empties the list) and the current sort is re-applied. Any other code
                        // only shows the server message and keeps the old rows.
                        if (result.code == 0) {
                            val tradePairs = result.data
                            this@CustomQuotesFragment.quotesItems.clear()
                            this@CustomQuotesFragment.quotesItems.addAll(tradePairs.orEmpty())
                            sortQuotes()
                            adapter.refresh()
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    // On a transport or API error the old rows stay in the list while the
                    // network-error state and a toast are shown.
                    override fun onError(e: ApiException?) {
                        showNetError()
                        onSwipeRefreshComplete()
                        dismissProgressDialog()
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * With sortType -1 the list keeps the order the server returned. Collections.sort is stable,
     * so rows that compare equal keep their server order.
     */
    private fun sortQuotes() {
        if (sortType == -1) {
            return
        }
        Collections.sort(quotesItems, object : Comparator<TradePair> {
            override fun compare(o1: TradePair?, o2: TradePair?): Int {
                var result = -1
                when (sortType) {
                    0 -> {
                        // A null pair or field is compared as "0". For example, if
                        // BigDecimalUtil.compare returns a negative value for o1 against o2 and
                        // sortOrder is -1, the comparator returns 1, so o2 is placed before o1.
                        result = BigDecimalUtil.compare(o1?.amount ?: "0", o2?.amount ?: "0")
                    }
                    1 -> {
                        result = BigDecimalUtil.compare(o1?.close ?: "0", o2?.close ?: "0")
                    }
                    2 -> {
                        result = BigDecimalUtil.compare(o1?.quote ?: "0", o2?.quote
                                ?: "0")
                    }
                }
                // Maps the comparison to 1, -1 or 0. When sortOrder is 1 the order is ascending.
                // Otherwise it is descending. Equal values compare as 0 and keep their order.
                return if (result == 0) 0 else if (sortOrder == 1) {
                    if (result >= 0) 1 else -1
                } else {
                    if (result < 0) 1 else -1
                }
            }
        })
    }
}
