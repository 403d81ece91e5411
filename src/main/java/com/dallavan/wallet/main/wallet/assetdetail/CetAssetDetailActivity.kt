/*
 * Shows an asset's detail as tabs, with one transaction list per tab. getIntentData reads the coin
 * and TokenItem from the launching intent. createTabBeans builds one tab per string in the
 * asset_detail_tabs array. createFragments pairs each tab with a BaseTransactionFragment whose
 * arguments carry the business filter, coin and token item, so getIntentData must run before
 * createFragments.
 */
package com.dallavan.wallet.main.wallet.assetdetail

import android.os.Bundle
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.tab.BaseTabActivity
import com.dallavan.wallet.base.component.tab.BaseTabFragment
import com.dallavan.wallet.base.component.tab.model.TabBean
import com.dallavan.wallet.main.wallet.transaction.BaseTransactionFragment
import androidx.viewbinding.ViewBinding
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.CheckDataUtil

class CetAssetDetailActivity : BaseTabActivity<ViewBinding>() {
    private var coin: String? = null
    private var tokenItem: TokenItem? = null
    override fun getIntentData() {
        val intent = intent
        coin = intent.getStringExtra("coin")
        // The intent must carry a TokenItem under "tokenItem", because the non-null cast leaves no
        // null case.
        tokenItem = intent.getSerializableExtra("tokenItem") as TokenItem
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_asset_detail_cet
    }

    override fun createTabBeans(): List<TabBean> {
        val tabBeans: MutableList<TabBean> = ArrayList()
        for (item: String in resources.getStringArray(R.array.asset_detail_tabs)) {
            tabBeans.add(TabBean(item))
        }
        return tabBeans
    }

    override fun createFragments(tabBeans: List<TabBean>): List<BaseTabFragment>? {
        return if (CheckDataUtil.hasData(tabBeans)) {
            val fragmentList: MutableList<BaseTabFragment> = ArrayList()
            // The tab index picks the business filter: 0 gives "all", 1 gives "transfer" and 2
            // gives "receipt", so the tab array may hold at most three entries.
            val ca = arrayOf("all", "transfer", "receipt")
            for (i in 0 until tabBeans.size) {
                val fragment = BaseTransactionFragment()
                val bundle = Bundle()
                bundle.putString("business", ca[i])
                bundle.putString("coin", coin)
                bundle.putSerializable("tokenItem", tokenItem)
                fragment.arguments = bundle
                fragmentList.add(fragment)
            }
            fragmentList
        } else null
    }
}
