/*
 * Gson-mapped NFT balance entry that pairs a count string with its token and serves as a recycler
 * row.
 */
package com.dallavan.wallet.model.response.nft

import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter

data class NFTBalanceItem(
    @SerializedName("count")
    val count: String,
    @SerializedName("coin")
    val coin: TokenItemNFT
) : MultiHolderAdapter.IRecyclerItem {
    /**
     * Reports the fixed view type 10 to the multi-holder adapter.
     */
    override fun getItemType(): Int {
        return 10
    }
}
