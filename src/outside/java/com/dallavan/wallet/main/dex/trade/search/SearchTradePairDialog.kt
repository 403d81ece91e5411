/*
 * Lets the user pick a trading pair for the current chain from a dialog. On open it shows either
 * the user's collected pairs, fetched from the server by their identifiers, or the hot list when
 * none are collected. Typing swaps that panel for a search list filled by a debounced server
 * query. Rows in both lists share one path: the dialog dismisses and the pair goes to the listener
 * given to setOnChooseTradePairCallback. The text watcher uses the search list and adapter that
 * initData creates, so those must exist before the first keystroke.
 */
package com.dallavan.wallet.main.dex.trade.search

import android.content.DialogInterface
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.view.View
import com.trello.rxlifecycle2.android.FragmentEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.dialog.base.BaseDialog
import com.dallavan.wallet.base.widget.dialog.base.DialogParams
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.dex.CollectManager
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.KeyboardUtils
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.log.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.dialog_search_trade_pair.view.*
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class SearchTradePairDialog : BaseDialog() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_search_trade_pair
    }
    /**
     * Holds either the collected pairs or the hot pairs, whichever initData chose. The adapter is
     * built on this same list instance, so loaders change it in place and then refresh.
     */
    private lateinit var hotOrCustomPairs: MutableList<TradePair>
    private lateinit var hotOrCustomAdapter: HotOrCustomAdapter
    /**
     * Optional: when no listener is set, tapping a row still dismisses the dialog but the chosen
     * pair goes nowhere.
     */
    private var onChooseTradePairCallback: OnTradePairSelectedListener? = null
    /**
     * Replaced wholesale by each search result and cleared when the input becomes empty.
     */
    private lateinit var searchPairs: MutableList<TradePair>
    private lateinit var searchAdapter: SearchTradeAdapter

    /**
     * The dialog closes on back press and on a touch outside it.
     */
    init {
        isCancelable = true
        isCancelOnTouchOutside = true
    }

    override fun getStyleRes(): Int {
        return R.style.Search_Pair_Dialog
    }

    /**
     * Margins are given in dp and converted by DensityUtil.dp, so the dialog sits 16 dp from each
     * side, 76 dp from the top and 67 dp from the bottom.
     */
    override fun createDialogParams(): DialogParams {
        val params = DialogParams()
        params.marginStart = DensityUtil.dp(16f)
        params.marginEnd = DensityUtil.dp(16f)
        params.marginTop = DensityUtil.dp(76f)
        params.marginBottom = DensityUtil.dp(67f)
        return params
    }

    override fun initViews(view: View) {
        super.initViews(view)

        // Each RecyclerView gets its own LayoutManager because one manager cannot be attached to
        // two lists.
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        containerView!!.rv_hot_or_custom.layoutManager = layoutManager

        val searchLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        containerView!!.rv_search.layoutManager = searchLayoutManager
    }

    override fun initListeners() {
        super.initListeners()

        containerView!!.tx_cancel.setOnClickListener { dismiss() }

        setupSearchInput()

        // Returning false leaves the touch unconsumed, so the click listener below still fires;
        // either event hides the keyboard.
        containerView.ll_dialog_container.setOnTouchListener { v, event ->
            dismissKeyboard()

            return@setOnTouchListener false
        }

        containerView.ll_dialog_container.setOnClickListener {
            dismissKeyboard()
        }
    }

    /**
     * The watcher is registered inside create, so it is attached only when subscribe runs. Empty
     * text is handled locally: the hot or collected panel is restored and results are cleared
     * without emitting, so no request is sent for an empty filter. Non-empty text is emitted, and
     * debounce forwards only the last value after a 200 ms pause. For example, typing "eth"
     * quickly sends one search for "eth". Debounced values arrive off the main thread, hence
     * observeOn before views are touched. bindUntilEvent ends the stream when the fragment is
     * destroyed.
     */
    private fun setupSearchInput() {
        Observable
            .create<String> { emitter ->
                containerView.et_input.addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable?) {
                        if (TextUtils.isEmpty(s)) {
                            containerView.apply {
                                ll_hot_or_custom_container.visibility = View.VISIBLE
                                rv_search.visibility = View.GONE

                                searchPairs.clear()
                                searchAdapter.refresh()
                            }

                            return
                        }

                        containerView.apply {
                            ll_hot_or_custom_container.visibility = View.GONE
                            rv_search.visibility = View.VISIBLE
                        }

                        val filter = s.toString()
                        if (!emitter.isDisposed) {
                            emitter.onNext(filter)
                        }
                    }
                })
            }
            .compose(bindUntilEvent(FragmentEvent.DESTROY))
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SimpleObserver<String>() {
                override fun onNext(filter: String) {
                    searchTradePairs(filter)
                }
            })
    }

    /**
     * Builds both adapters over their backing lists, then chooses what the upper panel shows. The
     * title is set at once, before the matching request returns.
     */
    override fun initData() {
        super.initData()
        hotOrCustomPairs = ArrayList()
        hotOrCustomAdapter = HotOrCustomAdapter(context!!, hotOrCustomPairs)
        hotOrCustomAdapter.setOnOperateClickListener(object : HotOrCustomAdapter.OnOperateClickListener {
            // Dismisses with state loss allowed, so a tap that lands after state is saved still
            // closes the dialog.
            override fun onOperateClick(position: Int, tradePair: TradePair) {
                dismissAllowingStateLoss()
                onChooseTradePairCallback?.onChooseTradePair(tradePair)
            }
        })

        containerView!!.rv_hot_or_custom.adapter = hotOrCustomAdapter

        searchPairs = ArrayList()
        searchAdapter = SearchTradeAdapter(context!!, searchPairs)
        searchAdapter.setOnOperateClickListener(object : SearchTradeAdapter.OnOperateClickListener{
            override fun onOperateClick(position: Int, tradePair: TradePair) {
                dismissAllowingStateLoss()
                onChooseTradePairCallback?.onChooseTradePair(tradePair)
            }
        })

        containerView!!.rv_search.adapter = searchAdapter

        // fetch data
        val tradePairs = CollectManager.getCustomPairs()
        // Collected pairs take priority; the hot list is fetched only when the collection is
        // empty.
        if (CollectionUtil.isNotEmpty(tradePairs)) {
            // show custom pair
            containerView!!.tx_hot_or_custom_title.text = getString(R.string.custom_items_below)
            loadCustomPairs(tradePairs)
        } else {
            containerView!!.tx_hot_or_custom_title.text = getString(R.string.hot_below)

            // show hot
            loadHotPairs()
        }
    }

    /**
     * A null identifier array is sent as an empty one. The chain name is lowercased before it goes
     * into the request.
     */
    private fun loadCustomPairs(tradePairs: Array<String>?) {
        val pairs: Array<String> = tradePairs ?: arrayOf()
        val apiService = ServiceLocator.createService(ApiService::class.java)

        apiService.customPairs(DexConfig.currentChain().toLowerCase(), pairs)
            .compose(ServiceLocator.forProvider<HttpResult<List<TradePair>>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this@SearchTradePairDialog) {

                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    if (result == null) {
                        return
                    }

                    // A code of 0 means success; any other code shows the server's message and
                    // leaves the list as it was.
                    if (result.code == 0) {
                        val resultData = result.data

                        // The list is cleared before adding, so a response replaces earlier rows
                        // rather than appending to them.
                        hotOrCustomPairs.clear()
                        hotOrCustomPairs.addAll(resultData)

                        hotOrCustomAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(error: ApiException?) {
                    ToastUtil.show(error?.message)
                }

            })
    }

    private fun loadHotPairs() {
        val apiService = ServiceLocator.createService(ApiService::class.java)

        apiService.hotPairs(DexConfig.currentChain().toLowerCase())
            .compose(ServiceLocator.forProvider<HttpResult<List<TradePair>>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<TradePair>>>(this@SearchTradePairDialog) {

                override fun onSuccess(result: HttpResult<List<TradePair>>?) {
                    if (result == null) {
                        return
                    }

                    if (result.code == 0) {
                        val resultData = result.data

                        hotOrCustomPairs.clear()
                        hotOrCustomPairs.addAll(resultData)

                        hotOrCustomAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                // Unlike the collected-pairs request, a failure here is shown through showError.
                override fun onError(error: ApiException?) {
                    ToastUtil.showError(error?.message)
                }

            })
    }

    /**
     * Always asks for page 1 with 50 items, so each query replaces the list. has_next only
     * switches the list's more-data flag.
     */
    private fun searchTradePairs(filter: String) {
        val apiService = ServiceLocator.createService(ApiService::class.java)
        apiService.search(DexConfig.currentChain().toLowerCase(), filter, 1, 50)
            .compose(ServiceLocator.forProvider<HttpResult<SearchData>>(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this@SearchTradePairDialog) {

                override fun onSuccess(result: HttpResult<SearchData>?) {
                    // loadComplete runs before the null check and also in onError, so the list's
                    // loading state ends whatever the outcome.
                    containerView!!.rv_search.loadComplete()
                    LogUtils.d("SearchTradePairDialog", "onSuccess")

                    if (result == null) {
                        return
                    }

                    if (result.code == 0) {
                        val searchData = result.data
                        // The payload is cast to a mutable list of pairs before it is copied into
                        // searchPairs.
                        val tradePairs = searchData.data as MutableList<TradePair>

                        if (searchData.has_next) {
                            containerView!!.rv_search.setHasMoreData(true)
                        } else {
                            containerView!!.rv_search.setHasMoreData(false)
                        }

                        searchPairs.clear()
                        searchPairs.addAll(tradePairs)

                        searchAdapter.refresh()
                    } else {
                        ToastUtil.show(result.message)
                    }
                }

                override fun onError(error: ApiException?) {
                    LogUtils.d("SearchTradePairDialog", "onError")
                    containerView!!.rv_search.loadComplete()
                    ToastUtil.show(error?.message)
                }

            })
    }

    /**
     * Replaces any earlier listener; only one receiver is kept.
     */
    fun setOnChooseTradePairCallback(onChooseTradePairCallback: OnTradePairSelectedListener) {
        this.onChooseTradePairCallback = onChooseTradePairCallback
    }

    /**
     * Every dismissal path ends here: the cancel text, a row selection, the back key or an outside
     * touch. So the keyboard is hidden in each case.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissKeyboard()
    }

    private fun dismissKeyboard() {
        KeyboardUtils.hide(containerView.et_input, context)
    }

    /**
     * Implemented by the caller to receive the pair tapped in either list.
     */
    interface OnTradePairSelectedListener {
        fun onChooseTradePair(tradePair: TradePair)
    }
}
