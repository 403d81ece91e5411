/*
 * Supplies a list row type whose view comes only from its layout resource, with no item data bound
 * into it.
 */
package com.walletconnect

import android.content.Context
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.CBean

/** The mark that separates the custom coins from the listed coins. */
class CustomMarkBinder : MultiHolderAdapter.ItemBinder<CBean>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_custom_mark

    /**
     * Binding does nothing, so every row of this type looks the same whatever the CBean, position
     * or item count.
     */
    override fun bind(
        context: Context,
        position: Int,
        item: CBean,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
    }
}
