/*
 * Binds a one-row label in the multi-type search list. The CBean item, position and listener go
 * unused, so every such row shows the same localized custom text, and bind sets no click listener.
 */
package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.CBean
import com.dallavan.wallet.databinding.RecyclerViewSearchLabelBinding

/** The title above the custom coins appended to the asset search results. */
class SearchCustomTitleBinder : MultiHolderAdapter.ItemBinder<CBean>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_label

    override fun bind(
        context: Context,
        position: Int,
        item: CBean,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        // A new view binding is made on every bind.
        RecyclerViewSearchLabelBinding.bind(holder.itemView).labelText.text = context.getString(R.string.custom)
    }
}
