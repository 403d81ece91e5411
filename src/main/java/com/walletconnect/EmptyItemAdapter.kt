/*
 * Item binder for EmptyModel2 rows in a MultiHolderAdapter: it supplies R.layout.activity_logs as
 * the row layout and binds no data into it.
 */
package com.walletconnect

import com.dallavan.wallet.R
import android.annotation.SuppressLint
import android.content.Context
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.base.component.recyclerView.demo.model.EmptyModel2

class EmptyItemAdapter : MultiHolderAdapter.ItemBinder<EmptyModel2>() {
    override fun getLayoutId(): Int = R.layout.activity_logs

    /**
     * bind leaves the inflated view as it is, so every position shows the layout unchanged
     * whatever the item or count.
     */
    @SuppressLint("SetTextI18n")
    override fun bind(
        context: Context,
        pos: Int,
        item: EmptyModel2,
        holder: MultiHolderAdapter.MultiViewHolder,
        childViewClickListener: MultiHolderAdapter.ItemEventListener?,
        count: Int
    ) {
    }
}
