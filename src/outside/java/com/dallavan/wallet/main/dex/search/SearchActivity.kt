/*
 * Lets the user pick a trade pair by typing a filter, by tapping one of the hot pairs fetched from
 * the server, or by reusing a pair from the local history. Text changes pass through an Rx
 * observable debounced by 200 ms, and then requestSearch pages through the server results 50 at a
 * time. The page field is shared by the text watcher, the load-more listener and the response
 * handlers. Empty input hides the result list and shows the hot and history panel again. Each pair
 * tap is routed by the from extra given to Launcher.start: 0 opens KLineActivity, 1 selects the
 * pair and posts it on EventBus, and 2 posts a KLinePairEvent, after which the screen finishes; a
 * long press toggles the pair in the custom set.
 */
package com.dallavan.wallet.main.dex.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.GridLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.BaseActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.dex.CollectManager.TradePairManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.main.dex.kline.KLineActivity
import com.dallavan.wallet.main.dex.kline.KLinePairEvent
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import kotlinx.android.synthetic.main.activity_search.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

/**
 * Search
 */
class SearchActivity : BaseActivity(), View.OnClickListener {

    /**
     * Routing code read from the "from" extra, and -1 when the extra is absent; for -1 or any
     * value other than 0, 1 and 2, each tap handler returns without acting or finishing.
     */
    private var from = -1
    /**
     * One-based page of the current search. It is reset to 1 on every text change, incremented by
     * load-more and stepped back by decrementPage when a request fails.
     */
    private var page = 1
    private lateinit var historyAdapter: HistoryAdapter
    /**
     * Same list instance the history adapter shows, so clearing it in onClick and refreshing the
     * adapter empties the view.
     */
    private lateinit var historyPairs: MutableList<TradePair>
    private lateinit var searchAdapter: SearchAdapter
    /**
     * Backing list for searchAdapter; requestSearch replaces its contents on page 1 and appends to
     * it on later pages.
     */
    private lateinit var searchPairs: MutableList<TradePair>
    /**
     * Assigned only when the hot-pairs request succeeds with code 0, and renderHotPairs reads it
     * only after that assignment.
     */
    private lateinit var hotPairs: List<TradePair>


    override fun getLayoutId(): Int = R.layout.activity_search

    override fun initData() {
        super.initData()
        from = intent.getIntExtra("from", -1)

        //交易对历史
        historyPairs = TradePairManager.loadHistory()
        historyAdapter = HistoryAdapter(this, historyPairs)
        // For a history tap with from 1, the pair is selected and then posted without being
        // recorded in history again, unlike the search and hot-pair handlers.
        historyAdapter.setPairListener(object : HistoryAdapter.HistoryPairListener {
            override fun onPairClick(position: Int, tradePair: TradePair) {
                when (from) {
                    1 -> {
                        TradePairManager.selectPair(tradePair)
                        EventBus.getDefault().post(tradePair)
                    }
                    0 -> {
                        TradePairManager.recordHistory(tradePair)
                        KLineActivity.start(this@SearchActivity, tradePair)
                    }
                    2 -> {
                        TradePairManager.recordHistory(tradePair)
                        EventBus.getDefault().post(KLinePairEvent(tradePair))
                    }
                    else -> return
                }
                // Reached only for from values 0, 1 and 2, because any other value returns first.
                finish()
            }

            // Long press toggles the pair in or out of the custom set, posts CollectChangedEvent
            // for subscribers and redraws only the pressed row.
            override fun onPairLongClick(position: Int, tradePair: TradePair) {
                if (TradePairManager.isCustom(tradePair)) {
                    TradePairManager.removeCustom(tradePair)
                    ToastUtil.show(getString(R.string.remove_from_custom))
                } else {
                    TradePairManager.addCustom(tradePair)
                    ToastUtil.show(getString(R.string.add_to_custom))
                }
                EventBus.getDefault().post(CollectChangedEvent())
                historyAdapter.updateItem(position)
            }

        })
        rv_history.adapter = historyAdapter

        //搜索
        searchPairs = mutableListOf()
        searchAdapter = SearchAdapter(this, searchPairs)
        searchAdapter.setPairListener(object : SearchAdapter.SearchPairListener {
            // Same routing as the history handler, except that with from 1 the pair is also
            // recorded in history and is posted before it is selected.
            override fun onPairClick(position: Int, tradePair: TradePair) {
                when (from) {
                    1 -> {
                        TradePairManager.recordHistory(tradePair)
                        EventBus.getDefault().post(tradePair)
                        TradePairManager.selectPair(tradePair)
                    }
                    0 -> {
                        TradePairManager.recordHistory(tradePair)
                        KLineActivity.start(this@SearchActivity, tradePair)
                    }
                    2 -> {
                        TradePairManager.recordHistory(tradePair)
                        EventBus.getDefault().post(KLinePairEvent(tradePair))
                    }
                    else -> return
                }

                finish()
            }

            override fun onPairLongClick(position: Int, tradePair: TradePair) {
                if (TradePairManager.isCustom(tradePair)) {
                    TradePairManager.removeCustom(tradePair)
                    ToastUtil.show(getString(R.string.remove_from_custom))
                } else {
                    TradePairManager.addCustom(tradePair)
                    ToastUtil.show(getString(R.string.add_to_custom))
                }
                EventBus.getDefault().post(CollectChangedEvent())
                searchAdapter.updateItem(position)
            }

        })

        rv_search.adapter = searchAdapter
        // Hot pairs are requested once in initData, and their panel keeps its content while the
        // user types because it is only hidden.
        loadHotPairs()
    }

