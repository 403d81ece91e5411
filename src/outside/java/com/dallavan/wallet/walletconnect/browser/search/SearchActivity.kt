/*
 * Lets the user search DApps for one coin: a grid of hot DApps and the local search history show
 * until text is typed, and then a paged result list replaces them. Text changes pass through an Rx
 * debounce into getSearchDApps. The IME search action also records the typed text in history and
 * restarts at page 1. CURRENT_PAGE is shared by the text watcher, the load-more listener, the IME
 * action and the response handlers: page 1 replaces the list, later pages append, and failures
 * step the page back. Input that looks like a URL or domain shows a row that opens it directly in
 * BrowserActivity.
 */
package com.dallavan.wallet.walletconnect.browser.search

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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dallavan.wallet.R
import com.walletconnect.ServiceLocator
import com.walletconnect.ServiceLocator.HttpObserver
import com.walletconnect.ApiException
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.recyclerview.LinearItemDecoration
import com.dallavan.wallet.base.widget.recyclerview.LoadMoreRecyclerView
import com.dallavan.wallet.main.create.mnemonic.CustomEditText
import com.dallavan.wallet.mode.response.dapp.DAppItem
import com.dallavan.wallet.mode.response.transaction.BasePageData
import com.dallavan.wallet.walletconnect.browser.DAppUtil
import com.dallavan.wallet.walletconnect.browser.browser.BrowserActivity
import com.dallavan.wallet.widget.floating.activity.BaseFloatingActivity

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import java.util.Locale
import java.util.concurrent.TimeUnit

import m4.ImageLoader
import s7.ClickUtils
import s7.DensityUtils
import s7.ListUtils
import s7.StringUtils
import s7.ToastUtils
import t4.SimpleTextWatcher
import u3.ApiService
import w7.LanguageUtil
import x7.Logger

