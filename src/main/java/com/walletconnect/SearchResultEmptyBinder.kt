package com.walletconnect

import android.content.Context
import android.os.Message
import com.dallavan.wallet.R
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.databinding.RecyclerViewSearchAssetNoResultBinding
import com.dallavan.wallet.module.wallet.search.model.AssetSearchResultEmpty
import com.dallavan.wallet.util.ClickUtil

/**
 * The end of the asset search results. Its action searches all tokens (event 6); after a search
 * over custom coins it adds a custom token instead (event 10).
 */
class SearchResultEmptyBinder : MultiHolderAdapter.ItemBinder<AssetSearchResultEmpty>() {
    override fun getLayoutId(): Int = R.layout.recycler_view_search_asset_no_result

    override fun bind(
        context: Context,
        position: Int,
        item: AssetSearchResultEmpty,
        holder: MultiHolderAdapter.MultiViewHolder,
        eventListener: MultiHolderAdapter.ItemEventListener?,
        itemCount: Int
    ) {
        val binding = RecyclerViewSearchAssetNoResultBinding.bind(holder.itemView)
        binding.titleText.text = context.getString(R.string.search_no_results_found)
        binding.messageText.text = context.getString(R.string.search_empty_tips)
        val what = if (item.isSearchCustom) 10 else 6
        binding.actionText.text =
            context.getString(if (item.isSearchCustom) R.string.search_add_custom_token else R.string.search_all_tokens)
        binding.actionText.setOnClickListener { v ->
            if (ClickUtil.isFastClick(v)) return@setOnClickListener
            val msg = Message.obtain()
            msg.obj = item
            eventListener?.onEvent(position, what, v, msg)
        }
    }
}
