/*
 * Shows a token search dialog where typing schedules a debounced search, label taps narrow results
 * to a coin type, and refresh or load-more re-run the search for the current text. Each search
 * builds a TokenSearchTask whose network call reads the dialog's page and coinType when it is
 * built. On the main thread, a result is dropped if the input text has changed since the request.
 * Results fill items and the main list, marking the token passed through newInstance as checked,
 * while unfiltered responses fill a horizontal label row. Picking a token invokes the registered
 * callback and dismisses the dialog. onActivityCreated must run before any search, since it sets
 * up the lateinit wrappers and currentTokenItem.
 */
package com.dallavan.wallet.module.wallet.exchange

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.dallavan.wallet.R
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.reflect.TypeToken
import com.trello.rxlifecycle3.android.FragmentEvent
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.IRecyclerItem
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter.ItemEventListener
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewBuilder
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewWrapper
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokens
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenFilter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.module.wallet.search.model.AssetSearchResultEmpty
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.base.component.wrapper.refresh.PullRefreshViewWrapper
import io.reactivex.Observable
import com.walletconnect.TokenFilterBinder
import com.dallavan.wallet.base.widget.dialog.base.DialogPaddingParams
import com.walletconnect.ExchangeSearchTokenBinder
import com.walletconnect.NetworkBoundResource
import com.walletconnect.EmptyItemBinder
import com.dallavan.wallet.base.component.wrapper.empty.EmptyViewWrapper
import com.walletconnect.WalletApi2
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListener
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.component.recyclerView.RecyclerViewListenerAdapter
import io.reactivex.schedulers.Schedulers
import com.dallavan.wallet.util.ClickUtil
import com.walletconnect.AppLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExchangeSearchDialog : BaseDialog() {
    private val et_input: android.widget.EditText get() = mContainerView.findViewById(R.id.et_input)
    private val label_recyclerview: androidx.recyclerview.widget.RecyclerView get() = mContainerView.findViewById(R.id.label_recyclerview)
    private val base_emptyview: com.dallavan.wallet.base.widget.WalletEmptyView get() = mContainerView.findViewById(R.id.base_emptyview)
    private val base_recyclerview: androidx.recyclerview.widget.RecyclerView get() = mContainerView.findViewById(R.id.base_recyclerview)
    private val base_pull_refresh_layout: androidx.swiperefreshlayout.widget.SwipeRefreshLayout get() = mContainerView.findViewById(R.id.base_pull_refresh_layout)
    private val iv_close: android.widget.ImageView get() = mContainerView.findViewById(R.id.iv_close)
    private val tx_cancel: android.widget.TextView get() = mContainerView.findViewById(R.id.tx_cancel)
    /**
     * Backing list for the main list. Error handling checks its size: zero means nothing is on
     * screen, so only then does an error replace the view.
     */
    private val items = ArrayList<IRecyclerItem>()
    private lateinit var recyclerViewWrapper: RecyclerViewWrapper<IRecyclerItem>
    private lateinit var adapter: MultiHolderAdapter<IRecyclerItem>
    private lateinit var labelRecyclerViewWrapper: RecyclerViewWrapper<TokenFilter>
    private var onItemSelected: ((TokenItem) -> Unit)? = null
    /**
     * 1-based page number, read by TokenSearchTask when the call is built. Typing, refresh and
     * label changes reset it to 1, load-more raises it, and a failed request rolls it back.
     */
    private var page = 1

    /**
     * Coin type filter sent with every search; empty means no filter. Labels from a response are
     * shown only while it is empty. It is set by a label tap or, for some single-key wallets, from
     * stored wallet data.
     */
    private var coinType = ""
    /**
     * Token passed to newInstance; results equal to it on type, symbol and address are marked
     * checked.
     */
    private lateinit var currentTokenItem: TokenItem

    /**
     * Replaces any earlier callback; it is invoked with the tapped token just before the dialog
     * dismisses.
     */
    fun setItemSelectedCallback(callback: (TokenItem) -> Unit) {
        this.onItemSelected = callback
    }

    override fun createDialogPaddingParams(): DialogPaddingParams {
        return DialogPaddingParams().apply {
            left = ScreenUtil.dp2px(10f)
            right = ScreenUtil.dp2px(10f)
        }
    }

    /**
     * 关键字搜索
     */
    @SuppressLint("CheckResult")
    fun search(keyword: String, useCache: Boolean = false) {
        // Only page 1 shows the full loading state, so load-more keeps the current rows visible.
        if (page == 1) {
            recyclerViewWrapper.startEmptyLoading()
        }
        // bindUntilEvent ends the subscription when the fragment is destroyed, so results arriving
        // later do not reach these callbacks.
        TokenSearchTask(keyword, this, useCache).asObservable()
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ t ->
                if (keyword != et_input.text.toString()) {
                    // Drops a stale response, e.g. a reply for "et" that arrives after the user
                    // has typed "eth".
                    return@subscribe
                }
                // A null result shows the error view even when rows already exist, unlike a
                // non-zero code.
                if (t == null) {
                    recyclerViewWrapper.showError()
                    return@subscribe
                }
                when (t.code) {
                    0 -> handleSearchResult(t)

                    else -> {
                        // An error with nothing on screen replaces the list with the error view
                        // and shows a toast; otherwise the loaded rows stay.
                        if (items.size == 0) {
                            recyclerViewWrapper.showError()
                            AppLogger.showToast(this, t.message)
                        }
                        // Undoes the increment made by onLoadMore, e.g. a failed page 3 sets page
                        // back to 2, so the next load-more requests page 3 again; page 1 is never
                        // lowered.
                        if (page > 1) {
                            page -= 1
                        }
                    }
                }
            }, {
                // Thrown errors follow the same rules as a non-zero code.
                if (items.size == 0) {
                    recyclerViewWrapper.showError()
                    AppLogger.showToast(this, it?.message)
                }
                if (page > 1) {
                    page -= 1
                }
            })
    }

    private fun handleSearchResult(t: HttpResult<SearchTokens>) {
        // A null inner data object or list falls back to an empty list, taking the empty-result
        // branch.
        val searchTokens = t.data.data?.data ?: arrayListOf()
        if (CheckDataUtil.hasData(searchTokens)) {
            searchTokens.forEach {
                it.checked = (currentTokenItem.type == it.type
                        && currentTokenItem.symbol == it.symbol
                        && currentTokenItem.address == it.address)
            }
            // items is cleared on every non-empty result, so it holds only the latest response's
            // tokens when passed to loadData with the server's page flag and has_next.
            items.clear()
            items.addAll(searchTokens)
            recyclerViewWrapper.loadData(
                t.data.curr_page == 1,
                items,
                t.data.has_next
            )
            // Labels are refreshed only while no coin type is chosen, so a filtered response never
            // replaces the label row the user picked from.
            if (coinType.isEmpty()) {
                updateLabels(t.data.data?.token_filter)
            }
        } else {
            // An empty unfiltered result hides the label row.
            if (coinType.isEmpty()) {
                updateLabels(null)
            }
            // empty
            if (t.data.curr_page == 1) {
                items.clear()
                items.add(AssetSearchResultEmpty())
                recyclerViewWrapper.setData(items)
            }
        }
    }

    /**
     * Although this is an inner class, it takes the dialog explicitly and reads page and coinType
     * through that reference.
     */
    private inner class TokenSearchTask(
        private val keyword: String,
        private val dialog: ExchangeSearchDialog,
        private val useCache: Boolean,
    ) : NetworkBoundResource<HttpResult<SearchTokens>>() {

        override fun createCall(): Observable<HttpResult<SearchTokens>> {
            // Requests a fixed page size of 50 and reads page and coinType from the dialog when
            // the call is built, not when the task is created; filter type 0 is the plain search.
            return ServiceLocator.createService(WalletApi2::class.java)
                .searchTokens(
                    keyword,
                    50,
                    dialog.page,
                    dialog.coinType,
                    0
                )
        }

        override fun getType(): Type {
            // An anonymous TypeToken subclass keeps the generic argument, which a plain class
            // literal for HttpResult would lose.
            return object : TypeToken<HttpResult<SearchTokens>>() {}.type
        }

        override fun isWidRelated(): Boolean {
            return false
        }

        /**
         * Only the first search from onActivityCreated passes true; typing, paging and label taps
         * all pass false.
         */
        override fun shouldUseCache(): Boolean {
            return useCache
        }
    }

    /**
     * Null and empty lists hide the row and clear its labels. Otherwise the first label is marked
     * selected, matching the empty coinType under which labels are shown.
     */
    private fun updateLabels(t: List<TokenFilter>?) {
        val filterLabels = t ?: ArrayList()
        label_recyclerview.visibility = if (CheckDataUtil.hasData(filterLabels))
            View.VISIBLE
        else
            View.GONE
        t?.firstOrNull()?.let {
            it.is_select = true
        }
        labelRecyclerViewWrapper.setData(filterLabels)
    }

    /**
     * Both callbacks search the current input text, not the keyword of the previous search.
     */
    private val paginationListener: RecyclerViewListener = object : RecyclerViewListenerAdapter() {
        override fun onLoadMore() {
            page += 1
            searchWithInput()
        }

        override fun onRefresh() {
            page = 1
            searchWithInput()
        }
    }

    /**
     * One listener serves both adapters. Type 0 is handled as a token tap and type 3 as a label
     * tap, with msg.obj cast to match.
     */
    private fun createItemListener(): ItemEventListener {
        return ItemEventListener { _: Int, type: Int, _: View, msg: Message ->
            when (type) {
                0 -> {
                    val tokenItem = msg.obj as TokenItem
                    onItemSelected?.invoke(tokenItem)
                    dismiss()
                }

                3 -> {
                    val label = msg.obj as TokenFilter
                    // Tapping the already selected label does nothing, so the user cannot deselect
                    // every label.
                    if (label.is_select) {
                        return@ItemEventListener
                    }
                    // is_select is false at this point, so this sets it true; the loop then clears
                    // every other label.
                    label.is_select = !label.is_select
                    labelRecyclerViewWrapper.items.forEach {
                        if (it == label) {
                            return@forEach
                        }
                        it.is_select = false
                    }
                    // The new coin type applies to the next search, which restarts from page 1.
                    coinType = label.coin_type
                    labelRecyclerViewWrapper.adapter.notifyDataSetChanged()
                    page = 1
                    searchWithInput()
                }
            }
        }
    }

    /**
     * Debounces input: each keystroke launches its own coroutine, but only the one whose keyword
     * still matches the field after 500 ms searches. Typing "usdt" quickly therefore sends one
     * request instead of four.
     */
    private fun postDelaySearch(keyword: String) {
        lifecycleScope.launch {
            delay(500)
            // The dialog may have been dismissed during the delay; its views are not read then.
            if (!isAdded || activity == null) {
                return@launch
            }
            val key = et_input.text.toString()
            if (keyword != key) {
                return@launch
            }
            search(keyword)
        }
    }

    /**
     * Searches with whatever the field holds now, using the page and coinType already set by the
     * caller.
     */
    fun searchWithInput(useCache: Boolean = false) {
        val key = et_input.text.toString()
        search(key, useCache)
    }

    override fun getDialogStyle(): Int {
        return 2131886814
    }

    override fun getContentLayoutId(): Int {
        return R.layout.dialog_exchange_search
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // For private-key or single-mnemonic wallets that hold a token, the first search is
        // filtered to that wallet's coin. As a result, the label row is not filled.
        if (StoredKeyUtil.isPrivateKey() || StoredKeyUtil.isMnemonicSingle()) {
            if (StoredKeyUtil.isSingleWalletHasToken()) {
                coinType = StoredKeyUtil.getSingleWalletCoin()
            }
        }
        // Requires the tokenItem argument set by newInstance; if it is missing, this cast throws.
        currentTokenItem = arguments?.getSerializable("tokenItem") as TokenItem
        adapter = MultiHolderAdapter<IRecyclerItem>(context).apply {
            registerBinder(0, ExchangeSearchTokenBinder())
            registerBinder(1, EmptyItemBinder())
            setEventListener(createItemListener())
        }
        val helper = EmptyViewWrapper(base_emptyview).apply {
            base_emptyview.setEmptyImageMarginTop(ScreenUtil.dp2px(40f))
        }
        recyclerViewWrapper = RecyclerViewBuilder<IRecyclerItem>(base_recyclerview)
            .setRefreshView(PullRefreshViewWrapper(base_pull_refresh_layout))
            .setEmptyView(helper)
            .setFooterView(paginationListener)
            .setAdapter(adapter)
            .build()
        recyclerViewWrapper.canLoadMore = false
        // Reuses createItemListener, so label taps reach the type 3 branch.
        val labelAdapter = MultiHolderAdapter<TokenFilter>(context).apply {
            registerBinder(3, TokenFilterBinder())
            setEventListener(createItemListener())
        }
        labelRecyclerViewWrapper = RecyclerViewBuilder<TokenFilter>(label_recyclerview)
            .setLayoutManager(LinearLayoutManager(context).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            })
            .setAdapter(labelAdapter)
            .build()
        et_input.addTextChangedListener(object : TextWatcher {
            // Text before the current change, captured in beforeTextChanged.
            var input: String = ""
            override fun afterTextChanged(s: Editable?) {
                // An edit that leaves the text unchanged, such as setText with the same value,
                // starts no search.
                if (input == (s?.toString() ?: "")) return
                // For mnemonic wallets, any edit drops the chosen coin filter, so the next
                // unfiltered result can refill the labels.
                if (StoredKeyUtil.isMnemonic()) {
                    coinType = ""
                }
                val keyword = et_input.text.toString()
                page = 1
                postDelaySearch(keyword)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                input = s?.toString() ?: ""
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The clear icon is shown whenever the field holds any text.
                iv_close.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        })
        // Clearing the field goes through the text watcher, which schedules a search just as
        // typing does.
        iv_close.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks on the same view within 500 ms
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            // The shared ClickUtil state is updated even for ignored clicks, so rapid tapping
            // keeps extending the 500 ms window.
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                et_input.setText("")
            }
        }
        tx_cancel.setOnClickListener { view ->
            val currentTimeMillis = System.currentTimeMillis()
            // ignore repeated clicks on the same view within 500 ms
            val clickable = !(ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == view.id)
            ClickUtil.lastClickTime = currentTimeMillis
            ClickUtil.lastClickViewId = view.id
            if (clickable) {
                dismiss()
            }
        }
        // Only this first search may be served from cache.
        searchWithInput(true)
    }

    companion object {
        /**
         * Puts the token into the arguments under "tokenItem", the key onActivityCreated reads, so
         * create the dialog through this method.
         */
        fun newInstance(tokenItem: TokenItem): ExchangeSearchDialog {
            val exchangeSearchDialog = ExchangeSearchDialog()
            val bundle = Bundle().apply {
                putSerializable("tokenItem", tokenItem)
            }
            exchangeSearchDialog.arguments = bundle
            return exchangeSearchDialog
        }
    }
}
