/*
 * Searches tokens by keyword and adds them to or removes them from the user's personal token list.
 * Edits to the input box and taps on the horizontal filter labels both reset to page 1 and call
 * searchTokens. That method fetches 50 results per page, marks each result checked when it matches
 * a personal token, and fills the main list. Pull-to-refresh and load-more call the same method
 * through the page counter. Tapping a token row goes through ensureIgnoredThen and then
 * toggleToken, which flips the token locally and posts a TokenEvent. The page counter, the
 * coinType filter string and the shared searchResults list are the state all these paths read and
 * write.
 */
package com.dallavan.wallet.main.wallet.search

import event.TokenEvent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.walletconnect.ServiceLocator
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.hybrid.BaseHybridActivity
import com.dallavan.wallet.base.widget.WalletEmptyView
import com.dallavan.wallet.main.wallet.search.model.AssetSearchEmpty
import com.dallavan.wallet.main.wallet.search.model.AssetSearchResultEmpty
import com.dallavan.wallet.mode.body.wallet.IgnoreAssetBody
import com.dallavan.wallet.mode.response.wallet.coinmanage.SearchTokenItem
import com.dallavan.wallet.mode.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenFilter
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import token.TokenUtils
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import holder.SearchEmptyHolder
import holder.SearchHelpHolder
import holder.SearchTokenItemHolder
import holder.TokenFilterHolder
import toast.ToastUtils
import org.greenrobot.eventbus.EventBus
import utils.KeyboardUtils
import utils.ListUtils
import watcher.SimpleTextWatcher
import api.ApiService
import api.CoinListApi
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import wallet.WalletManager

