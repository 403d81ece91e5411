/*
 * Hosts the quote lists in a ViewPager under a TabLayout, with one tab per title in quotes_tabs.
 * Only a CustomQuotesFragment, given the argument type=custom, is created. Pair selections flow
 * from that fragment's CustomOperateCallback to this fragment's OnPairSelectedListener.
 * initializeView wires the pager only when the number of titles equals the number of fragments. It
 * then replaces each tab with an inflated custom view and attaches click and selection handling,
 * and TabTextSizeListener resizes the title text. registerListener moves an indicator image as the
 * pager scrolls and opens EditCustomActivity from the edit icon.
 */
package com.dallavan.wallet.main.dex.quotes

import android.os.Bundle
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
import com.dallavan.wallet.mode.response.dex.pair.TradePair
import com.dallavan.wallet.util.ClickUtils
import com.dallavan.wallet.util.CollectionUtil
import com.dallavan.wallet.util.DensityUtil
import com.dallavan.wallet.util.log.LogUtils

class DexQuotesFragment : BaseTabFragment() {
    private var fragments: ArrayList<BaseTabFragment>? = null
    private var tabBeans: ArrayList<TabBean>? = null
    /**
     * This is the indicator's left margin at the first tab, in pixels from dp2px(20f).
     */
    private var indicatorOffset: Int = 0

    /**
     * Receives the pair chosen in the custom list. It may be null, in which case selections are
     * dropped.
     */
    private var quotesOperationCallback: OnPairSelectedListener? = null

    companion object {
        private const val TAG = "DexQuotesFragment"
    }

    interface OnPairSelectedListener {
        fun onTradePairSelected(tradePair: TradePair)
    }

    fun setOnQuotesOperationCallback(onQuotesOperationCallback: OnPairSelectedListener) {
        this.quotesOperationCallback = onQuotesOperationCallback
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_dex_quotes
    }

    override fun initializeView() {
        super.initializeView()

        indicatorOffset = DensityUtil.dp2px(20f)
        val tabs = resources.getStringArray(R.array.quotes_tabs)
        tabBeans = ArrayList<TabBean>()
        for (tabTitle in tabs) {
            tabBeans?.add(TabBean(tabTitle))
        }

        fragments = ArrayList()
        val customQuotesFragment = CustomQuotesFragment()
        customQuotesFragment.setOperateCallback(object : CustomQuotesFragment.CustomOperateCallback {

            override fun onPairSelected(tradePair: TradePair) {
                quotesOperationCallback?.onTradePairSelected(tradePair)
            }
        })
        val bundle = Bundle()
        bundle.putString("type", "custom")
        customQuotesFragment.arguments = bundle
        fragments?.add(customQuotesFragment)

        // Skips all pager and tab setup when the list sizes differ. The tabs' size is also what
        // makes tabBeans.get(i) in setupCustomTabs stay in range.
        if (CollectionUtil.isNotEmpty(tabBeans) && CollectionUtil.isNotEmpty(fragments)
                && tabBeans?.size == fragments?.size) {
            val fragmentsAdapter =
                TabFragmentsAdapter(childFragmentManager, fragments, tabBeans)
            mRootView.findViewById<ViewPager>(R.id.vp_with_tab).run {
                adapter = fragmentsAdapter
            }
            mRootView.findViewById<TabLayout>(R.id.tab_layout).run {
                // setupWithViewPager creates the tabs from the adapter, so the steps below must
                // run after it to find them.
                setupWithViewPager(mRootView.findViewById(R.id.vp_with_tab))
            }

            // The order matters. Custom views must exist before bindTabClickListeners reads
            // customView, and the selection listener is added last, after setupCustomTabs has
            // already applied the initial text sizes by calling the listener directly.
            setupCustomTabs(R.layout.view_custom_tab_dex_quotes)
            bindTabClickListeners()
            addTabSelectedListener()
            mRootView.findViewById<ViewPager>(R.id.vp_with_tab)
                .setCurrentItem(getDefaultTabIndex())
            
        }

    }

