/*
 * Filter chip for token search results, shown as adapter view type 3; equality compares both
 * fields.
 */
package com.dallavan.wallet.model.response.wallet.coinmanage

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

/**
 * 功能描述:代币的过滤
 */
data class TokenFilter(
    var coin_type: String="",
    var is_select: Boolean =false
) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int {
        return 3
    }
}