class SearchActivity : BaseFloatingActivity() {
    /**
     * Assigned only when the hot-DApp response has code 0, and createHotView reads it only after
     * that assignment.
     */
    private lateinit var mHotDAppItems: List<DAppItem>
    /**
     * The list returned by DAppUtil.getSearched and handed to HistoryAdapter; displayHistoryHeader
     * checks its size after each history change to show or hide the header and divider.
     */
    private lateinit var mHistoryDAppItems: List<DAppItem>
    /**
     * Passed to SearchAdapter at creation, then cleared or appended in place, with
     * mSearchAdapter.refresh() called after each change so the results reach the screen.
     */
    private lateinit var mSearchDAppItems: MutableList<DAppItem>
    private lateinit var mHistoryAdapter: HistoryAdapter
    private lateinit var mSearchAdapter: SearchAdapter
    /**
     * Taken from the "coin" extra, or an empty string when absent; it keys every DAppUtil history
     * call and is lowercased for both API requests.
     */
    private lateinit var mCoin: String
    /**
     * 1-based page for the next searchDApps request: reset to 1 on each text change and IME
     * search, raised by load-more, and lowered again (never below 1) when a request fails.
     */
    private var CURRENT_PAGE = 1
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tx_cancel -> {
                finish()
            }
            R.id.tx_clear_history -> {
                //清除所有历史记录
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                DAppUtil.clearSearched(mCoin)
                // The adapter is refreshed before the header so the header sees the emptied
                // history.
                mHistoryAdapter.refresh()
                displayHistoryHeader()
            }
            R.id.rl_url_container -> {
                //点击url，加入历史搜索记录，并展示url页面
                if (ClickUtils.isFastClick(view)) {
                    return
                }
                // Every name field and the link are set to the URL, so the history entry shows the
                // same text whatever the app language is.
                val dAppItem = DAppItem()
                val url = view.tag as String
                dAppItem.name_zh_cn = url
                dAppItem.name_zh_hk = url
                dAppItem.name_en = url
                dAppItem.link = url
                DAppUtil.addSearched(mCoin, dAppItem)
                mHistoryAdapter.refresh()
                displayHistoryHeader()
                BrowserActivity.forward2Browser(this, dAppItem, mCoin, true)
            }
        }
    }

    override val contentLayoutId: Int
        get() = R.layout.activity_search

    override fun isOpenFloating(): Boolean {
        return true
    }

    override fun requestData() {
        super.requestData()
        //获取传递的币种信息
        val coin = intent.getStringExtra("coin")
        // A missing extra becomes an empty string, so the lowercase calls in the requests always
        // have a value to work on.
        mCoin = coin ?: ""
        //有则设置，默认没有
        val filter = intent.getStringExtra("filter")
        if (!filter.isNullOrEmpty()) {
            Logger.d(TAG, "setText = ")
            // Deferred with post so the text is set on a later pass of the main loop; setting it
            // goes through the same watcher path as typing once that watcher is attached.
            findViewById<CustomEditText>(R.id.et_input).post {
                findViewById<CustomEditText>(R.id.et_input).setText(filter)
                //设置光标位置
                findViewById<CustomEditText>(R.id.et_input).setSelection(filter.length)
            }
        }
        mHistoryDAppItems = DAppUtil.getSearched(mCoin) //默认历史记录
        mHistoryAdapter = HistoryAdapter(this, mHistoryDAppItems)
        mHistoryAdapter.setOnOperateClickListener(object : HistoryAdapter.OnOperateClickListener {
            override fun onDeleteClick(position: Int, dAppItem: DAppItem) {
                DAppUtil.removeSearched(mCoin, dAppItem)
                mHistoryAdapter.refresh()
                displayHistoryHeader()
            }

            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                // The name matches the language: simplified Chinese uses name_zh_cn, traditional
                // Chinese uses name_zh_hk, and any other language uses name_en.
                val name =
                    if (LanguageUtil.isSimplifiedChinese()) dAppItem.name_zh_cn else if (LanguageUtil.isTraditionalChinese()) dAppItem.name_zh_hk else dAppItem.name_en
                val activity = findViewById<CustomEditText>(R.id.et_input)
                // A history tap only fills the input; the resulting text change then runs the
                // debounced search instead of opening the DApp.
                activity.setText(name)
                // setSelection is skipped for an empty name.
                if (name.isNotEmpty()) {
                    activity.setSelection(name.length)
                }
            }
        })
        findViewById<RecyclerView>(R.id.rv_history).adapter = mHistoryAdapter
        displayHistoryHeader() //展示历史记录的UI界面
        mSearchDAppItems = mutableListOf()
        mSearchAdapter = SearchAdapter(this, mSearchDAppItems)
        mSearchAdapter.setOnOperateClickListener(object : SearchAdapter.OnOperateClickListener {
            override fun onItemClick(position: Int, dAppItem: DAppItem) {
                BrowserActivity.forward2Browser(this@SearchActivity, dAppItem, mCoin)
            }
        })
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).adapter = mSearchAdapter
        findViewById<LoadMoreRecyclerView>(R.id.rv_search)
            .setRecyclerViewListener {
                // The page is raised before the request using the current input text; a failed
                // response lowers it again through setSetPage.
                CURRENT_PAGE++
                getSearchDApps(findViewById<CustomEditText>(R.id.et_input).text.toString())
            }
        // The progress view stays up until the hot-DApp request finishes, because both its success
        // and error paths call showContent.
        showProgress()
        getHotDApps() //获取基础DApp
    }

    override fun initializeView() {
        super.initializeView()
        val layoutManager: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_history).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rv_history).addItemDecoration(
            LinearItemDecoration(
                this.getColor(R.color.divider_color), DensityUtils.dp2px(1f), false, true
            )
        )
        findViewById<RecyclerView>(R.id.rv_history).isNestedScrollingEnabled = false
        val layoutManagerSearch: LinearLayoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).layoutManager = layoutManagerSearch
        //默认界面
        findViewById<NestedScrollView>(R.id.ns_hot_and_history).visibility = View.VISIBLE
        findViewById<LoadMoreRecyclerView>(R.id.rv_search).visibility = View.GONE
    }

    override fun registerListener() {
        super.registerListener()
        findViewById<TextView>(R.id.tx_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_clear_history).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_url_container).setOnClickListener(this)
        addFilterWatcher()
        findViewById<CustomEditText>(R.id.et_input).setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //弹出键盘，点击搜索按钮，搜索相关数据
                val text = view.text.toString()
                // Empty input returns false, so nothing is recorded and the action is left to
                // default handling.
                if (text.isEmpty()) {
                    return@setOnEditorActionListener false
                }
                val dAppItem = DAppItem()
                dAppItem.name_zh_cn = text
                dAppItem.name_zh_hk = text
                dAppItem.name_en = text
                dAppItem.link = text
                DAppUtil.addSearched(mCoin, dAppItem) //添加到搜索历史
                mHistoryAdapter.refresh() //刷新历史记录
                displayHistoryHeader() //显示历史记录
                // This search starts again from page 1, so its response replaces the list.
                CURRENT_PAGE = 1
                getSearchDApps(text) //请求分页的搜索结果
                return@setOnEditorActionListener true
            }
            // Any editor action other than search is not consumed.
            false
        }
    }

    /**
     * Each text change runs the visibility logic straight away, but only non-empty text is emitted
     * downstream. debounce waits until the text has not changed for 100 ms and then passes the
     * latest value, so the final input always triggers a search.
     */
    @SuppressLint("CheckResult")
    private fun addFilterWatcher() {
        //Rx封装，过滤相应的数据
        Observable.create(ObservableOnSubscribe<String> { emitter ->
            Logger.d(TAG, "emitter = ")
            // The watcher is attached once, when subscribe runs this create block, and it feeds
            // the emitter for the life of the subscription.
            findViewById<CustomEditText>(R.id.et_input)
                .addTextChangedListener(object : SimpleTextWatcher() {
                    override fun afterTextChanged(s: Editable) {
                        Logger.d(TAG, "filter = $s")
                        //判断是否为url以及添加地址的样式展示

                        displayURLContainer(s.toString())
                        CURRENT_PAGE = 1
                        if (TextUtils.isEmpty(s)) {
                            //显示默认界面
                            findViewById<NestedScrollView>(R.id.ns_hot_and_history).visibility =
                                View.VISIBLE
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).visibility =
                                View.GONE
                            // Clearing the input also empties the old results, so they do not
                            // reappear when the user types again.
                            mSearchDAppItems.clear()
                            mSearchAdapter.refresh()
                        } else {
                            //显示搜索界面，如果是域名或者url展示直接打开web界面样式
                            findViewById<NestedScrollView>(R.id.ns_hot_and_history).visibility =
                                View.GONE
                            // For a URL or domain the result list stays hidden and the URL row
                            // takes its place, but the text is still emitted below, so a search
                            // request runs anyway.
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).visibility =
                                if (StringUtils.isUrl(s.toString()) || StringUtils.isDomain(s.toString())
                                ) {
                                    View.GONE
                                } else {
                                    View.VISIBLE
                                }
                            if (!emitter.isDisposed) emitter.onNext(s.toString())
                        }
                    }
                })
        })
            .debounce(100, TimeUnit.MILLISECONDS)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<String>(this) { //绑定搜索的请求，过滤时间间隔为100ms
                // Receives the last text after the 100 ms pause; CURRENT_PAGE was already reset to
                // 1 by the watcher, so the response replaces the list.
                override fun onSuccess(t: String) {
                    Logger.d(TAG, "filter = $t")
                    getSearchDApps(t)
                }

                // Errors from the debounced stream are ignored, and the watcher stays attached.
                override fun onError(e: ApiException?) {
                }
            })
    }

    override fun onPause() {
        Logger.d(TAG, "onPause")
        // Writes the history through DAppUtil on each pause, before the base class handles
        // onPause.
        DAppUtil.saveSearched()
        super.onPause()
    }

    /**
     * Lays out the hot DApps in two columns: pos 0 goes to row 0 col 0, pos 1 to row 0 col 1, pos
     * 2 to row 1 col 0. Each cell is (screen width − 40dp) / 2 wide; for example, 1080px at 3x
     * density gives (1080 − 120) / 2 = 480px.
     */
    private fun createHotView() {
        // Old cells are removed first so a repeated response does not stack duplicates in the
        // grid.
        findViewById<GridLayout>(R.id.gl_hot).removeAllViews()
        var pos = 0
        for (dAppItem in mHotDAppItems) {
            val view = createHotView(dAppItem)
            val rowSpec = GridLayout.spec(pos / 2)
            val columnSpec = GridLayout.spec(pos % 2)
            val layoutParams = GridLayout.LayoutParams(rowSpec, columnSpec)
            view.gravity = Gravity.START
            layoutParams.bottomMargin = DensityUtils.dp2px(17f) //底部margin
            layoutParams.width = (DensityUtils.getScreenWidth() - DensityUtils.dp2px(40f)) / 2
            layoutParams.height = ViewGroup.LayoutParams
                .WRAP_CONTENT
            findViewById<GridLayout>(R.id.gl_hot).addView(view, layoutParams) //GridLayout添加View
            pos++
        }
    }

    /**
     * Builds one grid cell with a language-matched title and logo; tapping it opens the DApp in
     * the browser without adding it to history.
     */
    private fun createHotView(dAppItem: DAppItem): LinearLayout {
        val name =
            if (LanguageUtil.isSimplifiedChinese()) dAppItem.name_zh_cn else if (LanguageUtil.isTraditionalChinese()) dAppItem.name_zh_hk else dAppItem.name_en
        val linearLayout = LayoutInflater.from(this)
            .inflate(R.layout.item_popular, null, false) as LinearLayout
        val txTitle = linearLayout.findViewById<TextView>(R.id.tx_title)
        txTitle.text = name
        val imgLogo = linearLayout.findViewById<ImageView>(R.id.img_logo)
        ImageLoader.display(this, dAppItem.logo, imgLogo)
        linearLayout.setOnClickListener { v ->
            if (ClickUtils.isFastClick(v)) {
                return@setOnClickListener
            }
            BrowserActivity.forward2Browser(this, dAppItem, mCoin)
        }
        return linearLayout
    }

    /**
     * The header and divider both follow the same rule: visible only when the history list has at
     * least one entry.
     */
    private fun displayHistoryHeader() {
        findViewById<RelativeLayout>(R.id.rl_search_history_header).visibility =
            if (mHistoryDAppItems.size > 0) View.VISIBLE else View.GONE
        findViewById<View>(R.id.view_divider).visibility =
            if (mHistoryDAppItems.size > 0) View.VISIBLE else View.GONE
    }

    private fun displayURLContainer(filter: String?) {
        findViewById<RelativeLayout>(R.id.rl_url_container).visibility =
            if (StringUtils.isUrl(filter!!) || StringUtils.isDomain(filter)) View.VISIBLE else View
                .GONE
        findViewById<RelativeLayout>(R.id.rl_url_container).tag =
            if (StringUtils.isUrl(filter)) filter else "https://$filter"
        findViewById<TextView>(R.id.tx_url).text =
            if (StringUtils.isUrl(filter)) filter else "https://$filter"
    }

    private fun getHotDApps() {
        ServiceLocator.createService(ApiService::class.java)
            .getHotDApps(mCoin.lowercase(Locale.getDefault()))
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object :
                HttpObserver<HttpResult<List<DAppItem>>>(this) { //请求基础的Hot DApp
                override fun onSuccess(t: HttpResult<List<DAppItem>>) {
                    showContent()
                    // A code of 0 is treated as success; any other code shows the server message
                    // and leaves the grid as it was.
                    if (t.code == 0) {
                        mHotDAppItems = t.data
                        if (ListUtils.isNotEmpty(mHotDAppItems)) {
                            createHotView() //GridLayout添加布局
                        } else {
                            // An empty hot list clears any cells left over from earlier.
                            findViewById<GridLayout>(R.id.gl_hot).removeAllViews()
                        }
                    } else {
                        ToastUtils.showError(t.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    showContent()
                    ToastUtils.show(e?.message)
                }
            })
    }

    /**
     * Requests 50 items for CURRENT_PAGE; the page is read when the request is built, not when the
     * response arrives.
     */
    private fun getSearchDApps(filter: String) {
        ServiceLocator.createService(ApiService::class.java)
            .searchDApps(mCoin.lowercase(Locale.getDefault()), filter, CURRENT_PAGE, 50)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : HttpObserver<HttpResult<BasePageData<DAppItem>>>(this) {
                override fun onSuccess(t: HttpResult<BasePageData<DAppItem>>) {
                    // The refresh and load-more indicators are stopped on both success and error,
                    // so the list can request again.
                    onSwipeRefreshComplete()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).loadMoreComplete()
                    if (t.code == 0) {
                        val basePageData = t.data
                        val historyTransactionItems = basePageData.data
                        // has_next decides whether the list keeps offering load-more.
                        if (basePageData.has_next) {
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(true)
                        } else {
                            findViewById<LoadMoreRecyclerView>(R.id.rv_search).setHasMoreData(false)
                        }
                        // Page 1 replaces the list and later pages append to it; for example, 50
                        // items on page 1 followed by 20 on page 2 give 70 rows.
                        if (CURRENT_PAGE == 1) {
                            mSearchDAppItems.clear()
                        }
                        mSearchDAppItems.addAll(historyTransactionItems)
                        mSearchAdapter.refresh()
                    } else {
                        // A page that failed is stepped back so the next load-more asks for the
                        // same page again.
                        setSafePage() //不满足情况，页数减一
                        ToastUtils.showError(t.message)
                    }
                }

                override fun onError(e: ApiException?) {
                    onSwipeRefreshComplete()
                    findViewById<LoadMoreRecyclerView>(R.id.rv_search).loadMoreComplete()
                    ToastUtils.showError(e?.message)
                    setSafePage() //不满足情况，页数减一
                }
            })
    }

    /**
     * Lowers the page by one but never below 1, so a failed first-page search stays on page 1.
     */
    private fun setSafePage() {
        if (CURRENT_PAGE > 1) {
            CURRENT_PAGE--
        }
    }

    companion object {
        private const val TAG = "SearchActivity"
        /**
         * When filter is null or empty, requestData leaves the input blank; otherwise it prefills
         * the input, and that text then runs a search.
         */
        fun forward2Search(context: Context, coin: String, filter: String? = null) {
            val intent = Intent(context, SearchActivity::class.java)
            intent.putExtra("filter", filter)
            intent.putExtra("coin", coin)
            context.startActivity(intent)
        }
    }
}
