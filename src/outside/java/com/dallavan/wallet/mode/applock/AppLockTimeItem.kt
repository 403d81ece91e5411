/*
 * A single app-lock time choice, pairing a display label with an integer time, for use as a list
 * row.
 */
package com.dallavan.wallet.mode.applock

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class AppLockTimeItem(val timeShow: String, val time: Int) : MultiHolderAdapter.IRecyclerItem {

    override fun getItemType(): Int {
        // Every instance returns 0, so all these items share one view type.
        return 0
    }
}
