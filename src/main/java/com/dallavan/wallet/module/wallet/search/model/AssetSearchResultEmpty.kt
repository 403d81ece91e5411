/*
 * An empty-result list row reported as view type 1, carrying a mutable isSearchCustom flag per
 * instance.
 */
package com.dallavan.wallet.module.wallet.search.model

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep
class AssetSearchResultEmpty(var isSearchCustom: Boolean = false) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 1
    }
}
