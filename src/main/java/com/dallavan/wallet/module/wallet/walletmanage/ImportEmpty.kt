/*
 * Marks an empty row in a MultiHolderAdapter list by reporting the fixed item type 1000.
 */
package com.dallavan.wallet.module.wallet.walletmanage

import androidx.annotation.Keep
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

@Keep

class ImportEmpty  : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 1000
    }
}
