/*
 * Binds the NFT search's no-result row. Only message_text_2 is set, the item, position and
 * listener go unused, and bind sets no click listener.
 */
package com.walletconnect

import android.content.Context
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty

/** The "nothing found" row of the NFT search. */
class SearchNFTEmptyBinder : MultiHolderAdapter.ItemBinder<AssetSearchEmpty>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_nft_empty

    override fun bind(
        context: Context,
        position: Int,
        item: AssetSearchEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // The text is set on every bind, including binds of recycled views.
        holder.findView<TextView>(R.id.message_text_2).text = context.getString(R.string.no_result)
    }
}
