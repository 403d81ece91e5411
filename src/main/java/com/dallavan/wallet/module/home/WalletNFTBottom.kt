/*
 * Marks a recycler row with item type 12 and carries no data.
 */
package com.dallavan.wallet.module.home

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep
class WalletNFTBottom : MultiHolderAdapter.IRecyclerItem {

    override fun getItemType(): Int {
        return 12
    }
}
