/*
 * Base for screens that show a TabLayout over a ViewPager of child fragments, with the tab list
 * and pages supplied by subclasses. initializeView finds both views, routes page changes to
 * onTabItemClick, then calls setupViewPager, which fetches beans and fragments, builds the adapter
 * and binds the tab layout to the pager. Only when getTabItemLayoutId returns a positive id does
 * setupTabs swap each tab's view for an inflated custom one, add click handlers and register the
 * subclass listener. The order matters, because custom views can only be set once
 * setupWithViewPager has created the tabs.
 */
package com.dallavan.wallet.main.find.dex.quotes.tabs

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.util.CheckDataUtil
import com.dallavan.wallet.util.LogUtil

abstract class DynamicTabFragment : BaseTabFragment() {

    private var tabLayout: TabLayout? = null
    private var viewPager: ViewPager? = null
    private var fragments: MutableList<BaseTabFragment>? = null
    private var tabBeans: List<TabBean>? = null
    private var adapter: DynamicTabFragmentAdapter? = null

    companion object {}

    /**
     * Called once per setupViewPager run, and must return as many entries as createFragments, or
     * the pager is left without an adapter.
     */
    abstract fun getTabBeans(): List<TabBean>

    /**
     * Receives the list just returned by getTabBeans, and index i of both lists describes the same
     * page.
     */
    abstract fun createFragments(tabBeans: List<TabBean>?): MutableList<BaseTabFragment>

    open fun getTabItemLayoutId(): Int {
        //layout of a custom tab view; 0 keeps the default tabs
        return 0
    }

    /**
     * Reached both from a custom tab view click and from every page change.
     */
    open fun onTabItemClick(tab: TabLayout.Tab, position: Int) {
        LogUtil.d("DynamicTabFragment", (position + 1).toString() + "")
        tab.select()
    }

    open fun getViewPager(): ViewPager? {
        return viewPager
    }

    open fun setViewPager(viewPager: ViewPager?) {
        this.viewPager = viewPager
    }

    open fun getTabLayout(): TabLayout? {
        return tabLayout
    }

    open fun setTabLayout(tabLayout: TabLayout?) {
        this.tabLayout = tabLayout
    }

    /**
     * Applied last in setupViewPager, so it overrides the first tab that inflateTabViews selects.
     */
    open fun getStartPosition(): Int {
        return 0
    }

    open fun getOffscreenPageLimit(): Int {
        return 1
    }

    /**
     * When non-null, it is told each tab's initial state during inflation and then added to the
     * tab layout for later changes.
     */
    open fun getTabSelectedListener(): TabListener? {
        return null
    }

    /**
     * With the default id 0 nothing here runs and the stock tab views remain.
     */
    open fun setupTabs() {
        val layoutId = getTabItemLayoutId()
        if (layoutId > 0) {
            inflateTabViews(layoutId)
            setTabClickListeners()
            addTabListener()
        }
    }

    @SuppressLint("InflateParams")
    private fun inflateTabViews(tabItemLayoutId: Int) {
        // The first child of the TabLayout is the strip that holds the tab views, and it serves as
        // the inflation parent.
        val horizontalScrollView: HorizontalScrollView = getTabLayout()!!
        val tabStrip = horizontalScrollView.getChildAt(0) as LinearLayout
        val tabSize = getTabLayout()!!.tabCount
        for (i in 0 until tabSize) {
            val data = tabBeans!![i] ?: continue
            val tab = getTabLayout()!!.getTabAt(i) ?: continue
            if (i == 0) {
                tab.select()
            }
            val view = LayoutInflater.from(context).inflate(tabItemLayoutId, tabStrip, false)
            val title = view.findViewById<TextView>(R.id.tx_tab_title)
            if (title != null) {
                title.text = data.title
                // Uses the tab layout's colour state list, so the title follows the selected and
                // unselected states.
                title.setTextColor(getTabLayout()!!.tabTextColors)
            }

            val icon = view.findViewById<ImageView>(R.id.image_tab_icon)
            if (icon != null) {
                // An icon id of 0 or less leaves the image as the layout defines it.
                if (data.icon > 0) {
                    icon.setImageResource(data.icon)
                }
            }
            tab.customView = view
            tab.tag = i
            val applyTabSelectedListener = getTabSelectedListener()
            if (applyTabSelectedListener != null) {
                // The listener is only added after this loop, so it learns each tab's initial
                // state through these direct calls.
                if (tab.isSelected) {
                    applyTabSelectedListener.onTabSelected(tab)
                } else {
                    applyTabSelectedListener.onTabUnselected(tab)
                }
            }
        }
    }

    private fun addTabListener() {
        val listener = getTabSelectedListener()
        if (listener != null) {
            getTabLayout()!!.addOnTabSelectedListener(listener)
        }
    }

    private fun setTabClickListeners() {
        for (index in 0 until getTabLayout()!!.tabCount) {
            val tab = getTabLayout()!!.getTabAt(index)
            if (tab != null) {
                try {
                    val tabView = tab.customView
                    tabView?.let {
                        // The click handler reads the position back from this tag.
                        tabView.tag = index
                        tabView.setOnClickListener {
                            val newIndex = tabView.tag as Int
                            onTabItemClick(tab, newIndex)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    open fun setupViewPager(){
        tabBeans = getTabBeans()
        fragments = createFragments(tabBeans)
        // A missing or empty list on either side leaves the pager without an adapter and the tabs
        // unset.
        if (!CheckDataUtil.hasData(tabBeans) || !CheckDataUtil.hasData(fragments)) {
            return
        }
        val beanSize = tabBeans?.size ?: 0
        val fragmentSize = fragments?.size ?: 0
        // For example, 3 beans and 2 fragments stop setup here, so no tabs are shown.
        if (beanSize != fragmentSize) {
            return
        }
        getViewPager()?.offscreenPageLimit = getOffscreenPageLimit()
        adapter = DynamicTabFragmentAdapter(childFragmentManager, fragments, tabBeans)
        getViewPager()?.adapter = adapter

        // Creates one tab per adapter page, and this must come before setupTabs, which walks those
        // tabs.
        getTabLayout()?.setupWithViewPager(getViewPager())
        setupTabs()
        getViewPager()?.currentItem = getStartPosition()

    }

    override fun initializeView() {
        super.initializeView()
        setTabLayout(mRootView.findViewById(R.id.tabLayout))
        setViewPager(mRootView.findViewById(R.id.viewPager))
        // A layout lacking either view skips all pager setup.
        if (getTabLayout() == null || getViewPager() == null) {
            return
        }
        getViewPager()?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Swipes go through onTabItemClick too, so subclasses get one callback for both taps
            // and swipes.
            override fun onPageSelected(position: Int) {
                val tab = getTabLayout()!!.getTabAt(position)
                onTabItemClick(tab!!, position)
            }
        })
        //initialize viewPager
        setupViewPager()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    //抽象类使用抽象方法
    abstract class TabListener : TabLayout.OnTabSelectedListener {
        /**
         * Reselection is ignored, so TabListener subclasses only implement onTabSelected and
         * onTabUnselected.
         */
        override fun onTabReselected(tab: TabLayout.Tab) {}
    }
}
