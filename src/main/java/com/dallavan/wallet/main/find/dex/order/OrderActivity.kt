/*
 * Runs an order screen with two pages, pending orders at index 0 and order history at index 1,
 * plus a filter panel that overlays both. An indicator image follows ViewPager scrolling by
 * changing its left margin. Opening the filter copies the current page's side, status and pair
 * name into draft fields; the toggles edit those drafts, and confirm copies them into the applied
 * fields and passes them to that page's fragment. Typing in the pair-name box feeds a debounced Rx
 * stream that runs a search request and fills a result list. Picking a result writes the pair name
 * and its bancor flag, and the history filter receives that flag.
 */
package com.dallavan.wallet.main.find.dex.order

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import com.google.android.material.tabs.TabLayout
import com.trello.rxlifecycle3.android.ActivityEvent
import com.dallavan.wallet.R
import com.dallavan.wallet.databinding.ActivityOrderBinding
import com.dallavan.wallet.api.ApiService
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.walletconnect.ApiException
import com.walletconnect.ServiceLocator
import com.dallavan.wallet.base.http.HttpResult
import com.dallavan.wallet.base.widget.textview.SimpleTextWatcher
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.walletconnect.BaseObserver
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.KeyBoardUtils
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.ToastUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.DexConfig
import com.dallavan.wallet.model.response.dex.pair.TradePair
import com.dallavan.wallet.mode.response.dex.searcch.SearchData
import java.util.concurrent.TimeUnit
import com.dallavan.wallet.base.widget.ClearEditText
import androidx.recyclerview.widget.RecyclerView
import android.widget.LinearLayout
import android.widget.ImageView
import android.widget.CheckedTextView

class OrderActivity : BaseTabActivity<ActivityOrderBinding>() {
    /**
     * Draft side shown in the filter panel: 0 means none, 1 means tx_buy_in is checked and 2 means
     * tx_sell_out is checked. The click handlers change it and showFilter reloads it from the
     * fragment.
     */
    private var tradeSide: Int = 0
    /**
     * Draft status: 0 means none, 1 is tx_deal_done, 2 is tx_already_cancel and 3 is tx_failed.
     * The status row is visible only on the history page.
     */
    private var orderStatus: Int = 0
    /**
     * Copies of the drafts, taken only when tx_confirm is clicked, so toggling without confirming
     * never reaches a fragment.
     */
    private var appliedSide: Int = 0
    private var appliedStatus: Int = 0
    /**
     * Reset to -1 on every text change the watcher sees. It becomes 1 or 0 only when a search
     * result is picked, and only applyFilter on the history page receives it.
     */
    private var pairBancor = -1 // 用于查询filter(当前交易对是否是 bancor)
    /**
     * Left margin of the indicator on page 0, which centres a 180dp-wide strip. For example, if
     * dp2px(180f) returns 540 on a 1080px screen, the offset is (1080 - 540) / 2 = 270.
     */
    private var indicatorOffset = 0 //偏移量

    private lateinit var mPendingFragment: PendingFragment
    private lateinit var mHistoryFragment: HistoryFragment
    /**
     * 1 while cl_filter_container is visible and 0 otherwise. Tab clicks, outside touches and the
     * filter button all check it.
     */
    private var filterOpen = 0
    private lateinit var mSearchPairs: MutableList<TradePair>
    private lateinit var mPairSearchAdapter: PairSearchAdapter
    /**
     * Null until the Rx stream in addFilterWatcher is subscribed. It is kept so it can be detached
     * while code sets the text itself.
     */
    private var filterWatcher: SimpleTextWatcher? = null
    private var initialPosition = 0
    private lateinit var mFragments: MutableList<BaseTabFragment>

    companion object {
        // Stores the tab index under "position". getIntentData reads it back, and
        // getDefaultTabIndex returns it.
        fun start(context: Context?, position: Int) {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("position", position)
            context?.startActivity(intent)
        }
    }

    /**
     * Builds exactly two fragments in a fixed order. Index 0 is pending and index 1 is history,
     * and the ViewPager currentItem checks in confirm and showFilter rely on that order. Returns
     * null when there are no tab beans.
     */
    override fun createFragments(tabBeans: List<TabBean>?): List<BaseTabFragment?>? {
        return if (CheckDataUtil.hasData(tabBeans)) {
            mFragments = ArrayList()
            mPendingFragment = PendingFragment()
            val bundle1 = Bundle()
            bundle1.putString("type", "pending")
            mPendingFragment.arguments = bundle1
            mFragments.add(mPendingFragment)

            mHistoryFragment = HistoryFragment()
            val bundle2 = Bundle()
            bundle2.putString("type", "history")
            mHistoryFragment.arguments = bundle2

            mFragments.add(mHistoryFragment)
            mFragments
        } else null
    }

