package com.walletconnect

import android.content.Context
import android.widget.TextView
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.module.wallet.search.model.AssetSearchEmpty

/** The asset search before anything is typed: a tip to enter a token name or contract. */
class SearchEmptyBinder : MultiHolderAdapter.ItemBinder<AssetSearchEmpty>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_asset_empty

    override fun bind(
        context: Context,
        position: Int,
        item: AssetSearchEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        holder.findView<TextView>(R.id.tv_footer_text).text = context.getString(R.string.coin_search_empty)
    }
}
