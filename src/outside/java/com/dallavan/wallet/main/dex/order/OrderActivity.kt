/*
 * Shows a user's exchange orders in two tabs: one for pending orders and one for order history. It
 * also provides a filter panel that lets the user narrow the current tab's list. The panel's
 * choices are first held as draft state (selectedSide, selectedStatus), then copied into applied
 * state and passed to the fragment on the current page when the user confirms. Typing a pair name
 * feeds a debounced stream that queries the pair search API and fills a drop-down list. A touch
 * anywhere outside the input and that list clears the results and hides the keyboard. The lateinit
 * fragments, list and adapter must be set up by the base class's create and init callbacks before
 * any listener or touch uses them.
 */
package com.dallavan.wallet.main.dex.order

import a.a.l

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.trello.rxlifecycle2.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.ClearEditText
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.main.dex.DexConfig
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.KeyboardUtils
import com.dallavan.wallet.util.logutils.Logger2
import com.dallavan.wallet.util.SimpleObserver
import com.dallavan.wallet.util.ToastUtil

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class OrderActivity : BaseTabActivity() {
    /**
     * Left margin, in pixels, that places the indicator under the first tab; it is set in
     * initViews and read on every page scroll.
     */
    private var indicatorOffset: Int = 0

    /**
     * Draft side and status chosen in the open panel; side 0 means none, 1 buy_in, 2 sell_out, and
     * status 0 means none, 1 deal_done, 2 already_cancel, 3 failed.
     */
    private var selectedSide = 0
    private var selectedStatus = 0
    /**
     * Values copied from the draft only when confirm is clicked.
     */
    private var appliedSide = 0
    private var appliedStatus = 0

    /**
     * Set in createFragments; page index 0 is pendingFragment and index 1 is historyFragment,
     * matching the positions used in showFilter and on confirm.
     */
    private lateinit var pendingFragment: PendingFragment
    private lateinit var historyFragment: HistoryFragment
    private var filterState = 0  //{0:初始 1:已展开}

    private lateinit var pairSearchAdapter: PairSearchAdapter
    private lateinit var searchPairs: MutableList<TradePair>
    private var initialPosition = 0

    companion object {
        /**
         * A null context is allowed: the intent is still built, but no activity is started.
         */
        fun start(context: Context?, position: Int) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    /**
     * Builds one tab per string in order_tabs, and returns null when that array is empty.
     */
    override fun createTabs(): MutableList<TabBean>? {
        val arrayStatus = resources.getStringArray(R.array.order_tabs)
        if (CollectionUtil.isNotEmpty(arrayStatus)) {
            val tabs = mutableListOf<TabBean>()
            arrayStatus.forEach {
                tabs.add(TabBean(it))
            }
            return tabs
        }
        return null
    }

    override fun readIntentExtras() {  //方便选择性跳转指定page index
        initialPosition = intent.getIntExtra("position", 0)
    }

    override fun getInitialPosition(): Int {
        return initialPosition
    }

    override fun getCustomTabLayoutId() = R.layout.view_custom_tab_order

    override fun createTabListener(): BaseTabActivity.BaseTabListener = TabColorListener()

    override fun getLayoutId() = R.layout.activity_order

    /**
     * Both fragments are added whenever tabs is non-empty, however many tab titles there are. Each
     * fragment receives a "type" argument that names its page.
     */
    override fun createFragments(tabs: MutableList<TabBean>?): MutableList<BaseTabFragment>? {
        return if (CollectionUtil.isNotEmpty(tabs)) {
            fragments = ArrayList()
            fragments.let {
                pendingFragment = PendingFragment()
                pendingFragment.arguments = Bundle().apply { putString("type", "pending") }
                it.add(pendingFragment)
                historyFragment = HistoryFragment()
                historyFragment.arguments = Bundle().apply { putString("type", "history") }
                it.add(historyFragment)
                it
            }
        } else null
    }

    /**
     * While the filter panel is open, a tab change only closes the panel and returns early, so the
     * base class's handling is skipped for that change.
     */
    override fun onTabChanged(tab: TabLayout.Tab?, position: Int) {
        if (filterState == 1) {
            filterState = 0
            findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE
            return
        }
        super.onTabChanged(tab, position)
    }

    /**
     * Creates searchPairs and the adapter that setupSearch, requestPairSearch and
     * dispatchTouchEvent all rely on.
     */
    override fun initPairList() {
        super.initPairList()
        searchPairs = mutableListOf()
        pairSearchAdapter = PairSearchAdapter(this, searchPairs)
        findViewById<RecyclerView>(R.id.rv_pairs).adapter = pairSearchAdapter
        //交易对搜索结果回调
        pairSearchAdapter.setOnPairSelectedListener(object :
                PairSearchAdapter.OnPairSelectedListener {
            // Writes the chosen pair as STOCK/MONEY in upper case and places the cursor at the
            // end. It then drops focus and the keyboard, and empties and hides the result list.
            override fun onPairSelected(tradePair: TradePair) {
                val fullPair = "${tradePair.stock.toUpperCase()}/${tradePair.money.toUpperCase()}"
                findViewById<ClearEditText>(R.id.et_pair_name).setText(fullPair)
                if (!TextUtils.isEmpty(fullPair)) {
                    findViewById<ClearEditText>(R.id.et_pair_name).setSelection(fullPair.length)
                }
                KeyboardUtils.hideSoftInput(this@OrderActivity)
                findViewById<ClearEditText>(R.id.et_pair_name).clearFocus()
                searchPairs.clear()
                pairSearchAdapter.refresh()
                findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
            }
        })
    }

    override fun initViews() {
        super.initViews()
        //动态设置背景图片高度
        val backIV = findViewById<ImageView>(R.id.image_blue_bg)
        // Scales the background image to the full screen width at a 360:200 ratio; for a 1080 px
        // screen the height becomes 1080 * 200 / 360 = 600.
        val imgSizeWithLp = backIV.layoutParams as ConstraintLayout.LayoutParams
        imgSizeWithLp.width = DensityUtil.screenWidth()
        imgSizeWithLp.height = imgSizeWithLp.width * 200 / 360

        // Centers a 204 dp strip, two tabs of 102 dp each. For example, with a 1080 px screen and
        // a dp2px(204f) result of 612, the offset is (1080 - 612) / 2 = 234.
        indicatorOffset = (DensityUtil.screenWidth() - DensityUtil.dp2px(204f)) / 2
        val linearLayoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        findViewById<RecyclerView>(R.id.rv_pairs).layoutManager = linearLayoutManager
    }

    override fun initListeners() {
        super.initListeners()
        val tabWidth = DensityUtil.dp2px(102f)  //Tab页标签屏幕上所占的宽度值
        findViewById<ViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object :
                ViewPager.OnPageChangeListener {
            // Moves the indicator in step with the swipe: margin = indicatorOffset + position *
            // tabWidth + tabWidth * positionOffset. With offset 234, tabWidth 306, position 0 and
            // positionOffset 0.5, the margin is 234 + 153 = 387. The two exact cases give the same
            // values as the formula at offset 0.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                Logger2.d("OrderActivity", "position=$position", "positionOffset=$positionOffset", "positionOffsetPixels=$positionOffsetPixels")
                val indicator = findViewById<ImageView>(R.id.image_indicator)
                val layoutParams = indicator.layoutParams as ConstraintLayout.LayoutParams
                layoutParams.leftMargin = when {
                    position == 0 && positionOffset == 0f -> indicatorOffset
                    position == 1 && positionOffset == 0f -> indicatorOffset + tabWidth
                    else -> (indicatorOffset + position * tabWidth + tabWidth * positionOffset).toInt()
                }
                // Assigning the layout params back is what makes the view apply the new margin.
                findViewById<ImageView>(R.id.image_indicator).layoutParams = layoutParams
            }

            override fun onPageScrollStateChanged(state: Int) {


            }

            override fun onPageSelected(position: Int) {

            }
        })

        // rawX and rawY are screen coordinates, the same space getViewRect returns. A touch
        // outside ll_filter closes the open panel. Returning true consumes every touch on the
        // container, so nothing under the panel receives it.
        findViewById<ConstraintLayout>(R.id.cl_filter_container).setOnTouchListener { v, event ->
            val x = event?.rawX ?: 0f
            val y = event?.rawY ?: 0f

            findViewById<ConstraintLayout>(R.id.cl_filter_container).isFocusable = true
            findViewById<ConstraintLayout>(R.id.cl_filter_container).isFocusableInTouchMode = true
            findViewById<ConstraintLayout>(R.id.cl_filter_container).requestFocus()

            if (!getViewRect(findViewById<ConstraintLayout>(R.id.ll_filter)).contains(x, y)
                    && filterState == 1) {
                findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE
                filterState = 0
            }
            true
        }

        //点击筛选
        findViewById<ImageView>(R.id.image_filter).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Rapid repeat clicks are ignored, as is a click while the panel is already open.
                // This keeps showFilter from reloading the draft over the user's unsaved choices.
                if (!ClickUtils.isFastClick(v)) {
                    if (filterState == 1) return
                    showFilter(v)
                }
            }
        })

        //点击已成交
        findViewById<CheckedTextView>(R.id.tx_deal_done).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The status buttons act as one exclusive group: tapping the selected one clears
                // it to 0, and tapping another replaces it.
                selectedStatus = if (selectedStatus == 1) 0 else 1
                refreshStatusViews()
            }
        })

        //点击已撤销
        findViewById<CheckedTextView>(R.id.tx_already_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedStatus = if (selectedStatus == 2) 0 else 2
                refreshStatusViews()
            }
        })

        //点击失败
        findViewById<CheckedTextView>(R.id.tx_failed).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedStatus = if (selectedStatus == 3) 0 else 3
                refreshStatusViews()
            }
        })

        //点击买入
        findViewById<CheckedTextView>(R.id.tx_buy_in).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The side buttons follow the same toggle rule, with 0 meaning no side.
                selectedSide = if (selectedSide == 1) 0 else 1
                refreshSideViews()
            }
        })

        //点击卖出
        findViewById<CheckedTextView>(R.id.tx_sell_out).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                selectedSide = if (selectedSide == 2) 0 else 2
                refreshSideViews()
            }
        })

        //点击重置
        findViewById<TextView>(R.id.tx_reset).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires the watcher's empty branch, which shrinks the font and
                // hides the result list. Only the draft is reset here: the applied values stay as
                // they are and the panel stays open.
                findViewById<ClearEditText>(R.id.et_pair_name).setText(null as CharSequence?)
                selectedStatus = 0
                selectedSide = 0
                refreshFilterViews()
            }
        })

        //点击确定
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener(object : View.OnClickListener {
            // Closes the panel and commits the draft. The pending page receives only keyword and
            // side, while the history page also receives the status.
            override fun onClick(v: View?) {
                filterState = 0
                findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE

                appliedSide = selectedSide
                appliedStatus = selectedStatus
                val keyword = findViewById<ClearEditText>(R.id.et_pair_name).text.toString()
                val position = findViewById<ViewPager>(R.id.vp_with_tab).currentItem
                when (position) {
                    0 -> {
                        pendingFragment.refreshWithMarket(keyword, appliedSide)
                    }

                    1 -> {
                        historyFragment.search(keyword, appliedSide, appliedStatus)
                    }
                }
            }
        })
        setupSearch()
    }

    /**
     * Each text change either resets the search UI when the text is empty, or switches to a larger
     * font and passes the text into the stream. The stream is bound to the DESTROY event and
     * debounced by 100 ms, so only the last value in a burst of typing reaches onNext.
     */
    private fun setupSearch() {
        //输入交易对名称时，请求交易对列表
        l.create<String> {
            findViewById<ClearEditText>(R.id.et_pair_name).addTextChangedListener(object :
                    SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s)) {
                        findViewById<ClearEditText>(R.id.et_pair_name).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                        searchPairs.clear()
                        pairSearchAdapter.refresh()
                        findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
                        return
                    }

                    findViewById<ClearEditText>(R.id.et_pair_name).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    val filter = s.toString()
                    if (!it.a()) it.a(filter)
                }
            })
        }.compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                .debounce(100L, TimeUnit.MILLISECONDS)
                .subscribe(object : SimpleObserver<String>() {
                    override fun onNext(filter: String) {
                        // Debounce delivers values off the main thread, so the request is posted
                        // back to the UI thread, where it touches views.
                        runOnUiThread { requestPairSearch(filter) }
                    }
                })
    }

    private fun refreshFilterViews() {
        refreshSideViews()
        refreshStatusViews()
    }

    /**
     * Sets exactly one status view as checked for values 1 to 3, or none for 0. Any other value
     * leaves the views as they were.
     */
    private fun refreshStatusViews() {
        when (selectedStatus) {
            0 -> {
                findViewById<CheckedTextView>(R.id.tx_deal_done).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_already_cancel).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_failed).isChecked = false
            }

            1 -> {
                findViewById<CheckedTextView>(R.id.tx_deal_done).isChecked = true
                findViewById<CheckedTextView>(R.id.tx_already_cancel).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_failed).isChecked = false
            }

            2 -> {
                findViewById<CheckedTextView>(R.id.tx_deal_done).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_already_cancel).isChecked = true
                findViewById<CheckedTextView>(R.id.tx_failed).isChecked = false
            }

            3 -> {
                findViewById<CheckedTextView>(R.id.tx_deal_done).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_already_cancel).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_failed).isChecked = true
            }
        }
    }

    private fun refreshSideViews() {
        when (selectedSide) {
            0 -> {
                findViewById<CheckedTextView>(R.id.tx_buy_in).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_sell_out).isChecked = false
            }

            1 -> {
                findViewById<CheckedTextView>(R.id.tx_buy_in).isChecked = true
                findViewById<CheckedTextView>(R.id.tx_sell_out).isChecked = false
            }

            2 -> {
                findViewById<CheckedTextView>(R.id.tx_buy_in).isChecked = false
                findViewById<CheckedTextView>(R.id.tx_sell_out).isChecked = true
            }
        }
    }

    /**
     * Runs for every touch event before normal dispatch. Any event outside the input and the
     * result list drops focus, empties and hides the list, and hides the keyboard. The event is
     * always passed on to super, so the touch still reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val filterRect = getViewRect(findViewById<ClearEditText>(R.id.et_pair_name))
        val pairRect = getViewRect(findViewById<RecyclerView>(R.id.rv_pairs))
        val mX = ev.rawX
        val mY = ev.rawY
        if (!filterRect.contains(mX, mY)
                && !pairRect.contains(mX, mY)) {
            findViewById<ClearEditText>(R.id.et_pair_name).clearFocus()
            searchPairs.clear()
            pairSearchAdapter.refresh()
            findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
            KeyboardUtils.hideSoftInput(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Returns the view's bounds in screen coordinates. A view at (40, 300) that is 200 by 80 gives
     * RectF(40, 300, 240, 380).
     */
    private fun getViewRect(view: View): RectF {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return RectF(location[0].toFloat(), location[1].toFloat(), (location[0] + view.width).toFloat(), (location[1] + view.height).toFloat())
    }

    //交易对搜索
    private fun requestPairSearch(filter: String) {
        // Searches the current market, in lower case, requesting page 1 with up to 100 results.
        // Each response from this method therefore replaces the previous list.
        val service = ServiceLocator.createService(ApiService::class.java)
        val market = DexConfig.getCurrentMarket().toLowerCase()
        service.searchPairs(market, filter, 1, 100)
                .compose(ServiceLocator.forProvider(this))
                .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>>(this) {
                    override fun onSuccess(result: HttpResult<SearchData>?) {
                        // A null result or a non-zero code shows the server message as a toast and
                        // leaves the current list untouched.
                        if (result != null && result.code == 0) {
                            val searchData = result.data
                            val pairList = searchData.data as MutableList<TradePair>
                            // A first-page response replaces the earlier results, and the list is
                            // shown only when this response has items and the input has focus.
                            if (searchData.curr_page == 1) {
                                searchPairs.clear()
                            }

                            // Visibility is decided from this response before its items are
                            // appended to the shared list.
                            findViewById<RecyclerView>(R.id.rv_pairs).visibility =
                                    if (CollectionUtil.isNotEmpty(pairList)
                                            && findViewById<ClearEditText>(R.id.et_pair_name).hasFocus()) View.VISIBLE else View.GONE
                            searchPairs.addAll(pairList)
                            pairSearchAdapter.refresh()
                        } else {
                            ToastUtil.show(result?.message)
                        }
                    }

                    override fun onError(e: ApiException?) {
                        ToastUtil.show(e?.message)
                    }
                })
    }

    /**
     * Copies the current page's filter into the draft and shows the panel. On the pending page the
     * status row is hidden and selectedStatus keeps its previous value. Setting the keyword text
     * fires the watcher, so a non-empty keyword also starts a debounced search, whose results only
     * appear if the input has focus.
     */
    private fun showFilter(v : View?) {
        filterState = 1
        findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.VISIBLE
        val position = findViewById<ViewPager>(R.id.vp_with_tab).currentItem
        var keyword: String? = null
        when (position) {
            // 当在挂单界面时
            0 -> {
                findViewById<LinearLayout>(R.id.ll_order_status_container).visibility = View.GONE
                selectedSide = pendingFragment.getPage()
                keyword = pendingFragment.getMarket()
            }
            // 当在历史订单界面时
            1 -> {
                findViewById<LinearLayout>(R.id.ll_order_status_container).visibility = View.VISIBLE
                selectedSide = historyFragment.getFilterType()
                selectedStatus = historyFragment.getFilterStatus()
                keyword = historyFragment.getKeyword()
            }
            else -> {
            }
        }

        if (position == 0 || position == 1) {
            findViewById<ClearEditText>(R.id.et_pair_name).setText(keyword)
            if (!TextUtils.isEmpty(keyword)) {
                findViewById<ClearEditText>(R.id.et_pair_name).setSelection(keyword?.length?:0)
            }
        }

        refreshFilterViews()
    }

    /**
     * Gives the selected tab's label one fixed color and the unselected labels another. It does
     * nothing for tabs that have no custom view.
     */
    inner class TabColorListener : BaseTabActivity.BaseTabListener() {
        override fun onTabSelected(tab: TabLayout.Tab) {
            tab.customView?.let {
                val tv: TextView = it.findViewById(R.id.tab_item_tv)
                tv.setTextColor(Color.parseColor("#2a64fd"))
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView?.let {
                val tv: TextView = it.findViewById(R.id.tab_item_tv)
                tv.setTextColor(Color.parseColor("#ffffff"))
            }
        }
    }
}