    override fun createTabSelectListener(): BaseTabActivity.TabSelectListener? {
        return TabSelectListener()
    }

    /**
     * While the filter is open, a tab click only closes the panel. super is not called, so the
     * page does not switch on that click.
     */
    override fun onTabClick(tab: TabLayout.Tab?, page: Int) {
        if (filterOpen == 1) {
            filterOpen = 0
            findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE
            return
        }
        super.onTabClick(tab, page)
    }

    private inner class TabSelectListener : BaseTabActivity.TabSelectListener() {
        /**
         * Selected tab text is white and unselected tab text is white_72. Tabs without a custom
         * view are left as they are.
         */
        override fun onTabSelected(tab: TabLayout.Tab) {
            val tabCustomView = tab.customView
            if (null != tabCustomView) {
                val textView = tabCustomView.findViewById<TextView>(R.id.tx_text)
                textView.setTextColor(
                    getColor(
                        R.color.white
                    )
                )
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            val tabCustomView = tab.customView
            if (null != tabCustomView) {
                val textView = tabCustomView.findViewById<TextView>(R.id.tx_text)
                textView.setTextColor(getColor(R.color.white_72))
            }
        }
    }

    /**
     * Creates one TabBean for each label in R.array.order_tabs, in the array's order. Returns null
     * when the array has no data.
     */
    override fun createTabBeans(): List<TabBean?>? {
        val tabsLabel = resources.getStringArray(R.array.order_tabs)
        return if (CheckDataUtil.hasData(tabsLabel)) {
            val tabBeans: MutableList<TabBean?> =
                ArrayList()
            for (label in tabsLabel) {
                val tabBean = TabBean(label)
                tabBeans.add(tabBean)
            }
            tabBeans
        } else null
    }

    override fun getCustomTabLayout(): Int {
        return R.layout.tab_view
    }

    override fun getDefaultTabIndex(): Int {
        return initialPosition
    }

    override fun getIntentData() {
        intent.let {
            // Falls back to 0, the pending page, when the extra is absent.
            initialPosition = intent.getIntExtra("position", 0)
        }
    }

    override fun initializeView() {
        super.initializeView()
        indicatorOffset =
            (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(180f)) / 2
        val dexPairAdapterLayoutManager =
            LinearLayoutManager(this)
        dexPairAdapterLayoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<RecyclerView>(R.id.rv_pairs).layoutManager = dexPairAdapterLayoutManager
        val params = findViewById<ConstraintLayout>(R.id.cl_title_container).layoutParams as ConstraintLayout.LayoutParams
        // Pushes the title below the status bar, which setUpStatusBar makes transparent.
        params.topMargin = ScreenUtil.getStatusBarHeight()
        findViewById<ConstraintLayout>(R.id.cl_title_container).layoutParams = params
        val bgParams = findViewById<ImageView>(R.id.image_bg).layoutParams as ConstraintLayout.LayoutParams
        bgParams.width = ScreenUtil.getScreenWidth()
        // Keeps the background at a 360:84 ratio of screen width. For example, a width of 1080
        // gives a height of 1080 * 84 / 360 = 252.
        bgParams.height = bgParams.width * 84 / 360
        findViewById<ImageView>(R.id.image_bg).layoutParams = bgParams
    }

    override fun registerListener() {
        super.registerListener()
        // Horizontal distance the indicator moves for one full page of scrolling.
        val showInterval =
            ScreenUtil.dp2px(90f)
        findViewById<ViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                LogUtil.d(
                    "OrderActivity", "position=$position positionOffset=$positionOffset " +
                    "positionOffsetPixels=$positionOffsetPixels"
                )
                val imageViewPegLayoutParams =
                    findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams
                // Resting pages get exact margins, and mid-scroll positions are interpolated. For
                // example, with an offset of 270 and an interval of 270, position 0 at
                // positionOffset 0.5 gives 270 + 0 + 135 = 405.
                imageViewPegLayoutParams.leftMargin =
                    when {
                        position == 0 && positionOffset == 0f -> indicatorOffset
                        position == 1 && positionOffset == 0f -> indicatorOffset + showInterval
                        else -> (indicatorOffset + position * showInterval + showInterval * positionOffset).toInt()
                    }
                findViewById<ImageView>(R.id.image_indicator).layoutParams = imageViewPegLayoutParams
            }

            override fun onPageSelected(position: Int) {}
        })

        // Touches on the dimmed area outside findViewById<ConstraintLayout>(R.id.ll_filter) close an open filter. The listener always
        // returns true, so the touch never reaches views behind the panel.
        findViewById<ConstraintLayout>(R.id.cl_filter_container).setOnTouchListener { _: View?, me: MotionEvent? ->
            val rawX = me?.rawX ?: 0f
            val rawY = me?.rawY ?: 0f
            // Moving focus onto the container pulls it away from the pair-name box when the dimmed
            // area is touched.
            findViewById<ConstraintLayout>(R.id.cl_filter_container).isFocusable = true
            findViewById<ConstraintLayout>(R.id.cl_filter_container).isFocusableInTouchMode = true
            findViewById<ConstraintLayout>(R.id.cl_filter_container).requestFocus()
            val bounds = getViewBounds(findViewById<ConstraintLayout>(R.id.ll_filter))
            // Both the bounds and rawX/rawY are in screen coordinates, so the containment test
            // holds wherever the panel sits.
            if (!bounds.contains(rawX, rawY)) { // click other place
                if (filterOpen == 1) {
                    findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE
                    KeyBoardUtils.hideSoftKeyboard(this)
                    filterOpen = 0
                }
            }
            true
        }
        findViewById<ImageView>(R.id.image_filter).setOnClickListener { v ->
            if (ClickUtil.isFastClick(v)) {
                return@setOnClickListener
            }
            if (filterOpen == 1) {
                return@setOnClickListener
            }
            showFilter(v)
        }
        findViewById<CheckedTextView>(R.id.tx_deal_done).setOnClickListener {
            // Clicking the checked option clears it to 0, and clicking another option switches to
            // it. At most one status is therefore ever selected. The side toggles below follow the
            // same rule.
            orderStatus = if (orderStatus == 1) 0 else 1
            refreshStatusChecks()
        }
        findViewById<CheckedTextView>(R.id.tx_already_cancel).setOnClickListener {
            orderStatus = if (orderStatus == 2) 0 else 2
            refreshStatusChecks()
        }
        findViewById<CheckedTextView>(R.id.tx_failed).setOnClickListener {
            orderStatus = if (orderStatus == 3) 0 else 3
            refreshStatusChecks()
        }
        findViewById<CheckedTextView>(R.id.tx_buy_in).setOnClickListener {
            tradeSide = if (tradeSide == 1) 0 else 1
            refreshSideChecks()
        }
        findViewById<CheckedTextView>(R.id.tx_sell_out).setOnClickListener {
            tradeSide = if (tradeSide == 2) 0 else 2
            refreshSideChecks()
        }
        findViewById<TextView>(R.id.tx_reset).setOnClickListener {
            // Clearing the text fires the watcher, which resets pairBancor to -1 and hides the
            // result list. The applied values stay unchanged until confirm.
            findViewById<ClearEditText>(R.id.et_pair_name).setText(null)
            tradeSide = 0
            orderStatus = 0
            refreshChecked()
        }
        findViewById<TextView>(R.id.tx_confirm).setOnClickListener {
            filterOpen = 0
            findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.GONE
            // The drafts become the applied values here. Pending receives only the name and side,
            // while history also receives the status and pairBancor.
            appliedSide = tradeSide
            appliedStatus = orderStatus
            val pairName = findViewById<ClearEditText>(R.id.et_pair_name).text.toString()
            when (findViewById<ViewPager>(R.id.vp_with_tab).currentItem) {
                0 -> {
                    mPendingFragment.loadPage(
                        pairName,
                        appliedSide
                    )
                }
                1 -> {
                    mHistoryFragment.applyFilter(
                        pairName,
                        appliedSide,
                        appliedStatus,
                        pairBancor
                    )
                }
            }
        }
        addFilterWatcher()
    }

    @SuppressLint("CheckResult")
    private fun searchPairs(keyword: String) {
        val apiService = ServiceLocator.createService(
            ApiService::class.java
        )
        apiService.searchPairs(DexConfig.getCoin().lowercase(), keyword, 1, 100)
            .compose(ServiceLocator.forProvider(this))
            .subscribe(object : ServiceLocator.HttpObserver<HttpResult<SearchData>?>(this) {
                override fun onError(error: ApiException?) {
                    ToastUtil.show(error?.message)
                }

                override fun onSuccess(data: HttpResult<SearchData>?) {
                    // Drops a stale response when the box text has changed since this keyword was
                    // sent.
                    if (keyword != findViewById<ClearEditText>(R.id.et_pair_name).text.toString()) {
                        return
                    }
                    if (null != data && data.code == 0) {
                        val result = data.data
                        val pairs = result.data as MutableList<TradePair>
                        // A response that reports page 1 clears the earlier results first;
                        // otherwise its pairs are appended.
                        if (result.curr_page == 1) {
                            mSearchPairs.clear()
                        }
                        val visibility =
                            if (CheckDataUtil.hasData(pairs)) View.VISIBLE else View.GONE
                        findViewById<RecyclerView>(R.id.rv_pairs).visibility = visibility
                        mSearchPairs.addAll(pairs)
                        mPairSearchAdapter.refresh()
                    } else {
                        ToastUtil.show(data?.message)
                    }
                }
            })
    }

    @SuppressLint("CheckResult")
    private fun addFilterWatcher() {
        Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<String?> ->
            // 得到了ObservableEmitter<String>对象
            // 即当事件触发时，将监听的数据存入到Observable中
            filterWatcher = object : SimpleTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    pairBancor = -1
                    LogUtil.d("OrderActivity", "addFilterWatcher isBancor = $pairBancor")
                    if (TextUtils.isEmpty(s)) {
                        findViewById<ClearEditText>(R.id.et_pair_name).setTextSize(
                            TypedValue.COMPLEX_UNIT_SP,
                            12f
                        )
                        mSearchPairs.clear()
                        mPairSearchAdapter.refresh()
                        findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
                        return
                    }
                    findViewById<ClearEditText>(R.id.et_pair_name).setTextSize(
                        TypedValue.COMPLEX_UNIT_SP,
                        14f
                    )
                    val pairName = s.toString()
                    if (!emitter.isDisposed) {
                        emitter.onNext(pairName)
                    }
                }
            }
            findViewById<ClearEditText>(R.id.et_pair_name).addTextChangedListener(filterWatcher)
        }).compose(
            bindUntilEvent(ActivityEvent.DESTROY)
        )
            .debounce(100, TimeUnit.MILLISECONDS)
            .subscribe(object : BaseObserver<String?>(this) {
                override fun onSuccess(s: String?) {
                    // The emitter never sends empty text, so this check only guards against null
                    // before the non-null assertion.
                    if (TextUtils.isEmpty(s)) {
                        return
                    }
                    searchPairs(s!!)
                }
            })
    }

    /**
     * Returns the view's rectangle in screen coordinates. For example, a view at (40, 300) that is
     * 200 by 50 gives RectF(40, 300, 240, 350).
     */
    private fun getViewBounds(view: View): RectF {
        val pos = IntArray(2) { 0 }
        view.getLocationOnScreen(pos)
        return RectF(
            pos[0].toFloat(),
            pos[1].toFloat(),
            (pos[0] + view.width).toFloat(),
            (pos[1] + view.height).toFloat()
        )
    }

    /**
     * Every touch action, including moves and ups, that lands outside both the pair-name box and
     * the result list hides the results, drops focus and hides the keyboard. The event is then
     * dispatched normally in every case.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val pairName = findViewById<ClearEditText>(R.id.et_pair_name)
        val etPairNameBounds = getViewBounds(pairName)
        val rvPairs = findViewById<RecyclerView>(R.id.rv_pairs)
        val rvPairsBounds = getViewBounds(rvPairs)
        val rawX = ev.rawX
        val rawY = ev.rawY
        // touch outside the search box and the result list
        if (!etPairNameBounds.contains(rawX, rawY) && !rvPairsBounds.contains(rawX, rawY)) {
            findViewById<ClearEditText>(R.id.et_pair_name).clearFocus()
            mSearchPairs.clear()
            mPairSearchAdapter.refresh()
            findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
            KeyBoardUtils.hideSoftKeyboard(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Creates the list and adapter shared by the watcher, searchPairs, dispatchTouchEvent and the
     * pick handler. These are lateinit, so those paths depend on requestData having run first.
     */
    override fun requestData() {
        super.requestData()
        mSearchPairs = ArrayList()
        mPairSearchAdapter = PairSearchAdapter(this, mSearchPairs)
        findViewById<RecyclerView>(R.id.rv_pairs).adapter = mPairSearchAdapter
        mPairSearchAdapter.setOnPairClickListener(object : PairSearchAdapter.OnPairClickListener {
            override fun onPairClick(tradePair: TradePair?) {
                // Builds the display name as STOCK/MONEY. For example, stock "eth" and money
                // "usdt" give "ETH/USDT".
                val sb = StringBuilder()
                sb.append(tradePair!!.stock.uppercase())
                    .append("/")
                    .append(
                        tradePair.money.uppercase()
                    )
                val text = sb.toString()
                // pairBancor is set before setText, and the watcher is detached around setText.
                // This stops afterTextChanged from resetting pairBancor to -1 and from starting
                // another search for the picked name.
                pairBancor = if (tradePair.is_bancor) 1 else 0
                if (null != filterWatcher) {
                    findViewById<ClearEditText>(R.id.et_pair_name).removeTextChangedListener(filterWatcher)
                }
                findViewById<ClearEditText>(R.id.et_pair_name).setText(text)
                if (!TextUtils.isEmpty(text)) {
                    findViewById<ClearEditText>(R.id.et_pair_name).setSelection(text.length)
                }
                findViewById<ClearEditText>(R.id.et_pair_name).addTextChangedListener(filterWatcher)
                KeyBoardUtils.hideSoftKeyboard(this@OrderActivity)
                findViewById<ClearEditText>(R.id.et_pair_name).clearFocus()
                mSearchPairs.clear()
                mPairSearchAdapter.refresh()
                findViewById<RecyclerView>(R.id.rv_pairs).visibility = View.GONE
            }
        })
    }

    /**
     * Filter View
     */
    private fun showFilter(view: View) {
        // Reloads the drafts from the current fragment each time the panel opens, so unconfirmed
        // edits from an earlier opening are discarded.
        filterOpen = 1
        findViewById<ConstraintLayout>(R.id.cl_filter_container).visibility = View.VISIBLE
        when (findViewById<ViewPager>(R.id.vp_with_tab).currentItem) {
            0 -> {
                findViewById<LinearLayout>(R.id.ll_order_status_container).visibility = View.GONE
                tradeSide = mPendingFragment.limit
                val pairName = mPendingFragment.cursor
                // On the pending page the watcher stays attached, so this setText resets
                // pairBancor to -1 and a non-empty name starts a search.
                findViewById<ClearEditText>(R.id.et_pair_name).setText(pairName)
                if (!TextUtils.isEmpty(pairName)) {
                    findViewById<ClearEditText>(R.id.et_pair_name).setSelection(pairName?.length ?: 0)
                }
            }
            1 -> {
                findViewById<LinearLayout>(R.id.ll_order_status_container).visibility = View.VISIBLE
                tradeSide = mHistoryFragment.getSide()
                orderStatus = mHistoryFragment.getRole()
                val pairName = mHistoryFragment.getMarket()
                // On the history page the watcher is detached around setText, so the fragment's
                // name neither resets pairBancor nor starts a search.
                findViewById<ClearEditText>(R.id.et_pair_name).removeTextChangedListener(filterWatcher)
                findViewById<ClearEditText>(R.id.et_pair_name).setText(pairName)
                findViewById<ClearEditText>(R.id.et_pair_name).addTextChangedListener(filterWatcher)
                if (!TextUtils.isEmpty(pairName)) {
                    findViewById<ClearEditText>(R.id.et_pair_name).setSelection(pairName?.length ?: 0)
                }
            }
        }
        refreshChecked()
    }

    /**
     * Brings both checkbox groups in line with the current drafts.
     */
    private fun refreshChecked() {
        refreshSideChecks()
        refreshStatusChecks()
    }

    private fun refreshSideChecks() {
        // Values outside 0 to 2 leave both side checks as they are.
        when (tradeSide) {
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

    private fun refreshStatusChecks() {
        // Values outside 0 to 3 leave all three status checks as they are.
        when (orderStatus) {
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

    override fun setUpStatusBar() {
        // A transparent status bar lets the background image run under it, with dark-mode status
        // icons.
        StatusBarUtil.setColor(this, Color.TRANSPARENT, null)
        StatusBarUtil.setDarkMode(this)
    }
}
