package com.dallavan.wallet.module.find.staking

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.databinding.ActivityStakingCoinBinding
import com.dallavan.wallet.module.find.staking.delegate.MyDelegateFragment
import com.dallavan.wallet.module.find.staking.delegate.trx.TRXSuperNodeListActivity
import com.dallavan.wallet.module.find.staking.node.AuthNodeFragment
import com.dallavan.wallet.module.find.staking.node.OtherNodeFragment
import com.dallavan.wallet.util.CheckDataUtil

class StakingCoinActivity : BaseTabActivity<ActivityStakingCoinBinding>() {
    /**
     * This is null when the extra is missing. It is read by createFragments and requestData, so
     * getIntentData must set it before they run.
     */
    private var coin: String? = null

    override fun getCustomTabLayout(): Int {
        return R.layout.tabitem_staking_coin
    }

    override fun getIntentData() {
        coin = intent.getStringExtra("coin")
    }

    /**
     * One TabBean is made per array string, in the array's order.
     */
    override fun createTabBeans(): List<TabBean> {
        val tabTitles = resources.getStringArray(R.array.delegate_tabs)
        val tabBeans = ArrayList<TabBean>()
        for (tab in tabTitles) {
            tabBeans.add(TabBean(tab))
        }
        return tabBeans
    }

    /**
     * Three fragments are always returned in a fixed order, whatever number of titles is present:
     * my delegations, authorised nodes, other nodes. An empty or null title list returns null
     * instead. Each fragment gets the same Bundle instance with the coin.
     */
    override fun createFragments(tabBeans: List<TabBean>?): List<BaseTabFragment>? {
        if (CheckDataUtil.hasData(tabBeans)) {
            val bundle = Bundle().apply {
                putString("coin", coin)
            }
            val fragments = ArrayList<BaseTabFragment>()
            val myDelegateFragment = MyDelegateFragment()
            myDelegateFragment.arguments = bundle
            fragments.add(myDelegateFragment)

            val authFragment = AuthNodeFragment()
            authFragment.arguments = bundle
            fragments.add(authFragment)

            val otherFragment = OtherNodeFragment()
            otherFragment.arguments = bundle
            fragments.add(otherFragment)
            return fragments
        }
        return null
    }

    override fun createTabSelectListener(): BaseTabActivity.TabSelectListener {
        return object : BaseTabActivity.TabSelectListener() {
            /**
             * Tabs without a custom view are skipped. The tv_title lookup expects the
             * tabitem_staking_coin layout.
             */
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val tabItemView = tab?.customView
                tabItemView?.let {
                    val tabItemTitle = tabItemView.findViewById<TextView>(R.id.tv_title)
                    val selectColor = this@StakingCoinActivity.getColor(R.color.color_black)
                    tabItemTitle.setTextColor(selectColor)
                    tabItemTitle.setTypeface(null, Typeface.BOLD)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                val tabItemView = tab?.customView
                tabItemView?.let {
                    val tabItemTitle = tabItemView.findViewById<TextView>(R.id.tv_title)
                    tabItemTitle.setTextColor(tabItemTitle.resources.getColor(R.color.color_text))
                    tabItemTitle.setTypeface(null, Typeface.NORMAL)
                }
            }
        }
    }

    override fun requestData() {
        super.requestData()
        // The title bar shows the raw coin string, which is empty when the extra was missing.
        mTxTitle.text = coin
    }

    companion object {
        /**
         * Sends "TRX" to TRXSuperNodeListActivity and any other value, null included, to this
         * activity. Both cases put the coin under the "coin" extra that getIntentData reads.
         */
        fun start(context: Context?, coin: String?) {
            var intent: Intent?
            if ("TRX" == coin) {
                intent = Intent(context, TRXSuperNodeListActivity::class.java)
                intent.putExtra("coin", coin)
                context?.startActivity(intent)
            } else {
                intent = Intent(context, StakingCoinActivity::class.java)
                intent.putExtra("coin", coin)
                context?.startActivity(intent)
            }
        }
    }
}
