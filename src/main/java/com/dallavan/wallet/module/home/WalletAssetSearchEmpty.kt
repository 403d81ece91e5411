/*
 * Recycler item holding no data; it only reports view type 2 to MultiHolderAdapter.
 */
package com.dallavan.wallet.module.home

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep
class WalletAssetSearchEmpty : MultiHolderAdapter.IRecyclerItem{
    override fun getItemType(): Int {
        return 2
    }
}