    override fun initViews() {
        super.initViews()
        val historyLayoutManager = LinearLayoutManager(this)
        historyLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_history.layoutManager = historyLayoutManager
        // Nested scrolling is turned off so the history list scrolls with the surrounding
        // ns_hot_and_history container.
        rv_history.isNestedScrollingEnabled = false

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search.layoutManager = layoutManager

        // Starts in the hot-and-history state; the text watcher later swaps these two
        // visibilities.
        ns_hot_and_history.visibility = View.VISIBLE
        rv_search.visibility = View.GONE
    }

    override fun bindListeners() {
        super.bindListeners()
        tx_cancel.setOnClickListener(this)
        tx_clear_history.setOnClickListener(this)
        bindSearchInput()
        rv_search.setRecyclerViewListener(object : LoadMoreRecyclerView.OnLoadMoreListener {
            override fun onLoadMore() {
                // The next page is requested with the current text; if that request fails,
                // decrementPage rolls page back so the same page can be asked for again.
                page++
                val input = et_input.text.toString()
                requestSearch(input)
            }
        })
    }

    private fun bindSearchInput() {
        // Wraps the text watcher in an Observable so input can be debounced, while the watcher
        // itself still runs on every keystroke.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val watcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Reset before the debounce, so a new query always starts from page 1 even
                    // when the previous query had paged further.
                    page = 1

                    // Empty input is never emitted: results are cleared here at once and no
                    // request goes out.
                    if (TextUtils.isEmpty(s)) {
                        ns_hot_and_history.visibility = View.VISIBLE
                        rv_search.visibility = View.GONE
                        searchPairs.clear()
                        searchAdapter.refresh()
                    } else {
                        ns_hot_and_history.visibility = View.GONE
                        rv_search.visibility = View.VISIBLE
                        // The watcher stays attached after the stream is disposed at DESTROY, so
                        // each emission checks the emitter first.
                        if (!emitter.isDisposed) {
                            emitter.onNext(s.toString())
                        }
                    }
                }
            }
            et_input.addTextChangedListener(watcher)
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                // only the last input after 200 ms without typing triggers a search
                .debounce(200, TimeUnit.MILLISECONDS)
                .subscribe(object : SimpleObserver<String>() {
                    override fun onNext(t: String) {
                        // Receives only text that stayed unchanged for 200 ms; for example,
                        // quickly typing b, bt and then btc yields a single request for btc.
                        requestSearch(t)
                    }
                })
    }

    private fun requestSearch(filter: String) {
        val service = ServiceLocator.createService(ApiService::class.java)
        val chain = DexConfig.chainName().toLowerCase()
        // Page size is fixed at 50, and the chain name is lowercased before it is sent.
        service.searchPairs(chain, filter, page, 50)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                    override fun onSuccess(result: HttpResult<SearchData>?) {
                        hideLoading()
                        rv_search.loadMoreFinished()
                        // Drops a response whose filter no longer matches the input, so a slow
                        // answer for an older query cannot overwrite newer results.
                        if (filter != et_input.text.toString()) {
                            return
                        }
                        // A null result counts as a failure and steps the page back.
                        if (result == null) {
                            decrementPage()
                            return
                        }
                        if (result.code == 0) {
                            val data = result.data
                            // The server list is cast to MutableList<TradePair> before it is
                            // appended.
                            val list = data.data as MutableList<TradePair>

                            if (data.has_next) {
                                rv_search.setHasMoreData(true)
                            } else {
                                rv_search.setHasMoreData(false)
                            }

                            // Page 1 replaces earlier results and later pages append; for example,
                            // page 2 adds up to 50 more rows after the first 50.
                            if (page == 1) {
                                searchPairs.clear()
                            }
                            searchPairs.addAll(list)
                            searchAdapter.refresh()
                        } else {
                            decrementPage()
                            ToastUtil.show(result.message)
                        }
                    }

                    // A failure leaves the existing results on screen and rolls back the page
                    // number.
                    override fun onError(e: ApiException?) {
                        hideLoading()
                        rv_search.loadMoreFinished()
                        ToastUtil.show(e?.message)
                        decrementPage()
                    }

                })
    }

    /**
     * Keeps page at 1 or above: page 3 after a failed load-more goes back to 2, while page 1 stays
     * 1.
     */
    private fun decrementPage() {
        if (page > 1) {
            page--
        }
    }

    private fun loadHotPairs() {
        val service = ServiceLocator.createService(ApiService::class.java)
        val chain = DexConfig.chainName().toLowerCase()
        service.getHotPairs(chain)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                    override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                        // A null result returns before showContent, so the displayed state is left
                        // unchanged.
                        if (result == null) {
                            return
                        }
                        showContent()
                        if (result.code == 0) {
                            hotPairs = result.data
                            if (CollectionUtil.isNotEmpty(hotPairs)) {
                                renderHotPairs()
                            } else {
                                // An empty list clears any hot pairs rendered earlier.
                                gl_hot.removeAllViews()
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        // Only an error callback switches the base activity to its load-failed
                        // state; a non-zero code just shows a toast.
                        showLoadFailed()
                        ToastUtil.showError(e?.message)
                    }

                })
    }

    private fun renderHotPairs() {
        gl_hot.removeAllViews()
        // three pairs per row
        for (i in 0 until hotPairs.size) {
            val view = createHotPairView(hotPairs[i])
            val rowSpec = GridLayout.spec(i / 3)
            val columnSpec = GridLayout.spec(i % 3)
            val params = GridLayout.LayoutParams(rowSpec, columnSpec)

            when (i % 3) {
                0 -> view.gravity = Gravity.START
                1 -> view.gravity = Gravity.CENTER
                2 -> view.gravity = Gravity.END
            }

            params.bottomMargin = DensityUtil.dp2px(14.0f)
            // Each cell gets a third of the screen width after 28 dp is subtracted; with a 1080 px
            // screen and 28 dp converting to 84 px, each cell is 332 px wide.
            params.width = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(28.0f)) / 3
            gl_hot.addView(view, params)
        }
    }

    @SuppressLint("InflateParams")
    private fun createHotPairView(pair: TradePair): LinearLayout {
        // The label is stock/money in upper case; for example, stock "eth" and money "usdt" give
        // ETH/USDT.
        val pairTx = pair.stock.toUpperCase() + "/" + pair.money.toUpperCase()

        // Inflated without a parent because renderHotPairs supplies the GridLayout params when it
        // adds the view.
        val view = LayoutInflater.from(this).inflate(R.layout.view_hot_pair, null, false) as LinearLayout
        val tx = view.findViewById<TextView>(R.id.tx_hot_pair)
        val icon = view.findViewById<ImageView>(R.id.bancor_icon)
        tx.text = pairTx
        if (TradePairManager.isBancor(pair)) {
            icon.visibility = View.VISIBLE
        } else {
            icon.visibility = View.GONE
        }

        // Hot-pair taps record history for all three routes, and with from 1 the pair is selected
        // before it is posted.
        view.setOnClickListener {
            when (from) {
                1 -> {
                    TradePairManager.recordHistory(pair)
                    TradePairManager.selectPair(pair)
                    EventBus.getDefault().post(pair)
                }
                0 -> {
                    TradePairManager.recordHistory(pair)
                    KLineActivity.start(this, pair)
                }
                2 -> {
                    TradePairManager.recordHistory(pair)
                    EventBus.getDefault().post(KLinePairEvent(pair))
                }
                else -> {
                    return@setOnClickListener
                }
            }
            finish()
        }

        return view
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tx_cancel -> finish()
            R.id.tx_clear_history -> {
                // A tap that ClickUtils.isFastClick reports as fast is ignored, so a quick repeat
                // does not clear history twice.
                if (ClickUtils.isFastClick()) {
                    return
                }
                // Clears the stored history first, then the shared list and the adapter, so
                // storage and screen agree.
                TradePairManager.clearHistory()
                historyPairs.clear()
                historyAdapter.refresh()
            }
        }
    }

    /**
     * Callers pass the routing code here; 0, 1 and 2 are the only values the tap handlers act on.
     */
    companion object Launcher {

        fun start(context: Context?, from: Int) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("from", from)
            // With a null context the intent is built but never started.
            context?.startActivity(intent)
        }

    }
}
