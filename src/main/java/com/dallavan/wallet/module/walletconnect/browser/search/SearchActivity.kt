/*
 * Runs the dapp search screen. With empty input it shows stored search history and a two-column
 * grid of hot dapps; with text it shows paged results from the search API. Each edit passes
 * through a TextWatcher wrapped in an Observable, is debounced by 100 ms, and then reaches
 * getSearchDApps. That method fetches page CURRENT_PAGE with 50 items per page. Load-more raises
 * the page, and failed requests lower it again through setSafePage. Input that RegexUtil treats as
 * a URL or domain also shows a row that opens that address in a browser. The adapters and lists
 * are assigned in requestData, so text events must not reach the watcher before it has run.
 */
package com.dallavan.wallet.module.walletconnect.browser.search

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.databinding.ActivityDappSearchBinding
import com.dallavan.wallet.model.response.dapp.DAppItem
import com.dallavan.wallet.model.response.dapp.DAppTypeItem
import com.dallavan.wallet.model.response.dapp.DappTypeItemListData
import com.dallavan.wallet.module.walletconnect.browser.DAppUtil
import com.dallavan.wallet.module.walletconnect.browser.HotSelectTranDialog
import com.dallavan.wallet.module.walletconnect.browser.SearchSelectTranDialog
import com.dallavan.wallet.module.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.module.walletconnect.browser.browser.solana.SolanaBrowserActivity
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.util.RegexUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.TextUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.wallet.StoredKeyUtil
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.walletconnect.ImageLoader
import io.reactivex.ObservableEmitter
import io.reactivex.Observable
import com.walletconnect.ApiException
import com.walletconnect.WalletApi2
import com.walletconnect.ServiceLocator
import java.util.concurrent.TimeUnit

class SearchActivity : BaseFloatingActivity<ActivityDappSearchBinding>(), View.OnClickListener {
    /**
     * Assigned only when the hot-dapp request returns code 0; createHotView reads it to build the
     * grid.
     */
    private lateinit var mHotDAppItems: List<DAppTypeItem>
    /**
     * List returned by DAppUtil.getSearched; displayHistoryHeader checks it for emptiness after
     * every history change.
     */
    private lateinit var mHistoryDAppItems: MutableList<DAppItem>
    lateinit var mHistoryAdapter: HistoryAdapter
    lateinit var mSearchAdapter: SearchAdapter
    /**
     * Results for the current text across the pages loaded so far: cleared on empty input and on a
     * page-1 response, appended on later pages.
     */
    lateinit var mSearchDAppItems: MutableList<DAppTypeItem>

    /**
     * One-based page of the current query. It resets to 1 on every text change and on the IME
     * search action, rises on load-more, and drops through setSafePage on failure, never going
     * below 1.
     */
    var CURRENT_PAGE = 1
    /**
     * Stays empty for mnemonic wallets; otherwise it holds the single wallet coin. It is sent with
     * both API requests and used as the coin for direct URL opens.
     */
    var mCoin = ""
    override fun initializeView() {
        super.initializeView()
        if (!StoredKeyUtil.isMnemonic()) {
            mCoin = StoredKeyUtil.getSingleWalletCoin()
        }
        // Each RecyclerView gets its own LayoutManager, because one manager cannot be attached to
        // two RecyclerViews.
        var linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding!!.recyclerView.layoutManager = linearLayoutManager
        // Lets the history list scroll together with the enclosing nestedScrollView instead of on
        // its own.
        binding!!.recyclerView.isNestedScrollingEnabled = false

        linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding!!.loadMoreRecyclerView.layoutManager = linearLayoutManager

        // Starts in the idle state (history and hot grid visible, results hidden) until text is
        // entered.
        binding!!.nestedScrollView.visibility = View.VISIBLE
        binding!!.loadMoreRecyclerView.visibility = View.GONE
    }

    override fun isOpenFloating(): Boolean {
        return true
    }

