/*
 * Holds the wallet list's header data as a recycler item and reports whether a newer header
 * differs from it.
 */
package com.dallavan.wallet.module.home

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.ChainItem
import com.dallavan.wallet.util.cache.CustomNetCacheUtil

@Keep
class WalletHeader : MultiHolderAdapter.IRecyclerItem {

    var totalAssetDisplay: String = "--"
    var homeSelectChain: ChainItem = ChainItem()
    var isAsset: Boolean = true
    var balanceCountAsset = 0
    var balanceCountNFT = 0
    var isClearFilterSearch: Boolean = false

    override fun getItemType(): Int {
        return 100
    }

    /**
     * Compares five fields, using CustomNetCacheUtil.isSame for the chain; isClearFilterSearch is
     * not compared, so a change to it alone returns false.
     */
    fun isNotSame(newHeader: WalletHeader): Boolean {
        return totalAssetDisplay != newHeader.totalAssetDisplay ||
                !CustomNetCacheUtil.isSame(homeSelectChain, newHeader.homeSelectChain) ||
                isAsset != newHeader.isAsset ||
                balanceCountAsset != newHeader.balanceCountAsset ||
                balanceCountNFT != newHeader.balanceCountNFT
    }
}
