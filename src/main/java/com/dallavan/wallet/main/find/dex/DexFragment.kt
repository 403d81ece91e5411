/*
 * Hosts a two-page screen (a quotes page and a trade page) in a DexNoScrollViewPager that is
 * linked to a TabLayout with inflated custom tab views, plus a position indicator image and a
 * search button. initializeView builds the tab titles and child fragments, and wires the adapter
 * and tab listeners only if the two lists match in size. registerListener subscribes to EventBus
 * and attaches the page-change and search-click listeners, and onDestroyView unsubscribes. The
 * page-change listener slides the indicator and shows the search button only on page 0. EventBus
 * events switch the pager to the trade page and hand it a pair.
 */
package com.dallavan.wallet.main.find.dex

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.util.ClickUtil
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.ScreenUtil
import com.dallavan.wallet.util.LogUtil
import com.dallavan.wallet.main.find.dex.event.UpdatePageEvent
import com.dallavan.wallet.main.find.dex.kline.KLineTradeEvent
import com.dallavan.wallet.main.find.dex.quotes.DexQuotesFragment
import com.dallavan.wallet.main.find.dex.search.SearchActivity
import com.dallavan.wallet.main.find.dex.trade.DexTradeFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("DEPRECATION")
class DexFragment : BaseTabFragment() {
    /**
     * Both lateinit fragments are assigned only in initializeView, so the EventBus handlers below
     * throw if an event arrives before that has run.
     */
    private lateinit var quotesFragment: DexQuotesFragment
    private lateinit var tradeFragment: DexTradeFragment
    /**
     * This is the left margin of the indicator when page 0 is fully shown. It centres a 180dp-wide
     * strip of two 90dp tabs on the screen.
     */
    private var offsetWidth = 0;
    private var tabBeans: ArrayList<TabBean>? = null
    private var fragments: ArrayList<BaseTabFragment>? = null
    override fun getContentLayoutId(): Int = R.layout.fragment_dex

