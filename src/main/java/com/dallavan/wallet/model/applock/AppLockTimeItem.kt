/*
 * Lock-time option for a list: a display label paired with its integer time, view type 0.
 */
package com.dallavan.wallet.model.applock

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class AppLockTimeItem(val timeShow: String, val time: Int) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 0
    }
}