class SearchAssetActivity : BaseActionbarActivity() {
    /**
     * Horizontal row of filter labels; its dataSet is read back to build coinType whenever a label
     * is tapped.
     */
    private lateinit var labelRecyclerViewWrapper: RecyclerViewWrapper<TokenFilter>
    /**
     * Reused buffer: each successful search clears it and refills it with the latest page only,
     * plus any placeholder row.
     */
    private val searchResults = ArrayList<MultiHolderAdapter.IRecyclerItem>()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<MultiHolderAdapter.IRecyclerItem>
    private lateinit var adapter: MultiHolderAdapter<MultiHolderAdapter.IRecyclerItem>
    /**
     * Both callbacks run searchTokens with the shared page counter; onRefresh restarts at page 1
     * and onLoadMore asks for the next page.
     */
    private val recyclerViewListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            page++
            searchTokens()
        }

        override fun onRefresh() {
            page = 1
            searchTokens()
        }
    }
    /**
     * 1-based page index. searchTokens clears the list whenever it is 1, and a failed later page
     * steps it back so the next load asks for the same page again.
     */
    private var page = 1

    //筛选
    private var coinType = if (WalletManager.isAllCoin()) "" else WalletManager.getCoinType() ?: "BTC"

    override fun getContentLayoutId(): Int {
        return R.layout.activity_token_search
    }

    override fun initializeView() {
        super.initializeView()
        // Holder keys 0, 1 and 2 are the token row, the help row and the empty row. The same kind
        // of listener is also set on the label adapter, whose holder uses key 3, so the handler's
        // when serves both lists.
        adapter = MultiHolderAdapter(this)
        adapter.registerHolder(0, SearchTokenItemHolder())
                .registerHolder(1, SearchHelpHolder())
                .registerHolder(2, SearchEmptyHolder())
                .setItemEventListener(createMessageListener())
        recyclerViewWrapper = RecyclerViewBuilder<MultiHolderAdapter.IRecyclerItem>(findViewById<RecyclerView>(R.id.base_recyclerview))
                .setPullRefreshView(PullRefreshViewWrapper(findViewById<SwipeRefreshLayout>(R.id.base_pull_refresh_layout)))
                .setEmptyView(EmptyViewWrapper(findViewById<WalletEmptyView>(R.id.base_emptyview)))
                .setRecyclerViewListener(recyclerViewListener)
                .setAdapter(adapter).build()
        val labelAdapter = MultiHolderAdapter<TokenFilter>(this)
        labelAdapter.registerHolder(3, TokenFilterHolder())
                .setItemEventListener(createMessageListener())
        // The label list gets its own layout manager so it scrolls sideways.
        val labelLayoutManager = LinearLayoutManager(this)
        labelLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        labelRecyclerViewWrapper = RecyclerViewBuilder<TokenFilter>(findViewById<RecyclerView>(R.id.label_recyclerview))
                .setLayoutManager(labelLayoutManager)
                .setAdapter(labelAdapter).build()
    }

    override fun onBackClick(v: View?) {
        // Hides the keyboard before finishing, so it does not stay open over the previous screen.
        KeyboardUtils.hideKeyboard(findViewById<EditText>(R.id.et_input), this)
        ActivityCompat.finishAfterTransition(this)
    }

    override fun registerListener() {
        super.registerListener()
        // Cancel behaves exactly like the back button.
        findViewById<TextView>(R.id.tx_cancel).setOnClickListener {
            onBackClick(null)
        }
        findViewById<EditText>(R.id.et_input).addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // In all-coin mode every edit drops any label selection, so the new query searches
                // all coin types and the labels are shown again from its result.
                if (WalletManager.isAllCoin()) {
                    coinType = ""
                }
                // Empty input shows a single AssetSearchEmpty row and hides the labels, with no
                // server request.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_input).text.toString())) {
                    searchResults.clear()
                    searchResults.add(AssetSearchEmpty())
                    recyclerViewWrapper.showData(searchResults)
                    showLabels(null)
                } else {
                    // Every non-empty edit starts a new request from page 1; responses for older
                    // text are discarded by the keyword check in onSuccess.
                    page = 1
                    searchTokens()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon follows the field's current length, so it stays while text remains.
                findViewById<ImageView>(R.id.iv_close).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })

        // Clearing the text fires the watcher above, which then takes the empty-input branch.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener { findViewById<EditText>(R.id.et_input).setText("") }
    }

    private fun createMessageListener(): MultiHolderAdapter.ItemEventListener {
        return MultiHolderAdapter.ItemEventListener { _, type, _, msg ->
            when (type) {
                // Token row tap: the row's SearchTokenItem goes to ensureIgnoredThen and, once
                // that succeeds, to toggleToken.
                0 -> {
                    // The list keeps its rows during the toggle. toggleToken and the error paths of
                    // ensureIgnoredThen then call finishRefresh.
                    val tokenItem = msg.obj as SearchTokenItem
                    ensureIgnoredThen(tokenItem) {
                        toggleToken(it)
                    }
                }
                // Help row tap opens a web page in the hybrid activity.
                1 -> {
                    BaseHybridActivity.open(this@SearchAssetActivity, "https://wj.qq.com/s2/5668154/3e3c")
                }
                // Filter label tap flips that label's selection and rebuilds coinType from every
                // selected label, each followed by a comma. For example, selecting ETH and TRX
                // gives "ETH,TRX,", and deselecting all labels gives "". It then searches again
                // from page 1.
                3 -> {
                    val filter = msg.obj as TokenFilter
                    filter.is_select = !filter.is_select
                    var select = ""
                    labelRecyclerViewWrapper.dataSet.forEach {
                        if (it.is_select) {
                            select += it.coin_type + ","
                        }
                    }
                    coinType = select
                    labelRecyclerViewWrapper.adapter.notifyDataSetChanged()
                    page = 1
                    searchTokens()
                }
            }
        }
    }

    /**
     * An already checked item runs callback at once. Otherwise one IgnoreAssetBody is sent, built
     * from the item's type and address with the value 1, and callback runs only when the response
     * code is 0. Any other code, or an error, shows a toast and ends the refresh indicator without
     * calling callback.
     */
    private fun ensureIgnoredThen(item: TokenItem, callback: (item: TokenItem) -> Unit) {
        if (item.checked) {
            callback(item)
        } else {
            val body = IgnoreAssetBody(item.type, item.address, 1)
            val body1 = mutableListOf<IgnoreAssetBody>()
            body1.add(body)
            ServiceLocator.createService(ApiService::class.java)
                    .ignoreAssets(body1)
                    .compose(ServiceLocator.forProvider(this))
                    .subscribe(object : ServiceLocator.HttpObserver<HttpResult<Any>>(this) {
                        override fun onError(throwable: ApiException?) {
                            ToastUtils.show(this, throwable?.message)
                            recyclerViewWrapper.finishRefresh()
                        }

                        override fun onSuccess(result: HttpResult<Any>) {
                            if (result.code == 0) {
                                callback(item)
                            } else {
                                ToastUtils.show(this, result.message)
                                recyclerViewWrapper.finishRefresh()
                            }
                        }
                    })
        }
    }

    /**
     * Null is treated as an empty list, which hides the label row; any labels make it visible.
     */
    private fun showLabels(labels: List<TokenFilter>?) {
        val data: List<TokenFilter> = labels ?: arrayListOf()
        findViewById<RecyclerView>(R.id.label_recyclerview).visibility = if (data.isNotEmpty()) View.VISIBLE else View.GONE
        labelRecyclerViewWrapper.showData(data)
    }

    private fun searchTokens() {
        // The keyword is captured now so onSuccess can compare it with the field's text when the
        // response arrives.
        val keyword = findViewById<EditText>(R.id.et_input).text.toString()
        if (page == 1) {
            recyclerViewWrapper.clearData()
        }
        // Requests the given page with a page size of 50 and the current coinType filter.
        ServiceLocator.createService(CoinListApi::class.java)
                .searchTokens(keyword, page, 50, coinType)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchTokens>>(this) {
                    override fun onError(throwable: ApiException?) {
                        recyclerViewWrapper.onLoadFailed()
                        ToastUtils.show(this, throwable?.message)
                        if (page > 1) page-- //失败后--,刷新时需要
                    }

                    override fun onSuccess(result: HttpResult<SearchTokens>?) {
                        val curKeyword = findViewById<EditText>(R.id.et_input).text.toString()
                        if (keyword != curKeyword) return //判断用户后续操作，不是最新状态，不处理结果
                        if (result == null) {
                            recyclerViewWrapper.onLoadFailed()
                            return
                        }
                        if (result.code == 0) {
                            // Missing nested data becomes an empty list, which leads to the
                            // empty-result branch below.
                            val data = result.data.data?.data ?: arrayListOf()
                            if (ListUtils.isNotEmpty(data)) {
                                val pTokens = TokenUtils.getPersonalDisplayTokens()
                                if (ListUtils.isNotEmpty(pTokens)) {
                                    // Each result is checked when some personal display token has
                                    // the same type, symbol and address, and unchecked otherwise,
                                    // so its row reflects the current personal list.
                                    data.forEach { item ->
                                        var find = false
                                        pTokens.forEach {
                                            if (it.type == item.type && it.symbol == item.symbol && it.address == item.address) {
                                                item.checked = true
                                                find = true
                                                return@forEach
                                            }
                                        }
                                        if (!find) {
                                            item.checked = false
                                        }
                                    }
                                }
                                searchResults.clear()
                                searchResults.addAll(data)
                                // When no next page exists, an AssetSearchResultEmpty row is
                                // appended after the results as an end marker.
                                if (!result.data.has_next) {
                                    searchResults.add(AssetSearchResultEmpty())
                                }
                                // showPage is told whether the server returned the first page and
                                // whether more pages follow; searchResults holds only this page's
                                // rows.
                                recyclerViewWrapper.showPage(result.data.curr_page == 1, searchResults, result.data.has_next)
                                // Labels are refreshed from the response only while no filter is
                                // applied, so a filtered search keeps the current label row and
                                // its selection.
                                if (coinType.isEmpty()) {
                                    showLabels(result.data.data?.token_filter)
                                }
                            } else if (result.data.curr_page == 1) {
                                searchResults.clear()
                                searchResults.add(AssetSearchResultEmpty())
                                recyclerViewWrapper.showData(searchResults)
                            }
                        } else {
                            recyclerViewWrapper.onLoadFailed()
                            ToastUtils.show(this, result.message)
                            if (page > 1) page-- //失败后--,刷新时需要
                        }
                    }
                })
    }

    /**
     * For an unchecked item, the method adds it to the saved display tokens when no equal entry
     * exists there, adds it as a personal token, and marks it checked. For a checked item, it
     * removes the personal token, calls refreshToken and unchecks it. Both paths show a toast and
     * redraw the list.
     */
    private fun toggleToken(item: TokenItem) {
        if (!item.checked) {
            val pTokens = TokenUtils.getPersonalDisplayTokens()
            var find: TokenItem? = null
            pTokens.forEach {
                if (it == item) {
                    find = it
                    return@forEach
                }
            }
            if (find == null) {
                pTokens.add(item)
                TokenUtils.saveDisplayTokens(pTokens)
            }
            TokenUtils.addPersonalToken(item)
            ToastUtils.show(this@SearchAssetActivity, getString(R.string.search_asset_add_success))
            item.checked = true
            adapter.notifyDataSetChanged()
        } else {
            TokenUtils.removePersonalToken(item)
            TokenUtils.refreshToken(item)
            ToastUtils.show(this@SearchAssetActivity, getString(R.string.search_asset_delete_success))
            item.checked = false
            adapter.notifyDataSetChanged()
        }
        // Posted after either change, with the item already carrying its new checked state.
        // finishRefresh then ends any refresh indicator still running.
        EventBus.getDefault().post(TokenEvent(item))
        recyclerViewWrapper.finishRefresh()
    }
}