    override fun initializeView() {
        super.initializeView()
        val qgridFragment: BaseTabFragment
        // Sizes the background image to full screen width at a 360:118 aspect. On a 1080px-wide
        // screen the height is 1080 * 118 / 360 = 354px.
        val params = mRootView.findViewById<ImageView>(R.id.image_blue_bg).layoutParams as ConstraintLayout.LayoutParams;
        params.width = ScreenUtil.getScreenWidth()
        params.height = params.width * 118 / 360
        // With a 1080px screen and 180dp = 540px, offsetWidth = (1080 - 540) / 2 = 270px.
        offsetWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dp2px(180.0f)) / 2
        mRootView.findViewById<ImageView>(R.id.image_blue_bg).layoutParams = params
        // With only two pages, a limit of 1 keeps both fragments alive, so tradeFragment.isAdded
        // holds once the other page has been created.
        mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).offscreenPageLimit = 1
        val tabTitleArray = resources.getStringArray(R.array.dex_tabs)
        tabBeans = ArrayList()
        for (title in tabTitleArray) {
            val tabBean = TabBean(title)
            tabBeans?.add(tabBean)
        }
        fragments = ArrayList()
        qgridFragment = DexQuotesFragment()
        quotesFragment = qgridFragment
        fragments?.add(qgridFragment)
        tradeFragment = DexTradeFragment()
        fragments?.add(tradeFragment)
        // The adapter pairs fragments and titles by index, so the dex_tabs array must have exactly
        // as many entries as fragments (two). Otherwise no adapter or tabs are set up at all.
        if (CheckDataUtil.hasData(tabBeans) && CheckDataUtil.hasData(fragments) && tabBeans?.size == fragments?.size) {
            val mAdapter = TabFragmentsAdapter(childFragmentManager, fragments, tabBeans)
            mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).adapter = mAdapter
            mRootView.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab))

            setupCustomTabViews(R.layout.layout_market_tabview)  //设置自定义TabView

            // This must run after setupCustomTabViews, because it attaches click handlers to
            // tab.customView, which is null before inflation.
            setTabClickListeners() // 设置Tab点击事件
            setupTabListener() //设置TabLayout item切换改变监听
            // Because getInitialTabIndex always returns 0, this starts the pager on the quotes
            // page.
            mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem = getInitialTabIndex()
        }
    }

    override fun requestNetDatas() {
    }

    override fun onDestroyView() {
        // Unregisters before super, pairing with the register call in registerListener.
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * 设置自定义TabView
     */
    private fun setupCustomTabViews(layoutResId: Int) {
        // The TabLayout's first child is used only as the inflate parent, so the custom view gets
        // matching layout params. It is not attached because attachToRoot is false.
        val tabStrip = mRootView.findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout
        for (i in 0 until mRootView.findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            val tabBean = tabBeans?.get(i) ?: continue
            val tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
                    ?: continue
            if (i == 0) {
                tab.select()
            }
            // The Int tag is read by the listener from createTabListener, which casts tab.tag as
            // Int, so it must be set before that listener runs below.
            tab.tag = i
            val customView = LayoutInflater.from(context).inflate(layoutResId, tabStrip, false)
            customView.findViewById<TextView>(R.id.tx_tab_title)?.let {
                it.text = tabBean.title
                it.setTextColor(mRootView.findViewById<TabLayout>(R.id.tab_layout).tabTextColors)
            }
            customView.findViewById<ImageView>(R.id.image_tab_icon)?.let {
                if (tabBean.icon > 0) {
                    it.setImageResource(tabBean.icon)
                }
            }
            tab.customView = customView
            // A fresh listener paints the initial title colour: the selected colour for tab 0 and
            // the unselected colour for the others. This overrides the tabTextColors set just
            // above.
            createTabListener()?.run {
                if (tab.isSelected) {
                    onTabSelected(tab)
                } else {
                    onTabUnselected(tab)
                }
            }
        }


    }


    override fun registerListener() {
        super.registerListener()
        EventBus.getDefault().register(this)
        // The indicator moves 90dp per page, the width of one tab in the 180dp strip used for
        // offsetWidth.
        val tabSpacing = ScreenUtil.dp2px(90f)
        mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtil.d(TAG,
                    "position=${position} " +
                    "positionOffset=${positionOffset} " +
                    "positionOffsetPixels=${positionOffsetPixels}")
                val params = mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams
                // 计算偏移量
                if (position == 0 && positionOffset == 0.0f) {
                    params.leftMargin = offsetWidth
                } else if (position == 1 && positionOffset == 0.0f) {
                    params.leftMargin = offsetWidth  + tabSpacing
                } else {
                    // The margin interpolates between pages. With offsetWidth 270px, tabSpacing
                    // 270px, position 0 and offset 0.5, it is 270 + 0 + 135 = 405px, and at rest
                    // on page 1 it reaches 540px.
                    params.leftMargin = (offsetWidth + tabSpacing * position + tabSpacing * positionOffset).toInt()
                }
                // 设置指示器的新位置
                mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams = params
            }
            // Search stays visible only on the quotes page. This also covers swipes and
            // setCurrentItem calls that bypass onTabPageSelected.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.VISIBLE
                } else {
                    mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.GONE
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        mRootView.findViewById<ImageView>(R.id.image_search)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Repeated taps within ClickUtil's fast-click window are dropped, so the search
                // screen is not started twice.
                if (ClickUtil.isFastClick) {
                    return
                }

                SearchActivity.start(context, 0)
            }
        })

    }

    /**
     * 置TabLayout item切换改变监听
     */
    private fun setupTabListener() {
        val tabSelectedListener = createTabListener()
        if (tabSelectedListener != null) {
            mRootView.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(tabSelectedListener)
        }
    }

    /**
     * 设置Tab点击事件
     */
    private fun setTabClickListeners() {
        for (i in 0 until mRootView.findViewById<TabLayout>(R.id.tab_layout).tabCount) {
            try {
                val tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i)
                        ?: continue
                tab.customView?.run {
                    tag = i
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // The tag was set to i just above, so it gives this tab's index.
                            val position = v?.tag as Int
                            onTabPageSelected(tab, position)
                        }

                    })
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 更新tab状态
     */
    private fun onTabPageSelected(tab: TabLayout.Tab, position: Int) {
        LogUtil.d(TAG, (position + 1).toString())
        // Selecting the tab also moves the pager, through setupWithViewPager. The visibility
        // change below duplicates onPageSelected so the button updates right away on a click.
        tab.select()
        if (position == 0) {
            mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.VISIBLE
        } else if (position == 1) {
            // 在交易页 需要隐藏search按钮
            mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.GONE
        }
    }


    /**
     * 获取第一个tab的index
     */
    private fun getInitialTabIndex(): Int {
        return 0
    }

    private fun createTabListener(): TabSelectedListener? {
        return object : TabSelectedListener() {
            override fun onTabSelected(tab: TabLayout.Tab) {
                val customView = tab.customView
                // This cast needs tab.tag to have been set to an Int, which setupCustomTabViews
                // does for every tab it customises.
                LogUtil.d(TAG, "tag=" + (tab.tag as Int))
                customView?.run {
                    findViewById<TextView>(R.id.tx_tab_title).setTextColor(Color.parseColor("#2a64fd"))
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                val customView = tab.customView
                LogUtil.d(TAG, "tag=" + tab.tag)
                customView?.run {
                    findViewById<TextView>(R.id.tx_tab_title).setTextColor(Color.parseColor("#ffffff"))
                }
            }
        }
    }

    /**
     * Reselecting a tab does nothing. Subclasses only handle the selected and unselected colour
     * changes.
     */
    private abstract inner class TabSelectedListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }

    }

    companion object {
        private const val TAG = "SettingFragment"
    }

    /**
     * EventBus picks the handler by parameter type, so the two onUpdatePage overloads receive
     * different events. Both are delivered on the main thread because they touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePage(event: UpdatePageEvent) {
        // Moves to the trade page and shows the event's pair there once the trade page is attached.
        mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).setCurrentItem(1, true)
        val pair = event.tradePair
        if (tradeFragment.isAdded && pair != null) {
            tradeFragment.showPair(pair)
        }
    }

    /**
     * Unlike the handler above, this one changes page only when the quotes page is showing. With
     * two pages, the pager ends on the trade page either way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdatePage(event: KLineTradeEvent) {
        val type = event.tradeType
        val pair = event.tradePair
        //当前在行情页面
        if (requireView().findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem == 0) {
            mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).setCurrentItem(1, true)
        }
        // If the trade fragment is not attached, or the event carries no pair, the page still
        // switches but nothing is passed to it.
        if (tradeFragment.isAdded && pair != null) {
            tradeFragment.showPairWithType(pair, type)
        }
    }
}
