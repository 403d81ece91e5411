/*
 * Puts two nullable NFTInfo entries side by side as one Serializable recycler row.
 */
package com.dallavan.wallet.model.response.nft

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class NFTInfo2Together(val leftNft: NFTInfo?, val rightNft: NFTInfo?) : Serializable,
    MultiHolderAdapter.IRecyclerItem {
    /**
     * Type 2 marks the paired row.
     */
    override fun getItemType(): Int {
        return 2
    }
}
