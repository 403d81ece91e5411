/*
 * Searches trade pairs by the text typed into the input box and lets the user collect or uncollect
 * each result. Text changes are debounced and passed to requestPairs, which fetches one page for
 * the current coin; scrolling to the end bumps page and asks for the next page with the same text.
 * The page counter and searchPairs are shared by the text watcher, the load-more listener and the
 * response handlers. A new query resets page to 1, a first-page reply replaces the list, later
 * pages append, and failed requests step page back. searchPairs and searchAdapter are created in
 * requestData and used by the watcher and handlers, so they must exist before the first edit or
 * response.
 */
package com.dallavan.wallet.main.find.dex.quotes

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.api.PairApi
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.event.DexUpdateEvent
import com.dallavan.wallet.main.find.dex.search.SearchAdapter
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class AddPairActivity : BaseActionbarActivity() {
    private lateinit var searchAdapter: SearchAdapter
    private lateinit var searchPairs: MutableList<TradePair>
    /**
     * One-based index of the page being requested: reset on every text change, raised by load-more
     * and stepped back by decrementPage when a request fails.
     */
    private var page = 1

    /**
     * Fetches page `page` of pairs matching filter for the lowercased DexConfig coin, PAGE_SIZE
     * rows at a time. It reads page when called, so callers set it first.
     */
    private fun requestPairs(filter: String) {
        val pairApi = ServiceLocator.createService(PairApi::class.java)
        pairApi.searchPairs(DexConfig.getCoin().lowercase(Locale.getDefault()), filter, page, PAGE_SIZE)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                override fun onSuccess(result: HttpResult<SearchData>?) {
                    showContent()
                    dismissProgressDialog()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).loadMoreComplete()
                    // Loading state is cleared first, then a reply whose filter no longer matches
                    // the box is dropped, e.g. a reply for "et" arriving after the user typed
                    // "eth", so stale rows never overwrite newer ones.
                    if (filter != findViewById<EditText>(R.id.et_input).text.toString()) {
                        return
                    }
                    // A null result undoes the page increment, so the next load-more asks for the
                    // same page again.
                    if (result == null) {
                        decrementPage()
                        return
                    }
                    if (result.code == 0) {
                        val pairList: List<TradePair> = result.data.data as MutableList<TradePair>
                        if (result.data.has_next) {
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(true)
                        } else {
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(false)
                        }
                        // Page 1 replaces the list, e.g. after three pages (150 rows) a new
                        // query's first reply leaves only its own rows; any later page is
                        // appended.
                        if (page == 1) {
                            searchPairs.clear()
                        }
                        searchPairs.addAll(pairList)
                        searchAdapter.refresh()
                    } else {
                        // A non-zero code is treated as failure: page is rolled back and the
                        // server message is shown.
                        decrementPage()
                        ToastUtil.show(result.message)
                    }
                }

                // The toast appears even for a stale filter, but page is rolled back only when the
                // filter still matches, because a text change has already reset it to 1.
                override fun onError(throwable: ApiException?) {
                    dismissProgressDialog()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).loadMoreComplete()
                    ToastUtil.show(throwable?.message)
                    if (filter != findViewById<EditText>(R.id.et_input).text.toString()) {
                        return
                    }
                    decrementPage()
                }
            })
    }

    /**
     * The text watcher is added inside Observable.create, so it is attached when the subscription
     * is made, and each edit is pushed into the debounced stream.
     */
    private fun observeInput() {
        // The text is emitted once input has been quiet for 200 ms, so the last edit is always
        // searched.
        Observable.create<String> { emitter: ObservableEmitter<String> ->
            val textWatcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // a changed query starts again from the first page
                    page = 1
                    // Empty text sends nothing downstream, so no request is made; the list is
                    // emptied locally instead.
                    if (TextUtils.isEmpty(s)) {
                        showEmpty()
                        searchPairs.clear()
                        searchAdapter.refresh()
                    } else {
                        // Values are emitted only while the subscription is alive.
                        if (!emitter.isDisposed) {
                            emitter.onNext(s.toString())
                        }
                    }
                }
            }
            findViewById<EditText>(R.id.et_input).addTextChangedListener(textWatcher)
        }
            .debounce(200, TimeUnit.MILLISECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : BaseObserver<String>(this@AddPairActivity) {
                override fun onSuccess(filter: String) {
                    requestPairs(filter)
                }
            })
    }

    /**
     * Never drops below 1, so a failure on the first page leaves page at 1.
     */
    private fun decrementPage() {
        if (page > 1) {
            page--
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dex_pia_add_pair
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = RecyclerView.VERTICAL
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).layoutManager = layoutManager
    }

    override fun registerListener() {
        super.registerListener()
        observeInput()
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener{
            override fun onLoadMore() {
                // Incremented before the request. If that request fails, the response handlers
                // bring it back down.
                page++
                val input: String = findViewById<EditText>(R.id.et_input).text.toString()
                requestPairs(input)
            }

        })
        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            finish()
        }
    }

    override fun requestData() {
        super.requestData()
        // The same list instance is handed to the adapter, so the clear and addAll calls in
        // requestPairs change what the adapter shows once refresh is called.
        searchPairs = ArrayList()
        searchAdapter = SearchAdapter(this, searchPairs)
        searchAdapter.setOnOperateClickListener(object :
             SearchAdapter.OnOperateClickListener{
            override fun onTradeClick(position: Int, tradePair: TradePair) {

            }

            // Toggles the pair in CollectManager and posts DexUpdateEvent, which
            // EditCustomActivity subscribes to and reloads on. refresh(position) redraws just the
            // tapped row.
            override fun onCollectClick(position: Int, tradePair: TradePair) {
                if (CollectManager.isCollected(tradePair)) {
                    CollectManager.removeCollect(tradePair)
                    ToastUtil.show(getString(R.string.delete_successfully))
                } else {
                    CollectManager.addCollect(tradePair)
                    ToastUtil.show(getString(R.string.add_successfully))
                }
                EventBus.getDefault().post(DexUpdateEvent())
                searchAdapter.refresh(position)
            }

        }

        )
        findViewById<RecyclerView>(R.id.rv_search).adapter = searchAdapter
    }

    companion object Launcher {
        private const val PAGE_SIZE = 50
        fun start(context: Context) {
            val intent = Intent(context, AddPairActivity::class.java)
            context.startActivity(intent)
        }
    }
}