    override fun registerListener() {
        super.registerListener()
        binding!!.textView.setOnClickListener(this)
        binding!!.secondRelativeLayout.setOnClickListener(this)

        addFilterWatcher()
        // On the IME search key the raw text is stored in history as both name and link, and page
        // 1 is fetched at once, apart from the debounced request. Empty text returns false so the
        // IME keeps its default handling.
        binding!!.customEditText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val filter = v.text.toString()
                if (filter.length == 0) return@setOnEditorActionListener false
                val item = DAppItem()
                item.name = filter
                item.link = filter
                DAppUtil.addSearched(item)
                mHistoryAdapter.refresh()
                displayHistoryHeader()

                // Restarts paging at page 1 for this text.
                CURRENT_PAGE = 1
                getSearchDApps(filter)

                return@setOnEditorActionListener true
            }
            false
        }
    }

    override fun onPause() {
        LogUtil.d(TAG, "onPause")
        // Persists history added or removed during this session before the screen leaves the
        // foreground.
        DAppUtil.saveSearched()
        super.onPause()
    }

    private fun addFilterWatcher() {
        // The watcher is registered inside the Observable's subscribe block, so it exists only
        // once the chain below is subscribed.
        Observable.create { emitter: ObservableEmitter<String> ->
            LogUtil.d(TAG, "emitter = ")
            val textWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(editable: Editable) {
                    LogUtil.d(TAG, "filter = $editable")
                    // Updates the direct-open row for every edit, including when the text is
                    // cleared.
                    displayURLContainer(editable.toString())

                    CURRENT_PAGE = 1
                    // Clearing the text is handled right away: the idle views return and results
                    // are emptied, and nothing is emitted, so no request is made.
                    if (TextUtils.isEmpty(editable)) {
                        binding!!.nestedScrollView.visibility = View.VISIBLE
                        binding!!.loadMoreRecyclerView.visibility = View.GONE

                        mSearchDAppItems.clear()
                        mSearchAdapter.refresh()
                    } else {
                        binding!!.nestedScrollView.visibility = View.GONE
                        // For URL or domain text the result list stays hidden, although the text
                        // is still emitted and searched, so the URL row from displayURLContainer
                        // is what the user sees.
                        binding!!.loadMoreRecyclerView.visibility = if (RegexUtil.isURL(editable.toString()) || RegexUtil.isDomain(
                                editable.toString()
                            )
                        ) View.GONE else View.VISIBLE

                        if (!emitter.isDisposed) emitter.onNext(editable.toString())
                    }

                }
            }
            binding!!.customEditText.addTextChangedListener(textWatcher)
        }
            .debounce(100, TimeUnit.MILLISECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<String>(this) {
                // Debounce errors are ignored; request failures are handled inside getSearchDApps.
                override fun onError(responseThrowable: ApiException?) {}
                override fun onSuccess(filter: String) {
                    LogUtil.d(TAG, "filter = $filter")
                    getSearchDApps(filter)
                }
            })
    }

    override fun requestData() {
        super.requestData()
        // An initial filter from forward2Search is posted to the edit text. Setting it fires the
        // watcher, which runs the search like typed input.
        val filter = intent.getStringExtra(INTENT_FILTER)
        if (!filter.isNullOrEmpty()) {
            LogUtil.d(TAG, "setText = ")
            binding!!.customEditText.post {
                binding!!.customEditText!!.setText(filter)
                binding!!.customEditText.setSelection(filter.length)
            }
        }

        mHistoryDAppItems = DAppUtil.getSearched()
        mHistoryAdapter = HistoryAdapter(this, mHistoryDAppItems)
        mHistoryAdapter.setOnOperateClickListener(object : HistoryAdapter.OnOperateClickListener {
            // Copies the history name into the input, which triggers the watcher and a new search;
            // the cursor is then moved to the end.
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                // 填充进去
                val item = dAppItem.name
                binding!!.customEditText.setText(item)
                if (item.length > 0) {
                    binding!!.customEditText.setSelection(item.length)
                }
            }

            override fun onDeleteClick(position: Int, dAppItem: DAppItem) {
                // Removes the entry from stored history, then refreshes the list and header
                // visibility.
                DAppUtil.removeSearched(dAppItem)
                mHistoryAdapter.refresh()
                displayHistoryHeader()
            }
        })
        binding!!.recyclerView.adapter = mHistoryAdapter
        displayHistoryHeader()

        mSearchDAppItems = ArrayList()
        mSearchAdapter = SearchAdapter(this, mSearchDAppItems)
        mSearchAdapter.setOnOperateClickListener(object : SearchAdapter.OnOperateClickListener {
            override fun onItemClick(dAppTypeItem: DAppTypeItem) {
                doClick(dAppTypeItem)
            }
        })
        binding!!.loadMoreRecyclerView.adapter = mSearchAdapter
        // The page is raised before the request; if the request fails, setSafePage undoes this so
        // the same page can be asked for again.
        binding!!.loadMoreRecyclerView.setRecyclerViewListener {
            CURRENT_PAGE++
            getSearchDApps(binding!!.customEditText.text.toString())
        }

        // The progress view stays until the hot-dapp request completes; both its callbacks call
        // showContent.
        showProgress()
        getHotDApps() // 获取热门
    }

    fun displayHistoryHeader() {
        // Hides the history header when no searched items remain.
        binding!!.relativeLayout.visibility =
            if (mHistoryDAppItems.isNotEmpty()) View.VISIBLE else View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun displayURLContainer(filter: String) {
        binding!!.secondRelativeLayout.visibility =
            if (RegexUtil.isURL(filter) || RegexUtil.isDomain(filter)) View.VISIBLE else View.GONE
        binding!!.secondRelativeLayout.tag = if (RegexUtil.isURL(filter)) filter else "https://$filter"
        binding!!.secondTextView.text = if (RegexUtil.isURL(filter)) filter else "https://$filter"
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageView -> finish()
            // Clears all stored history after the fast-click guard.
            R.id.amount_text -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                DAppUtil.clearSearched()
                mHistoryAdapter.refresh()
                displayHistoryHeader()
            }

            // Opens the typed address. A mnemonic wallet first asks for a network, and the entry
            // is added to history only after confirming; a single-coin wallet adds it and opens it
            // with mCoin at once.
            R.id.secondRelativeLayout -> {
                if (ClickUtil.isFastClick(v)) {
                    return
                }
                val item = DAppItem()
                item.name = v.tag as String
                item.link = v.tag as String
                if (StoredKeyUtil.isMnemonic()) {
                    val dialog =
                        SearchSelectTranDialog.newInstance(item.link)
                    dialog.setOnConfirmClickListener(object :
                        SearchSelectTranDialog.OnConfirmClickListener {
                        override fun onConfirmClick(coin: String) {
                            DAppUtil.addSearched(item)
                            mHistoryAdapter.refresh()
                            displayHistoryHeader()

                            // item is freshly built and its coin is never set before this point,
                            // so the coin picked in the dialog is used.
                            if (TextUtil.isEmpty(item.coin)) {
                                item.coin = coin
                            }
                            goBrowser(item, item.coin, true)
                        }
                    })
                    dialog.show(supportFragmentManager)
                } else {
                    item.coin = mCoin
                    DAppUtil.addSearched(item)
                    mHistoryAdapter.refresh()
                    displayHistoryHeader()

                    goBrowser(item, item.coin, true)
                }
            }
        }
    }

    /**
     * dapp_list must be non-null, since size!! throws otherwise. More than one entry asks the user
     * to pick a network; a single entry opens index 0.
     */
    fun doClick(dAppTypeItem: DAppTypeItem) {
        val dapp_list = dAppTypeItem.dapp_list
        val size = dapp_list?.size
        if (size!! > 1) {
            val title = getString(R.string.select_tran_net_tip, dAppTypeItem.name)
            val dialog =
                HotSelectTranDialog.newInstance(title, dAppTypeItem)
            dialog.setOnConfirmClickListener(object : HotSelectTranDialog.OnConfirmClickListener {
                override fun onConfirmClick(position: Int) {
                    goDapp(dAppTypeItem, position)
                }
            })
            dialog.show(supportFragmentManager)
        } else {
            goDapp(dAppTypeItem, 0)
        }
    }

    private fun goDapp(dAppTypeItem: DAppTypeItem, position: Int) {
        // Converts the chosen network entry into a DAppItem and opens it without adding to
        // history, with searchMode left false.
        val dAppItem = DAppUtil.dAppTypeItem2DAppItem(dAppTypeItem, position)
        goBrowser(dAppItem, dAppItem.coin)
    }

    /**
     * Undoes a failed load-more increment, flooring at 1; page 3 failing goes back to 2, so the
     * next load-more asks for 3 again.
     */
    private fun setSafePage() {
        if (CURRENT_PAGE > 1) {
            CURRENT_PAGE--
        }
    }

    /**
     * Requests 50 items of CURRENT_PAGE for the filter, filtered by mCoin. Every callback first
     * ends the refresh and load-more spinners.
     */
    private fun getSearchDApps(filter: String) {
        ServiceLocator.createService(WalletApi2::class.java)
            .searchDapps(filter, CURRENT_PAGE, 50, mCoin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<DappTypeItemListData>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    onSwipeRefreshComplete()
                    binding!!.loadMoreRecyclerView.loadMoreComplete()
                    ToastUtil.show(responseThrowable?.message)
                    // Rolls the page back only if the text is unchanged; a changed text has
                    // already reset the page to 1.
                    if (filter == binding!!.customEditText.text.toString()) setSafePage()
                }

                override fun onSuccess(t: HttpResult<DappTypeItemListData>) {
                    onSwipeRefreshComplete()
                    binding!!.loadMoreRecyclerView.loadMoreComplete()
                    // Drops stale responses: if "ab" returns after the user typed "abc", its items
                    // are discarded.
                    if (filter != binding!!.customEditText.text.toString()) return

                    val code = t.code
                    if (code == 0) {
                        val data = t.data
                        val dAppItems: MutableList<DAppTypeItem> = data!!.data as MutableList<DAppTypeItem>
                        // has_next decides whether the list still offers load-more.
                        if (data.has_next) {
                            binding!!.loadMoreRecyclerView.setHasMoreData(true)
                        } else {
                            binding!!.loadMoreRecyclerView.setHasMoreData(false)
                        }
                        // Page 1 replaces the results and later pages append; two full pages give
                        // 100 items.
                        if (CURRENT_PAGE == 1) {
                            mSearchDAppItems.clear()
                        }
                        mSearchDAppItems.addAll(dAppItems)
                        mSearchAdapter.refresh()
                    } else {
                        // A non-zero code counts as failure: the page is rolled back and the
                        // server message is shown.
                        setSafePage()
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    private fun getHotDApps() {
        // Fetched once from requestData; the hot list depends only on mCoin.
        ServiceLocator.createService(WalletApi2::class.java)
            .getHotDapps(mCoin)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<List<DAppTypeItem>>>(this) {
                override fun onError(responseThrowable: ApiException?) {
                    showContent()
                    ToastUtil.showInCenter(responseThrowable?.message)
                }

                override fun onSuccess(t: HttpResult<List<DAppTypeItem>>) {
                    showContent()

                    val code = t.code
                    if (code == 0) {
                        // A zero code is taken to carry a non-null list.
                        mHotDAppItems = t.data!!
                        if (CheckDataUtil.hasData(mHotDAppItems)) {
                            createHotView()
                        } else {
                            // An empty hot list leaves the grid with no tiles.
                            binding!!.gridLayout.removeAllViews()
                        }
                    } else {
                        ToastUtil.show(t.message)
                    }
                }
            })
    }

    private fun createHotView(dAppItem: DAppTypeItem): LinearLayout {
        val name: String = dAppItem.name


        val view = LayoutInflater.from(this)
            .inflate(R.layout.item_dapp_list_gridview, null, false) as LinearLayout
        // Each tile gets its own generated id, so the fast-click check below, which compares view
        // ids, treats tiles separately.
        view.id = View.generateViewId()
        val textView = view.findViewById<TextView>(R.id.text_view)
        textView.text = name
        val imageView = view.findViewById<ImageView>(R.id.coin_icon)
        ImageLoader.display(this, dAppItem.logo, imageView)
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ignore a repeated click on the same view within 500 ms
                val currentTimeMillis = System.currentTimeMillis()
                // ClickUtil's time and id are updated even for ignored clicks, so repeated taps
                // extend the window. For one tile, clicks at 1000, 1400 and 1800 ms let only the
                // first through, while a different tile at 1400 ms passes.
                val isFastClick = ClickUtil.lastClickTime != 0L && currentTimeMillis - ClickUtil.lastClickTime < 500L && ClickUtil.lastClickViewId == v.id
                ClickUtil.lastClickTime = currentTimeMillis
                ClickUtil.lastClickViewId = v.id
                if (isFastClick)
                    return
                doClick(dAppItem)
            }
        })
        return view
    }

    private fun createHotView() {
        binding!!.gridLayout.removeAllViews()
        // Fills a two-column grid row by row: index 5 goes to row 2, column 1.
        for (i in mHotDAppItems.indices) {
            val view = createHotView(mHotDAppItems[i])
            val rowIndex: Int = i / 2
            val columnIndex: Int = i % 2
            val columnSpec = GridLayout.spec(columnIndex)
            val rowSpec = GridLayout.spec(rowIndex)
            val layoutParams = GridLayout.LayoutParams(rowSpec, columnSpec)
            view.gravity = Gravity.START
            layoutParams.bottomMargin = ScreenUtil.dp2px(17f)
            // Half of the screen width minus 40 dp; a 1080 px screen with dp2px(40f) = 120 gives
            // 480 px per tile.
            layoutParams.width = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(40f)) / 2
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

            binding!!.gridLayout.addView(view, layoutParams)
        }
    }

    /**
     * Coin "SOL" opens the Solana browser; every other value, with null passed on as "", opens the
     * general browser.
     */
    fun goBrowser(dAppItem: DAppItem, coin: String?, searchMode: Boolean = false) {
        if (coin == "SOL") {
            SolanaBrowserActivity.forward2Browser(this, dAppItem, coin, searchMode)
        } else {
            BrowserActivity.forward2Browser(this, dAppItem, coin ?: "", searchMode)
        }
    }

    companion object {
        private const val TAG = "SearchActivity"
        private const val INTENT_FILTER = "filter"
        /**
         * A null filter puts a null extra, which requestData skips, so the screen opens with empty
         * input.
         */
        fun forward2Search(context: Context, filter: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra(INTENT_FILTER, filter)
            context.startActivity(intent)
        }
    }
}