    /**
     * Makes reselection a no-op, so subclasses only handle selected and unselected.
     */
    abstract class TabSelectionListener : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    private fun setupCustomTabs(layoutId: Int) {
        val tabStrip = mRootView.findViewById<TabLayout>(R.id.tab_layout).getChildAt(0) as LinearLayout
        val tabCount: Int = mRootView.findViewById<TabLayout>(R.id.tab_layout).tabCount
        for (i in 0 until tabCount) {
            val tabBean = tabBeans?.get(i) ?: continue

            val tabAt: TabLayout.Tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) ?: continue

            if (i == 0) {
                tabAt.select()
            }
            // The tag must be set before the listener calls below, because TabTextSizeListener
            // casts tab.tag to Int.
            tabAt.tag = i

            val tabView = LayoutInflater.from(context).inflate(
                layoutId, tabStrip, false)
            tabView.findViewById<TextView>(R.id.tx_tab_title)?.run {
                text = tabBean.title
            }

            tabView.findViewById<ImageView>(R.id.image_tab_icon)?.run {
                if (tabBean.icon > 0) {
                    setImageResource(tabBean.icon)
                }
            }

            tabAt.customView = tabView

            // Applies the selected or unselected text size right away, because no selection
            // listener is registered on the TabLayout yet.
            val listener = createTabSelectionListener() ?: continue
            if (tabAt.isSelected) {
                listener.onTabSelected(tabAt)
            } else {
                listener.onTabUnselected(tabAt)
            }
        }
    }

    private fun selectTabFor(tab: TabLayout.Tab, index: Int) {
        // Logs the tab's 1-based number, e.g. index 0 logs "1".
        LogUtils.d(TAG, (index + 1).toString())
        tab.select()
    }

    private fun addTabSelectedListener() {
        val listener = createTabSelectionListener() ?: return
        mRootView.findViewById<TabLayout>(R.id.tab_layout).addOnTabSelectedListener(listener)
    }

    /**
     * Each call returns a new TabTextSizeListener. These instances keep no state, so they all
     * behave the same.
     */
    private fun createTabSelectionListener() : TabSelectionListener?{
        return TabTextSizeListener(this)
    }

    private fun getDefaultTabIndex(): Int {
        return 0
    }

    private fun bindTabClickListeners() {
        mRootView.findViewById<TabLayout>(R.id.tab_layout).run {
            val tabCount: Int = tabCount
            for (i in 0 until tabCount) {
                val tab = mRootView.findViewById<TabLayout>(R.id.tab_layout).getTabAt(i) ?: continue

                try {
                    tab.customView?.run {
                        // The index stored here is passed to selectTabFor, which uses it only for
                        // logging.
                        tag = i

                        setOnClickListener {
                            val v: Int = tag as Int
                            selectTabFor(tab, v)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun registerListener() {
        super.registerListener()

        val space = DensityUtil.dp2px(87f)
        mRootView.findViewById<ViewPager>(R.id.vp_with_tab).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                LogUtils.d(TAG, "position=$position", "positionOffset=$positionOffset",
                    "positionOffsetPixels=$positionOffsetPixels")

                // Move the indicator along with the pager scroll offset
                (mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams as ConstraintLayout.LayoutParams).run {
                    if (position == 0 && positionOffset == 0f) {
                        leftMargin = indicatorOffset
                    } else if (position == 1 && positionOffset == 0f) {
                        leftMargin = indicatorOffset + space
                    } else {
                        leftMargin = (indicatorOffset + position * space + space * positionOffset).toInt()
                    }

                    // Assigning layoutParams back makes the view lay out again with the new
                    // margin.
                    mRootView.findViewById<ImageView>(R.id.image_indicator).layoutParams = this
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        mRootView.findViewById<ImageView>(R.id.image_edit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ignores repeated fast taps, and the isAdded and context check stops the activity
                // from starting while the fragment is detached.
                if (ClickUtils.isFastClick(v)) {
                    return
                }

                if (isAdded && context != null) {
                    EditCustomActivity.start(context!!)
                }
            }
        })
    }

    override fun requestNetDatas() {
    }
}
