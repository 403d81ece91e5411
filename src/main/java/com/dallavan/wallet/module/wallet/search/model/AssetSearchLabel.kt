/*
 * A list row carrying a fixed label text and a mutable selected flag, reported to
 * MultiHolderAdapter as view type 3.
 */
package com.dallavan.wallet.module.wallet.search.model

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep
class AssetSearchLabel(val label: String, var selected: Boolean = false) :
    MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 3
    }
}
