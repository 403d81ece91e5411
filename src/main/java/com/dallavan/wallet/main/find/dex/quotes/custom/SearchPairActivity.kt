/*
 * Searches trade pairs for the coin from DexConfig as the user types, pages through the results in
 * a load-more list, and lets the user collect or uncollect pairs. Each text change resets paging
 * and passes through a debounced stream into requestSearch. Scrolling to the end raises the page
 * and searches the current text again. Both paths share the page counter and the list the adapter
 * draws. afterTextChanged uses the list and adapter created in requestData, so a text change
 * before requestData has run would reach uninitialized lateinit fields.
 */
package com.dallavan.wallet.main.find.dex.quotes.custom

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService2
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.find.dex.CollectManager
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.main.find.dex.event.UpdateCollectEvent
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.model.response.transaction.BasePageData
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import org.greenrobot.eventbus.EventBus
import java.util.Locale
import java.util.concurrent.TimeUnit

class SearchPairActivity : BaseActionbarActivity() {
    /**
     * Shared with the adapter: the activity adds results here and clears them, then calls refresh
     * to redraw.
     */
    private lateinit var searchPairs: MutableList<TradePair>
    private lateinit var searchAdapter: SearchAdapter
    /**
     * 1-based page of the current search; it is reset to 1 on each text change and raised by one
     * before each load-more request.
     */
    private var page = 1
    override fun getContentLayoutId(): Int {
        return R.layout.dex_search_custom_pair_activity
    }

    override fun initializeView() {
        super.initializeView()
        val manager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).run {
            layoutManager = manager
        }
        // Draws a 1 dp divider in the given colour between rows.
        val recyclerViewItem = LinearItemDecoration(
            getColor(R.color.c_f7f7fa), ScreenUtil.dp2px(1f), false, false
        )
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).run {
            addItemDecoration(recyclerViewItem)
        }
    }

    /**
     * Undoes the raise from a failed load-more so the next attempt asks for the same page, and
     * never goes below 1: page 3 becomes 2, and page 1 stays 1.
     */
    private fun setSafePage() {
        if (page > 1) {
            page -= 1
        }

    }

    override fun registerListener() {
        super.registerListener()
        addFilterWatcher()
        findViewById<TextView>(R.id.tx_cancel).run {
            setOnClickListener {
                finish()
            }
        }
    }

    /**
     * Every way of closing, including the cancel text, plays the same exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.dex_keep_pending, R.anim.dex_search_push_out)
    }

    override fun requestData() {
        super.requestData()
        searchPairs = mutableListOf()
        searchAdapter = SearchAdapter(this, searchPairs)
        searchAdapter.apply {
            setOperateListener(object : SearchAdapter.OperateClickListener {
                override fun onItemClick(view: View, position: Int, tradePair: TradePair) {
                }

                override fun onCollectClick(view: View, position: Int, tradePair: TradePair) {
                    // Toggles by CollectManager's current state, posts UpdateCollectEvent for
                    // subscribers, and redraws only this row; on rebind the adapter reads the new
                    // star state from CollectManager.
                    if (CollectManager.isCollected(tradePair)) {
                        CollectManager.removeCollect(tradePair)
                        ToastUtil.show(getString(R.string.dex_has_collected_now_un))
                    } else {
                        CollectManager.addCollect(tradePair)
                        ToastUtil.show(getString(R.string.dex_add_customer_success))
                    }
                    EventBus.getDefault().run {
                        post(UpdateCollectEvent(tradePair))
                    }
                    notifyItemChanged(position)
                }
            })
        }
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).run {
            adapter = searchAdapter
        }
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).run {
            setRecyclerViewListener(object : LoadMoreRecyclerView.RecyclerViewListener {
                override fun onLoadMore() {
                    // The page is raised before the request, and on failure setSafePage steps it
                    // back.
                    page++
                    val searchText = this@SearchPairActivity.findViewById<EditText>(R.id.et_input).text.toString()
                    requestSearch(searchText)
                }

            })
        }
    }

    private fun requestSearch(searchText: String) {
        val apiService = ServiceLocator.createService(ApiService2::class.java)
        // Asks for 50 pairs per page, with the coin lowercased.
        apiService.searchTradePairs(DexConfig.getCoin().lowercase(Locale.getDefault()), searchText, page, 50)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<BasePageData<TradePair>>>(this) {
                override fun onSuccess(response: HttpResult<BasePageData<TradePair>>?) {
                    // Loading indicators stop before the stale check, so a discarded response
                    // still ends the spinner.
                    onSwipeRefreshComplete()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).finishLoading()
                    // Drops a reply for text that has since changed, e.g. a reply for "bt" that
                    // arrives after the box reads "btc", so older results cannot overwrite newer
                    // ones.
                    if (searchText != findViewById<EditText>(R.id.et_input).text.toString()) {
                        return
                    }
                    if (response == null) {
                        setSafePage()
                        return
                    }
                    if (response.code == 0) {
                        val basePageData = response.data
                        val pairList = basePageData.data as MutableList<TradePair>
                        // has_next decides whether the list may call onLoadMore again.
                        findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(basePageData.has_next)
                        // 第一页时替换已有结果
                        if (page == 1) {
                            searchPairs.clear()
                        }
                        // Later pages are appended, so after pages 1 and 2 the list holds up to
                        // 100 pairs.
                        searchPairs.addAll(pairList)
                        searchAdapter.refresh()
                    } else {
                        setSafePage()
                        ToastUtil.show(response.message)
                    }
                }

                override fun onError(throwable: ApiException?) {
                    onSwipeRefreshComplete()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).finishLoading()
                    ToastUtil.show(throwable?.message)
                    // The error toast shows even for stale text; only the page rollback is skipped
                    // in that case.
                    if (searchText != findViewById<EditText>(R.id.et_input).text.toString()) {
                        return
                    }
                    setSafePage()
                }

            })
    }

    /**
     * debounce passes the last text once input has been quiet for 100 ms, so the final edit is
     * always searched.
     */
    private fun addFilterWatcher() {
        // 将输入变化节流后发起搜索
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            val watcher: SimpleTextWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable?) {
                    // Any edit starts a new search at page 1, so the next successful reply
                    // replaces the list instead of appending to it.
                    page = 1
                    // Emptying the box clears the results at once, with no request and no
                    // debounce.
                    if (TextUtils.isEmpty(editable)) {
                        findViewById<EditText>(R.id.et_input).textSize = 14f
                        showEmpty()
                        searchPairs.clear()
                        searchAdapter.refresh()
                    } else {
                        // Text size is 17 sp while there is input and 14 sp when the box is empty.
                        findViewById<EditText>(R.id.et_input).textSize = 17f
                        val filter = editable.toString()
                        // No value is pushed once the subscription has been disposed.
                        if (!emitter.isDisposed) {
                            emitter.onNext(filter)
                        }
                    }
                }
            }
            // The watcher is attached only when the stream is subscribed, which the end of this
            // chain does.
            findViewById<EditText>(R.id.et_input).addTextChangedListener(watcher)
        }).debounce(100, TimeUnit.MILLISECONDS).compose(ServiceLocator.forProvider(this)).subscribe(object :
            BaseObserver<String>(this) {
            override fun onSuccess(filter: String) {
                // The watcher has already reset the page to 1, so this request fetches the first
                // page.
                requestSearch(filter)
            }
        })
    }


    companion object {
        /**
         * Starts the screen with no extras, so it opens with an empty box and an empty list.
         */
        fun start(context: Context) {
            val intent = Intent(context, SearchPairActivity::class.java)
            context.startActivity(intent)
        }


    }
}
