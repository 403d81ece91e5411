/*
 * Enlarges the title text of the selected tab to 16sp and shrinks unselected tab titles to 14sp,
 * acting on tx_tab_title inside each tab's custom view. Tabs without a custom view are left
 * unchanged.
 */
package com.dallavan.wallet.main.dex.quotes

import android.support.design.widget.TabLayout
import android.util.TypedValue
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.util.log.LogUtils

class TabTextSizeListener(fragment: DexQuotesFragment) : DexQuotesFragment.TabSelectionListener() {

    override fun onTabSelected(tab: TabLayout.Tab) {
        val customView = tab.customView
        // This needs tab.tag to hold an Int. DexQuotesFragment sets it to the tab index before it
        // first calls this listener.
        val tag = (tab.tag as Int)
        LogUtils.d("DexQuotesFragment", "tag=$tag")
        customView?.run {
            val tvTabItemTitle = findViewById<TextView>(R.id.tx_tab_title)
            tvTabItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        val customView = tab.customView
        LogUtils.d("DexQuotesFragment", "tag=${tab.tag}")
        customView?.run {
            val tvTabItemTitle = findViewById<TextView>(R.id.tx_tab_title)
            tvTabItemTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        }
    }

}
