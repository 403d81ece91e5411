/*
 * Supplies MultiHolderAdapter with one row layout and a bind step for ResolvedName.AddressInfo
 * items.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.content.Context
import android.widget.TextView
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.nameservice.ResolvedName

/** Row of the addresses a domain name resolved to, on the address edit screen. */
class AddressItemBinder : MultiHolderAdapter.ItemBinder<ResolvedName.AddressInfo>() {
    override fun getLayoutId(): Int {
        return R.layout.recycler_view_address_book_resolved_address
    }

    override fun bind(
        context: Context,
        position: Int,
        itemData: ResolvedName.AddressInfo,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
        // Only the address string is filled in and no click listener is set, so
        // childViewClickListener never receives events from these rows.
        holder.findView<TextView>(R.id.address_text).text = itemData.address
    }
}
