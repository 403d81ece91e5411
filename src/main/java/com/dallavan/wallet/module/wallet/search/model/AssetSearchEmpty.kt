/*
 * A list row with no data whose only behaviour is reporting view type 2 to MultiHolderAdapter.
 */
package com.dallavan.wallet.module.wallet.search.model

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep
class AssetSearchEmpty : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 2
    }
}
