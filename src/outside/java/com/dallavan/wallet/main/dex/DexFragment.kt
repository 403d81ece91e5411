/*
 * Hosts a two-page pager, with market quotes on the first page and trading on the second, under a
 * TabLayout that uses custom tab views, a sliding indicator image and a search icon.
 * initializeView builds tab titles from a string array, creates both child fragments, binds them
 * through TabFragmentsAdapter, and then dresses the tabs with custom views, click handlers and a
 * colouring listener. registerListener subscribes to EventBus and moves the indicator as the pager
 * scrolls. Incoming pair events switch the pager to the trade page and forward the pair to
 * DexTradeFragment.
 */
package com.dallavan.wallet.main.dex

import android.graphics.Color
import android.support.annotation.LayoutRes
import android.support.constraint.ConstraintLayout
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.TabFragmentsAdapter
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.main.dex.event.UpdatePageEvent
import com.dallavan.wallet.main.dex.kline.KLineActivity
import com.dallavan.wallet.main.dex.kline.KLineTradeEvent
import com.dallavan.wallet.main.dex.quotes.DexQuotesFragment
import com.dallavan.wallet.main.dex.search.SearchActivity
import com.dallavan.wallet.main.dex.trade.DexTradeFragment
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.log.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DexFragment : BaseTabFragment() {

  /**
   * lateinit, so an event handler reaching this before initializeView has assigned it throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var mDexQuotesFragment: DexQuotesFragment
  private lateinit var mDexTradeFragment: DexTradeFragment
  /**
   * Index i of this list and of tabBeans describe the same page, so both lists must hold the same
   * number of entries.
   */
  private var fragments: ArrayList<BaseTabFragment>? = null
  private var tabBeans: ArrayList<TabBean>? = null

  /**
   * Left margin that centres a 200dp band on screen; for example a 1080px screen at density 3
   * gives (1080 - 600) / 2 = 240.
   */
  private var indicatorOffset = 0

  companion object {}

  override fun getContentLayoutId(): Int {
    return R.layout.fragment_dex
  }

  override fun initializeView() {
    super.initializeView()
    val bg = mRootView.findViewById<ImageView>(R.id.image_blue_bg)
    val params = bg.layoutParams as ConstraintLayout.LayoutParams
    // Height follows from width by integer division, so a 1080px width gives 1080 * 171 / 360 =
    // 513px.
    params.width = DensityUtil.getScreenWidth()
    //宽高比360:171
    params.height = params.width * 171 / 360

    indicatorOffset = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(200f)) / 2
    // Assigning layoutParams back makes the view lay out again with the new size.
    mRootView.findViewById<ImageView>(R.id.image_blue_bg).layoutParams = params

    mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).apply {
      // With only two pages, a limit of 1 keeps both child fragments alive while the other page is
      // shown.
      offscreenPageLimit = 1
    }

    // One title per array entry; this array must have exactly two items to match the fragments, or
    // the check below stops setup.
    val tabs = resources.getStringArray(R.array.dex_tabs)
    tabBeans = ArrayList()
    for (s in tabs) {
      val tabBean = TabBean(s)
      tabBeans?.add(tabBean)
    }

    fragments = ArrayList()

    mDexQuotesFragment = DexQuotesFragment()
    //选中交易对时打开K线页
    mDexQuotesFragment.setOnPairSelectedListener(object : DexQuotesFragment.OnPairSelectedListener {
      override fun onPairSelected(tradePair: TradePair) {
        KLineActivity.start(context, tradePair)
      }
    })

    fragments?.add(mDexQuotesFragment)

    mDexTradeFragment = DexTradeFragment()
    fragments?.add(mDexTradeFragment)



    //非空判断，fragments对应的List与tabBeans对应的List数据个数相等
    if (!CollectionUtil.isNotEmpty(tabBeans) || !CollectionUtil.isNotEmpty(fragments) || tabBeans?.size != fragments?.size) {
      // Returning here leaves the pager without an adapter and the tabs without views, listeners
      // or a default selection.
      return
    }

    //绑定adapter
    val fragmentAdapter = TabFragmentsAdapter(childFragmentManager, fragments, tabBeans)
    // The adapter is set before the TabLayout is linked, because linking creates the tabs from the
    // adapter's pages; initTabViews and setTabClickListeners then walk those tabs, in that order,
    // since click handlers attach to the custom views.
    mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).adapter = fragmentAdapter

    //Tab 数据绑定
    mRootView.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab))
    //Tab 自定义View 设置
    initTabViews(R.layout.view_custom_tab_dex)
    //Tab 点击
    setTabClickListeners()
    //设置Tab 事件监听
    addTabSelectedListener()
    //设置默认选中
    mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem = getDefaultTabIndex()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onUpdatePage(updatePageEvent: UpdatePageEvent) {
    val pair = updatePageEvent.tradePair
    //切换到交易页
    mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).setCurrentItem(1, true)
    // If the trade fragment is not attached yet, the pair is dropped and only the page switch
    // happens.
    if (mDexTradeFragment.isAdded) {
      mDexTradeFragment.selectPair(pair)
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  fun onUpdatePage(kLineTradeEvent: KLineTradeEvent) {
    val tradeType = kLineTradeEvent.tradeType
    val pair = kLineTradeEvent.tradePair
    if (view!!.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).currentItem == 0) {
      mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).setCurrentItem(1, true)
    }
    if (mDexTradeFragment.isAdded) {
      if (pair != null) mDexTradeFragment.selectPairAndType(pair, tradeType)
    }
  }

  /**
   * 设置Tab 自定义View
   */
  private fun initTabViews(@LayoutRes layoutId: Int) {
    // The tab strip is the TabLayout's first child; it serves only as the inflation parent, so the
    // custom views get matching layout params without being attached.
    val tabBar = mRootView.findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout

    val tabCount = mRootView.findViewById<TabLayout>(R.id.tab_layout).tabCount
    for (i in 0 until tabCount) {
      // The size check in initializeView keeps get(i) in range; the elvis only covers a null list.
      val tabBean = tabBeans?.get(i) ?: continue
      val tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) ?: continue
      //Tab 默认选中
      if (i == 0) {
        tab.select()
      }
      // ColoredTabListener casts this tag to Int, so each tab it colours needs one.
      tab.setTag(i)
      val view = LayoutInflater.from(context).inflate(layoutId, tabBar, false)
      val textTitle = view.findViewById<TextView>(R.id.tx_tab_title)
      textTitle?.let {
        it.text = tabBean.getTitle()
        it.setTextColor(mRootView.findViewById<TabLayout>(R.id.tab_layout).tabTextColors)
      }

      val image = view.findViewById<ImageView>(R.id.image_tab_icon)
      image?.let {
        val tabResId = tabBean.getIcon()
        // A non-positive icon id leaves the image as the layout defines it.
        if (tabResId > 0) {
          it.setImageResource(tabResId)
        }
      }

      tab.customView = view
      // The selected listener is added only later, so each tab's initial colour is applied by hand
      // here: tab 0, selected above, gets the selected colour and the rest get the unselected one.
      val listener = createTabListener()
      if (listener != null) {
        if (tab.isSelected) {
          listener.onTabSelected(tab)
        } else {
          listener.onTabUnselected(tab)
        }
      }
    }
  }

  /**
   * 自定义 TabLayout 监听
   */
  private fun createTabListener(): AbstractTabSelectedListener? {
    // A new instance is returned on each call; it holds no state, so the instances used here and
    // in addTabSelectedListener behave alike.
    return ColoredTabListener()
  }

  /**
   * 自定义 TabLayout 监听
   *
   */
  private abstract inner class AbstractTabSelectedListener : TabLayout.OnTabSelectedListener {
    /**
     * Called when a tab which is already selected is chosen again by the user. Some applications may
     * use this action to return to the top level of a category.
     *
     * @param tab The tab that was reselected.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
    }
  }

  private fun getDefaultTabIndex(): Int {
    return 0
  }

  /**
   * Tab 点击事件
   *
   */
  private fun setTabClickListeners() {
    val tabCount = mRootView.findViewById<TabLayout>(R.id.tab_layout).tabCount
    for (i in 0 until tabCount) {
      val tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) ?: continue
      try {
        val customView = tab.customView
        if (customView != null) {
          //给不同Tab的位置打个标记
          customView.tag = i
          customView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
              val position = view.tag as Int
              selectTab(tab, position)
            }
          })
        }
      } catch (e: Exception) {
        // A failure on one tab is printed and the loop moves on to the next tab.
        e.printStackTrace()
      }
    }
  }

  private fun selectTab(tab: TabLayout.Tab, position: Int) {
    LogUtils.d("SettingFragment", "${position + 1}")
    // Selecting the tab fires the colouring listener and, through the link to the pager, changes
    // the page; positions other than 0 and 1 leave the search icon as it is.
    tab.select()
    if (position == 0) {
      mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.VISIBLE
    } else if (position == 1) {
      mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.GONE
    }
  }

  //设置Tab 事件监听
  private fun addTabSelectedListener() {
    val listener = createTabListener()
    if (listener != null) {
      mRootView.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(listener)
    }
  }

  /**
   * Tab 选中时标题变为蓝色，未选中时变为白色
   */
  private inner class ColoredTabListener : AbstractTabSelectedListener() {

    override fun onTabSelected(tab: TabLayout.Tab) {
      val customView = tab.customView
      // Throws if the tab has no Int tag, which initTabViews sets on each tab.
      val tag = tab.tag as Int
      LogUtils.d("SettingFragment", "tag=${tag}")
      if (customView != null) {
        val textTitle = customView.findViewById<TextView>(R.id.tx_tab_title)
        textTitle.setTextColor(Color.parseColor("#2a64fd"))
      }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
      val customView = tab.customView
      LogUtils.d("SettingFragment", "tag=${tab.tag}")
      if (customView != null) {
        val textTitle = customView.findViewById<TextView>(R.id.tx_tab_title)
        textTitle.setTextColor(Color.parseColor("#ffffff"))
      }
    }
  }


  override fun registerListener() {
    super.registerListener()
    EventBus.getDefault().register(this)
    // Distance between the indicator's resting spots for the two tabs, half of the 200dp band used
    // for indicatorOffset.
    val step = DensityUtil.dp2px(100f)
    mRootView.findViewById<DexNoScrollViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
      override fun onPageScrollStateChanged(state: Int) {
      }

      override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        LogUtils.d("SettingFragment", "position=$position", "positionOffset=$positionOffset", "positionOffsetPixels=$positionOffsetPixels")
        val params = mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams
        if (position == 0 && positionOffset == 0f) {
          params.leftMargin = indicatorOffset
        } else if (position == 1 && positionOffset == 0f) {
          params.leftMargin = indicatorOffset + step
        } else {
          // Linear between the two spots; for example with offset 240, step 300, position 0 and
          // positionOffset 0.5 this gives 240 + 0 + 150 = 390.
          params.leftMargin = (indicatorOffset + position * step + step * positionOffset).toInt()
        }

        // Reassigning the params applies the new margin.
        mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams = params
      }

      override fun onPageSelected(position: Int) {
        // The search icon is shown only on the quotes page, the same rule selectTab applies on tab
        // clicks.
        if (position == 0) {
          mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.VISIBLE
        } else {
          mRootView.findViewById<ImageView>(R.id.image_search).visibility = View.GONE
        }
      }
    })

    mRootView.findViewById<ImageView>(R.id.image_search).setOnClickListener {
      // Rapid repeated taps are ignored, so only one search screen opens.
      if (ClickUtils.isFastClick()) return@setOnClickListener
      SearchActivity.start(context, 0)
    }
  }

  /**
   * Nothing is fetched at this level.
   */
  override fun requestNetDatas() {
  }
}
