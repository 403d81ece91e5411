/*
 * A search screen for DEX trading pairs. While the input is empty, it shows hot pairs in a
 * three-column grid and the locally kept history list; once the user types, it switches to a paged
 * result list. Text changes feed an Observable that is debounced before requestSearch calls the
 * WalletApi search endpoint, and load-more bumps the shared `page` counter and asks again for the
 * same text. requestData must have run before any typing, because it creates searchPairs and the
 * adapters that the watcher and responses touch. Picking a pair from any list either opens the
 * k-line page or posts the pair on EventBus, depending on `from`, and then finishes.
 */
package com.dallavan.wallet.main.find.dex.search

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import com.dallavan.wallet.R
import com.dallavan.wallet.api.WalletApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.AutofitTextView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.kline.KLineActivity
import com.dallavan.wallet.main.find.dex.kline.UpdateKlineTradePairEvent
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus

class SearchActivity : BaseActionbarActivity(), View.OnClickListener {
    /**
     * Each of these getters runs findViewById again on every read; nothing is cached.
     */
    private val rv_history: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_history)
    private val rv_search: LoadMoreRecyclerView get() = findViewById(R.id.rv_search)
    private val ns_hot_and_history: View get() = findViewById(R.id.ns_hot_and_history)
    private val tx_cancel: View get() = findViewById(R.id.tx_cancel)
    private val tx_clear_history: View get() = findViewById(R.id.tx_clear_history)
    private val et_input: android.widget.EditText get() = findViewById(R.id.et_input)
    private val gl_hot: GridLayout get() = findViewById(R.id.gl_hot)

    /**
     * These lateinit fields are assigned in requestData; hotPairs is set only after a successful
     * hot-pair response with code 0.
     */
    private lateinit var historyAdapter: HistoryAdapter
    private lateinit var historyPairs: MutableList<TradePair>
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchPairs: MutableList<TradePair>
    private lateinit var hotPairs: List<TradePair>
    /**
     * This is the 1-based result page for the current query. A text change resets it to 1,
     * load-more increments it, and setSafePage steps it back after a failed page.
     */
    private var page = 1
    // Where the search was opened from: 0 opens the k-line page, 1 and 2 post the chosen pair back
    private var from = -1

    companion object SearchNavigator {
        /**
         * The "from" value travels as an Intent extra and is read back in requestData; with a null
         * context nothing is started.
         */
        fun start(context: Context?, from: Int) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("from", from)
            context?.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dex_search
    }

    /**
     * The screen starts in the "no query" state, with hot and history visible and the result list
     * hidden.
     */
    override fun initializeView() {
        super.initializeView()
        // the screen's own search bar stands in for the title bar
        mTitleBar.visibility = View.GONE

        val historyLayoutManager = LinearLayoutManager(this)
        historyLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_history.layoutManager = historyLayoutManager
        rv_history.isNestedScrollingEnabled = false

        val searchLayoutManager = LinearLayoutManager(this)
        searchLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search.layoutManager = searchLayoutManager
        ns_hot_and_history.visibility = View.VISIBLE
        rv_search.visibility = View.GONE
    }

    override fun registerListener() {
        super.registerListener()
        tx_cancel.setOnClickListener(this)
        tx_clear_history.setOnClickListener(this)
        addFilterWatcher()
    }

    private fun addFilterWatcher() {
        // The text watcher is only registered when the Observable is subscribed. Empty text
        // restores the hot/history view at once without passing through debounce. Non-empty text
        // is emitted, and debounce forwards only the last value after 100 ms of quiet. For
        // example, typing "e", "et" and "eth" quickly yields one request, for "eth".
        Observable.create(ObservableOnSubscribe<String> { subscriber ->
            et_input.addTextChangedListener(object : SimpleTextWatcher() {

                override fun afterTextChanged(editable: Editable?) {
                    // Every edit, including clearing the text, starts the next request from the
                    // first page.
                    page = 1
                    if (TextUtils.isEmpty(editable)) {
                        ns_hot_and_history.visibility = View.VISIBLE
                        rv_search.visibility = View.GONE
                        // Clearing here works with the stale-response check: a late response whose
                        // query differs from the now-empty input is dropped.
                        searchPairs.clear()
                        searchAdapter.refresh()
                    } else {
                        ns_hot_and_history.visibility = View.GONE
                        rv_search.visibility = View.VISIBLE
                        // This guard stops emitting into the Observable once it has been disposed.
                        if (!subscriber.isDisposed) {
                            subscriber.onNext(editable.toString())
                        }
                    }
                }
            })
        }).debounce(100, TimeUnit.MILLISECONDS)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : BaseObserver<String>(this) {
                    override fun onSuccess(filter: String) {
                        requestSearch(filter)
                    }
                })
    }

    /**
     * This requests page `page`, with 50 pairs per page, for the selected coin in lowercase. Both
     * callbacks first stop the refresh and load-more indicators, then ignore the response if
     * `search` no longer equals the current input text.
     */
    private fun requestSearch(search: String) {
        val service = ServiceLocator.createService(WalletApi::class.java)
        service.searchPairs(DexConfig.getCoin().lowercase(), search, page, 50)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                    override fun onError(e: ApiException?) {
                        onSwipeRefreshComplete()
                        rv_search.loadMoreComplete()
                        ToastUtil.show(e?.message)
                        // For a stale query the page is not rolled back, because the newer query
                        // has already reset it to 1.
                        if (search != et_input.text.toString()) {
                            return
                        }
                        // This undoes the load-more increment so that the next load-more asks for
                        // the same page again.
                        setSafePage()
                    }

                    override fun onSuccess(result: HttpResult<SearchData>?) {
                        onSwipeRefreshComplete()
                        rv_search.loadMoreComplete()
                        if (search != et_input.text.toString()) {
                            return
                        }
                        if (result == null) {
                            setSafePage()
                            return
                        }
                        if (result.code == 0) {
                            val searchData = result.data!!
                            val searchList = searchData.data as MutableList<TradePair>
                            // has_next decides whether the list keeps offering load-more for this
                            // query.
                            if (searchData.has_next) {
                                rv_search.setHasMoreData(true)
                            } else {
                                rv_search.setHasMoreData(false)
                            }
                            // Page 1 replaces the current results; later pages append. A response
                            // for an older query is dropped above.
                            if (page == 1) {
                                searchPairs.clear()
                            }
                            searchPairs.addAll(searchList)
                            searchAdapter.refresh()
                        } else {
                            // A non-zero code counts as a failed page: the page number is rolled
                            // back and the server message is shown.
                            setSafePage()
                            ToastUtil.show(result.message)
                        }
                    }
                })
    }

    /**
     * This never drops below 1. For example, a failure while on page 3 sets page to 2, so the next
     * load-more requests 3 again; a failure on page 1 leaves it at 1.
     */
    private fun setSafePage() {
        if (page > 1) {
            page -= 1
        }
    }

    override fun onClick(view: View?) {
        val i = view?.id
        if (i != null && i == R.id.tx_cancel) {
            finish()
        } else if (i != null && i == R.id.tx_clear_history) {
            // Repeated fast taps are ignored, so the history is cleared once.
            if (ClickUtil.isFastClick) return
            CollectManager.clearHistory()
            // historyAdapter holds this same list, so clearing it and refreshing empties the shown
            // history as well as the stored one.
            historyPairs.clear()
            historyAdapter.refresh()
        }
    }

    override fun requestData() {
        super.requestData()

        // -1 is the fallback when no extra was passed, and it makes every pair click below return
        // without finishing.
        from = intent.getIntExtra("from", -1)
        historyPairs = CollectManager.getHistory()
        historyAdapter = HistoryAdapter(this, historyPairs)
        historyAdapter.setOnOperateClickListener(object : HistoryAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, pair: TradePair) {
                // Unlike search results and hot items, a history click with from == 1 saves the
                // selected pair but does not call addHistory; only the 0 and 2 branches record it.
                if (from == 1) {
                    CollectManager.saveSelectedPair(pair)
                    EventBus.getDefault().post(pair)
                } else if (from == 0) {
                    CollectManager.addHistory(pair)
                    KLineActivity.start(this@SearchActivity, pair)
                } else if (from == 2) {
                    CollectManager.addHistory(pair)
                    EventBus.getDefault().post(UpdateKlineTradePairEvent(pair))
                } else {
                    return
                }
                finish()
            }

            // This toggles the collected state: a collected pair is removed, any
            // other pair is added.
            override fun onCollectClick(position: Int, pair: TradePair) {
                if (CollectManager.isCollected(pair)) {
                    CollectManager.removeCollect(pair)
                    ToastUtil.show(this@SearchActivity.getString(R.string.has_collected))
                } else {
                    CollectManager.addCollect(pair)
                    ToastUtil.show(this@SearchActivity.getString(R.string.add_collect_success))
                }
                EventBus.getDefault().post(UpdateCollectEvent())
                // Only the tapped row is refreshed, so that it shows its new collected state.
                historyAdapter.refresh(position)
            }
        })
        rv_history.adapter = historyAdapter

        searchPairs = ArrayList()
        searchAdapter = SearchAdapter(this, searchPairs)
        searchAdapter.setOnOperateClickListener(object : SearchAdapter.OnOperateClickListener {
            override fun onTradeClick(position: Int, pair: TradePair) {
                // History is recorded before the branch, so it is added even when `from` matches
                // no case and the screen stays open.
                CollectManager.addHistory(pair)
                if (from == 1) {
                    EventBus.getDefault().post(pair)
                    CollectManager.saveSelectedPair(pair)
                } else if (from == 0) {
                    KLineActivity.start(this@SearchActivity, pair)
                } else if (from == 2) {
                    EventBus.getDefault().post(UpdateKlineTradePairEvent(pair))
                } else {
                    return
                }
                finish()
            }

            override fun onCollectClick(position: Int, pair: TradePair) {
                if (CollectManager.isCollected(pair)) {
                    CollectManager.removeCollect(pair)
                    ToastUtil.show(this@SearchActivity.getString(R.string.has_collected))
                } else {
                    CollectManager.addCollect(pair)
                    ToastUtil.show(this@SearchActivity.getString(R.string.add_collect_success))
                }
                // The event is posted after either an add or a remove.
                EventBus.getDefault().post(UpdateCollectEvent())
                searchAdapter.refresh(position)
            }
        })
        rv_search.adapter = searchAdapter

        rv_search.setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
            override fun onLoadMore() {
                // The page is incremented before the request; a failed or non-zero response rolls
                // it back through setSafePage.
                page++
                val search = et_input.text.toString()
                requestSearch(search)
            }
        })

        // Hot pairs are loaded last, after both lists and their listeners are in place.
        loadHotPairs()
    }

    /**
     * An error switches to the network-error state. A null result returns without calling
     * showContent. Code 0 rebuilds the grid, or empties it when the list has no data, and any
     * other code only shows the server message.
     */
    private fun loadHotPairs() {
        val service = ServiceLocator.createService(WalletApi::class.java)
        service.getHotPairs(DexConfig.getCoin().lowercase())
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this) {
                    override fun onError(e: ApiException?) {
                        showNetError()
                        ToastUtil.show(e?.message)
                    }

                    override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                        if (result == null) return
                        showContent()
                        if (result.code == 0) {
                            hotPairs = result.data!!
                            if (CheckDataUtil.hasData(hotPairs)) {
                                createHotView()
                            } else {
                                gl_hot.removeAllViews()
                            }
                        } else {
                            ToastUtil.show(result.message)
                        }
                    }
                })
    }

    /**
     * Existing children are removed first, so a repeated load does not stack duplicate items. Item
     * i goes to row i / 3 and column i % 3, aligned start, center or end in that column. For
     * example, i = 4 lands in row 1, column 1, centered. Each cell is one third of the screen
     * width minus 40 dp.
     */
    private fun createHotView() {
        gl_hot.removeAllViews()
        for (i in hotPairs.indices) {
            val pair = hotPairs[i]
            val child = createHotItem(pair)
            val row = i / 3
            val column = i % 3
            val rowSpec = GridLayout.spec(row)
            val colSpec = GridLayout.spec(column)
            val params = GridLayout.LayoutParams(rowSpec, colSpec)
            when (column) {
                0 -> {
                    child.gravity = Gravity.START
                }

                1 -> {
                    child.gravity = Gravity.CENTER
                }

                2 -> {
                    child.gravity = Gravity.END
                }
            }
            params.bottomMargin = ScreenUtil.dp2px(13f)
            params.width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f)) / 3
            gl_hot.addView(child, params)
        }
    }

    private fun createHotItem(pair: TradePair): LinearLayout {
        // Both symbols are uppercased and joined by a slash, so stock "eth" with money "usdt"
        // reads "ETH/USDT".
        val itemTitle = pair.stock.uppercase() + "/" + pair.money.uppercase()
        // Because it is inflated with a null parent, the root's XML layout params are not applied;
        // createHotView supplies the GridLayout params when it adds the view.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_item_hot_pair, null, false)
        val linearLayout = view as LinearLayout

        val tv_title = view.findViewById<AutofitTextView>(R.id.tv_title)
        // The title's maximum width is the grid cell width from createHotView minus 20 dp, so the
        // autofit text shrinks rather than overflowing its cell.
        tv_title.maxWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f)) / 3 - ScreenUtil.dp2px(20f)
        val image_swap = view.findViewById<ImageView>(R.id.image_swap)

        tv_title.text = itemTitle
        // The swap icon is shown only for pairs that CollectManager reports as Bancor pairs.
        if (CollectManager.isBancorPair(pair)) {
            image_swap.visibility = View.VISIBLE
        } else {
            image_swap.visibility = View.GONE
        }

        // Hot items route like search results: they add to history first, then branch on `from`.
        // An unknown `from` returns from the lambda, which leaves the screen open.
        linearLayout.setOnClickListener {
            CollectManager.addHistory(pair)
            if (from == 1) {
                CollectManager.saveSelectedPair(pair)
                EventBus.getDefault().post(pair)
            } else if (from == 0) {
                KLineActivity.start(this@SearchActivity, pair)
            } else if (from == 2) {
                EventBus.getDefault().post(UpdateKlineTradePairEvent(pair))
            } else {
                return@setOnClickListener
            }
            finish()
        }
        return linearLayout
    }
}
