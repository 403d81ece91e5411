/*
 * Lets the user search trading pairs by text and add each result to, or remove it from, the
 * collected pairs. Edits in the input field become debounced queries that requestSearch sends with
 * the current page, and each paged response fills the shared searchResults list that searchAdapter
 * displays. The page counter is shared by the text watcher, the load-more listener and the
 * response handlers: a new edit resets it to 1, scrolling to the end advances it, and a failed or
 * empty response steps it back. Collect toggles also post a CollectChangedEvent on the default
 * EventBus.
 */
package com.dallavan.wallet.main.dex.quotes

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.main.dex.event.CollectChangedEvent
import com.dallavan.wallet.main.dex.search.SearchAdapter
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_add_pair.*
import org.greenrobot.eventbus.EventBus
import java.util.concurrent.TimeUnit

class AddPairActivity : BaseActionbarActivity() {
    /**
     * Page number sent with each search request; it starts at 1, and decrementPage never takes it
     * below 1.
     */
    private var page = 1

    private lateinit var searchAdapter: SearchAdapter
    /**
     * Backing list shared with searchAdapter; it is changed in place and the adapter is then
     * refreshed, so it must not be reassigned after initAdapter.
     */
    private lateinit var searchResults: MutableList<TradePair>
    override fun getLayoutResId() = R.layout.activity_add_pair

    companion object Launcher {
        fun start(context: Context) {
            context.startActivity(Intent(context, AddPairActivity::class.java))
        }
    }

    override fun initAdapter() {
        super.initAdapter()
        searchResults = mutableListOf()
        searchAdapter = SearchAdapter(this, searchResults)

        searchAdapter.setOperateClickListener(object : SearchAdapter.SearchPairListener {

            override fun onPairClick(position: Int, tradePair: TradePair) {

            }

            // Flips the pair's collected state, shows the message that matches the new state,
            // broadcasts the change and redraws only this row.
            override fun onCollectClick(position: Int, tradePair: TradePair) {
                val tipId: Int
                if (CollectManager.TradePairManager.isCollect(tradePair)) {
                    CollectManager.TradePairManager.uncollect(tradePair)
                    tipId = R.string.remove_from_custom
                } else {
                    CollectManager.TradePairManager.collect(tradePair)
                    tipId = R.string.add_to_custom
                }
                ToastUtil.show(getString(tipId))
                EventBus.getDefault().post(CollectChangedEvent())
                searchAdapter.refreshItem(position)
            }
        })
        rv_search.adapter = searchAdapter
    }

    override fun initLayoutManager() {
        super.initLayoutManager()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rv_search.layoutManager = layoutManager
    }

    override fun initListeners() {
        super.initListeners()
        setupSearchInput()
        rv_search.setRecyclerViewListener(object : LoadMoreRecyclerView.OnLoadMoreListener {

            override fun onLoadMore() {
                // The page is advanced before the request is sent, and a failed request undoes
                // this through decrementPage, so the next scroll asks for the same page again.
                page++
                val filter = et_input.text.toString()
                requestSearch(filter)
            }

        })

        tx_cancel.setOnClickListener { finish() }
    }

    /**
     * The request reads the page field at call time, so callers must set page before calling.
     */
    private fun requestSearch(filter: String) {
        val apiService = ServiceLocator.createService(ApiService::class.java)
        val chainName = DexConfig.getChainName().toLowerCase()
        // Asks for pages of 50 pairs on the current chain, whose name is lowercased first.
        apiService.searchPair(chainName, filter, page, 50)
                .compose(ServiceLocator.forProvider<HttpResult<SearchData>>(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                    // Each outcome calls loadComplete, so the list can issue another load-more
                    // after this response.
                    override fun onSuccess(result: HttpResult<SearchData>?) {
                        showContent()
                        hideProgress()
                        rv_search.loadComplete()
                        // A null result is treated as a failure and rolls back the page advance.
                        if (result == null) {
                            decrementPage()
                            return
                        }
                        if (result.code == 0) {
                            val data = result.data.data as MutableList<TradePair>
                            // has_next decides whether scrolling to the end may request another
                            // page.
                            if (result.data.has_next) {
                                rv_search.setHasMoreData(true)
                            } else {
                                rv_search.setHasMoreData(false)
                            }
                            (if (page == 1) searchResults.clear() else searchResults)
                            searchResults.addAll(data)

                            searchAdapter.refreshAll()
                        } else {
                            decrementPage()
                            ToastUtil.show(result.message)
                        }
                    }

                    // Unlike onSuccess this does not call showContent, so the current view state
                    // is kept.
                    override fun onError(e: ApiException?) {
                        hideProgress()
                        rv_search.loadComplete()
                        ToastUtil.show(e?.message)
                        decrementPage()
                    }
                })
    }

    @SuppressLint("CheckResult")
    private fun setupSearchInput() {
        // Turns edits into a stream of query strings. debounce passes only the last edit once
        // 200 ms pass without a further edit.
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    // Any edit restarts paging at page 1, even before the debounce lets the query
                    // through.
                    page = 1
                    // Empty input clears the list at once and emits nothing, so no request is made
                    // for an empty query.
                    if (TextUtils.isEmpty(s)) {
                        showEmpty()
                        searchResults.clear()
                        searchAdapter.refreshAll()
                        return
                    }
                    val content = s.toString()
                    if (!emitter.isDisposed)
                        emitter.onNext(content)
                }
            }
            et_input.addTextChangedListener(textWatcher)
        })
                .compose(bindUntilEvent<String>(ActivityEvent.DESTROY))
                .debounce(200, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(object : SimpleObserver<String>() {
                    override fun onNext(filter: String) {
                        // start search
                        requestSearch(filter)
                    }
                })
    }

    /**
     * Keeps page at 1 or above: after a failure at page 3 it returns to 2, and at page 1 it stays
     * 1.
     */
    private fun decrementPage() {
        if (page > 1) {
            page--
        }
    }

}
