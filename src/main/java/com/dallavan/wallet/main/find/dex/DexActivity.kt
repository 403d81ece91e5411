/*
 * Shows a two-page screen, a quotes page and a trade page, in a DexNoScrollViewPager tied to a
 * TabLayout with inflated custom tab views and a sliding indicator image. Launch options travel as
 * intent extras; handleIntent copies them into fields, and initializeView reads those fields to
 * build the fragment argument bundles, so handleIntent has to run first. registerListener
 * subscribes to EventBus and onDestroy unsubscribes. While subscribed, a KLineTradeEvent moves the
 * pager to the trade page and passes its pair on, and page-scroll callbacks move the indicator and
 * toggle the search icon.
 */
package com.dallavan.wallet.main.find.dex

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.BaseActionbarActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.StatusBarUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.event.UpdatePageEvent
import com.dallavan.wallet.main.find.dex.kline.KLineTradeEvent
import com.dallavan.wallet.main.find.dex.quotes.DexQuotesFragment
import com.dallavan.wallet.main.find.dex.quotes.QuotesType
import com.dallavan.wallet.main.find.dex.search.SearchActivity
import com.dallavan.wallet.main.find.dex.trade.DexTradeFragment
import com.dallavan.wallet.main.find.dex.trade.TradeType
import com.dallavan.wallet.model.response.dex.pair.TradePair
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Builds its tabs and fragments from the launch fields, so it shows the pages in the order quotes
 * then trade.
 */
class DexActivity : BaseActionbarActivity() {
    private var fragments: MutableList<BaseTabFragment>? = null
    private var tabBeans: MutableList<TabBean>? = null
    /**
     * Left margin in pixels of the indicator when page 0 rests. It is computed in initializeView
     * and used as the base of every indicator position.
     */
    private var indicatorStart = 0
    private lateinit var mDexQuotesFragment: DexQuotesFragment
    private lateinit var mDexTradeFragment: DexTradeFragment

    private var quotesType: QuotesType = QuotesType.QUOTES
    /**
     * Index of the page to open, where 0 is quotes and 1 is trade, taken from the "dexPage" extra.
     */
    private var currentChecked = 0
    private var tradeType: TradeType = TradeType.BUY
    private var tradePair: TradePair? = null

