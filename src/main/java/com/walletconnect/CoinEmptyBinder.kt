/*
 * Supplies the layout for the placeholder row that the coin filter list shows when no coin
 * matches; the row is static.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.address.CoinEmpty

/** The "no coin matches" row of the address book coin filter. */
class CoinEmptyBinder : MultiHolderAdapter.ItemBinder<CoinEmpty>() {
    override fun getLayoutId(): Int {
        return R.layout.recycler_view_address_coin_empty
    }

    /**
     * bind leaves the view as inflated: the layout holds all its content, and no click listener is
     * set, so the listener argument goes unused.
     */
    override fun bind(
        context: Context,
        position: Int,
        itemData: CoinEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
    }
}