    companion object Launcher {
        fun start(context: Context, currentChecked: Int, quotesType: QuotesType, tradeType: TradeType) {
            val intent = Intent(context, DexActivity::class.java)
            // These extra keys must match the ones handleIntent reads, or the screen falls back to
            // its defaults.
            intent.putExtra("dexPage", currentChecked)
            intent.putExtra("quotesType", quotesType)
            intent.putExtra("tradeType", tradeType)
            context.startActivity(intent)
        }

        /**
         * Same as the overload above, but also passes a pair that handleIntent reads back with
         * getSerializableExtra and forwards to the trade fragment.
         */
        fun start(context: Context, currentChecked: Int, quotesType: QuotesType, tradeType: TradeType, tradePair: TradePair) {
            val intent = Intent(context, DexActivity::class.java)
            intent.putExtra("dexPage", currentChecked)
            intent.putExtra("quotesType", quotesType)
            intent.putExtra("tradeType", tradeType)
            intent.putExtra("tradePair", tradePair)
            context.startActivity(intent)
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_dex
    }

    override fun handleIntent(intent: Intent): Boolean {
        currentChecked = intent.getIntExtra("dexPage", 0)
        // The nullable cast lets a missing extra become null, which then falls back to QUOTES. The
        // same holds for BUY on the next line.
        quotesType = (intent.getSerializableExtra("quotesType") as QuotesType?) ?: QuotesType.QUOTES
        tradeType = (intent.getSerializableExtra("tradeType") as TradeType?) ?: TradeType.BUY
        tradePair = intent.getSerializableExtra("tradePair") as TradePair?
        return true
    }

    override fun initializeView() {
        super.initializeView()
        applyTopMargins()
        // 设置背景图尺寸
        val clpImgBlueBg = findViewById<ImageView>(R.id.image_blue_bg).layoutParams as ConstraintLayout.LayoutParams
        val screenWidth = ScreenUtil.getScreenWidth()
        clpImgBlueBg.width = screenWidth
        // Keeps a 128:360 height-to-width ratio with integer math. For example, a width of 1080
        // gives 128*1080/360 = 384 px.
        clpImgBlueBg.height = 128 * screenWidth / 360
        findViewById<ImageView>(R.id.image_blue_bg).layoutParams = clpImgBlueBg
        // Centers a 180dp strip on screen. If the screen is 1080 px wide and dp2px(180F) returns
        // 540, the start is (1080-540)/2 = 270.
        indicatorStart = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(180F)) / 2
        // With only two pages, a limit of 1 keeps the other page's fragment alive while either one
        // is shown.
        findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).offscreenPageLimit = 1
        // models
        val tabTitles = resources.getStringArray(R.array.dex_tabs)
        tabBeans = java.util.ArrayList()
        for (tabTitle in tabTitles) {
            val tabBean = TabBean(tabTitle)
            tabBeans?.add(tabBean)
        }
        // Fragment
        fragments = java.util.ArrayList()
        mDexQuotesFragment = DexQuotesFragment()
        val quotesArguments = Bundle()
        quotesArguments.putSerializable("quotesType", quotesType)
        mDexQuotesFragment.arguments = quotesArguments
        fragments?.add(mDexQuotesFragment)
        mDexTradeFragment = DexTradeFragment()
        val tradeArguments = Bundle()
        tradeArguments.putSerializable("tradeType", tradeType)
        tradeArguments.putSerializable("tradePair", tradePair)
        mDexTradeFragment.arguments = tradeArguments
        fragments?.add(mDexTradeFragment)
        // The pager only gets an adapter when the dex_tabs array has exactly as many titles as
        // there are fragments, which is two. Any other count leaves the pager and tabs empty.
        if (CheckDataUtil.hasData(tabBeans) && CheckDataUtil.hasData(fragments) && tabBeans?.size == fragments?.size) {
            // 创建ViewPager适配器
            val pagerAdapter = TabFragmentsAdapter(supportFragmentManager, fragments, tabBeans)
            findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).adapter = pagerAdapter
            // 绑定TabLayout和ViewPager
            findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(findViewById(R.id.vp_with_tab))
            // The tabs exist only after setupWithViewPager, so custom views are added after that
            // call. The click listeners need those custom views, so they are set afterwards.
            initCustomTabs(R.layout.layout_dex_custom_tab)
            setOnTabClickListener()
            addTabSelectListener()
            // Opens the page asked for at launch. Any index other than 0 or 1 does not match an
            // existing page.
            findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem = currentChecked
        }
    }

    private fun applyTopMargins() {
        // 根据状态栏高度调整顶部控件的上边距
        val statusBarHeight = ScreenUtil.getStatusBarHeight()
        val clpImgBlueBg: ConstraintLayout.LayoutParams = findViewById<ImageView>(R.id.image_tab_bg).layoutParams as ConstraintLayout.LayoutParams
        // Each of the three top views is pushed down by the status bar height plus 9dp, so they
        // line up below the transparent status bar set in setUpStatusBar.
        clpImgBlueBg.topMargin = statusBarHeight + ScreenUtil.dp2px(9F)
        findViewById<ImageView>(R.id.image_tab_bg).layoutParams = clpImgBlueBg
        val clpImgIndicator: ConstraintLayout.LayoutParams = findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams
        clpImgIndicator.topMargin = statusBarHeight + ScreenUtil.dp2px(9F)
        findViewById<ImageView>(R.id.image_indicator).layoutParams = clpImgIndicator
        val flTabContainer: ConstraintLayout.LayoutParams = findViewById<TabLayout>(R.id.tab_layout).layoutParams as ConstraintLayout.LayoutParams
        flTabContainer.topMargin = statusBarHeight + ScreenUtil.dp2px(9F)
        findViewById<TabLayout>(R.id.tab_layout).layoutParams = flTabContainer
    }

    private fun addTabSelectListener() {
        findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(createTabSelectListener())
    }

    private fun createTabSelectListener(): BaseTabSelectedListener {
        return object : BaseTabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                //获取到tab布局对象
                val view = tab.customView
                // The tag holds the index set in initCustomTabs. This listener is registered only
                // after that loop has tagged the tabs, so the cast finds an Int.
                val tag = tab.tag as Int
                LogUtil.d("DexActivity", "tag=$tag")
                //更新tab字体颜色
                if (view != null) {
                    val textView = view.findViewById<TextView>(R.id.tx_tab_title)
                    // The selected tab's title gets the 666666 color and unselected ones get
                    // 3C60FF, as set in onTabUnselected.
                    textView?.setTextColor(getColor(R.color.text_color_color_666666))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val view = tab.customView
                LogUtil.d("DexActivity", "tag=" + tab.tag)
                if (view != null) {
                    val textView = view.findViewById<TextView>(R.id.tx_tab_title)
                    textView?.setTextColor(getColor(R.color.text_color_color_3C60FF))
                }
            }
        }
    }

    private fun initCustomTabs(layoutId: Int) {
        // Child 0 of a TabLayout is its strip of tab views. It is used as the inflation parent so
        // the layout params resolve, without attaching the view.
        val tabLayoutView = findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout
        val tabCount = findViewById<TabLayout>(R.id.tab_layout).tabCount
        for (i in 0 until tabCount) {
            // Stops short for tabs that have no matching TabBean or Tab instead of failing.
            val tabBean: TabBean = tabBeans?.get(i) ?: continue
            val tabAt = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) ?: continue
            if (i == 0) {
                tabAt.select()
            }
            tabAt.tag = i
            val tabView: View = LayoutInflater.from(this).inflate(layoutId, tabLayoutView, false)
            val textView = tabView.findViewById<TextView>(R.id.tx_tab_title)
            textView?.let {
                it.text = tabBean.title
                // This color is immediately replaced by the direct listener call below.
                it.setTextColor(findViewById<TabLayout>(R.id.tab_layout).tabTextColors)
            }
            val imageIcon = tabView.findViewById<ImageView>(R.id.image_icon)
            // An icon is only set for a positive resource id, so a TabBean without one keeps the
            // layout's default image.
            if (imageIcon != null && tabBean.icon > 0) {
                imageIcon.setImageResource(tabBean.icon)
            }
            tabAt.customView = tabView
            // A fresh listener is called by hand to paint each tab's starting color, because the
            // registered one is not attached until addTabSelectListener runs.
            val listener = createTabSelectListener()
            if (tabAt.isSelected) {
                listener.onTabSelected(tabAt)
            } else {
                listener.onTabUnselected(tabAt)
            }
        }
    }

    /**
     * Selects the clicked tab and shows the search icon only for index 0. onPageSelected applies
     * the same rule when the page changes.
     */
    private fun onTabClick(tab: TabLayout.Tab, index: Int) {
        LogUtil.i("DexActivity", (index + 1).toString())
        tab.select()
        if (index == 0) {
            findViewById<ImageView>(R.id.image_search).visibility = View.VISIBLE
        } else if (index == 1) {
            findViewById<ImageView>(R.id.image_search).visibility = View.GONE
        }
    }

    private fun setOnTabClickListener() {
        val tabCount = findViewById<TabLayout>(R.id.tab_layout).tabCount
        for (i in 0 until tabCount) {
            val tabAt = findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
            if (tabAt != null) {
                try {
                    val view = tabAt.customView
                    if (view != null) {
                        // Stores the index on the view so the click handler can read it back.
                        view.tag = i
                        view.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                val index = v.tag as Int
                                onTabClick(tabAt, index)
                            }
                        })
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePage(event: UpdatePageEvent) {
        if (event.isUpdateWvHeight) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePage(event: KLineTradeEvent) {
        val tradeType = event.tradeType
        val tradePair = event.tradePair
        // Switches from quotes to trade with a smooth scroll, but only when the quotes page is
        // showing.
        if (findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem == 0) {
            findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).setCurrentItem(1, true)
        }
        // The pair is only handed over once the trade fragment is attached. Otherwise it is
        // dropped, as is an event with no pair.
        if (mDexTradeFragment.isAdded && tradePair != null) {
            mDexTradeFragment.showPairWithType(tradePair, tradeType)
        }
    }

    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        // Distance in pixels the indicator travels between page 0 and page 1.
        val maxLeftMargin = ScreenUtil.dp2px(90F)
        findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtil.d("DexActivity", "position=$position positionOffset=$positionOffset positionOffsetPixels=$positionOffsetPixels")
                val constraintLayoutParams: ConstraintLayout.LayoutParams = findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams
                // The resting cases use fixed margins; in between, the margin follows the scroll
                // offset. For example, with indicatorStart 270 and maxLeftMargin 270, position 0
                // at offset 0.5 gives 270 + 0 + 135 = 405.
                val leftMargin: Int = if (position == 0 && positionOffset == 0F) {
                    indicatorStart
                } else if (position == 1 && positionOffset == 0F) {
                    indicatorStart + maxLeftMargin
                } else {
                    (indicatorStart + maxLeftMargin * position + maxLeftMargin * positionOffset).toInt()
                }
                constraintLayoutParams.leftMargin = leftMargin
                findViewById<ImageView>(R.id.image_indicator).layoutParams = constraintLayoutParams
            }

            override fun onPageSelected(position: Int) {
                // 仅在第一页显示搜索按钮
                findViewById<ImageView>(R.id.image_search).visibility = if (position == 0) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {  // 此方法在页面滚动时触发。state的取值有3种：
                // 1、SCROLL_STATE_IDLE（静止）
                // 2、SCROLL_STATE_DRAGGING（滑动中）
                // 3、SCROLL_STATE_SETTLING（滚动结束）
            }
        })

        findViewById<ImageView>(R.id.image_search).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Ignores taps that ClickUtil reports as too close together, so a double tap
                // cannot open the search screen twice.
                if (ClickUtil.isFastClick) {
                    return
                }
                SearchActivity.start(this@DexActivity, 0)
            }
        })
    }

    override fun setUpStatusBar() {
        // The status bar is transparent, which is why applyTopMargins adds the status bar height
        // to the top views.
        StatusBarUtil.setColor(this, Color.TRANSPARENT, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun onDestroy() {
        // Matches the register call in registerListener, so EventBus stops holding this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Gives the two listeners above an empty reselect handler, so they only override select and
     * unselect.
     */
    private abstract class BaseTabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
}
