/*
 * Header row for NFT detail lists, carrying an ownership flag, a switch value and an optional
 * token, and it is Serializable.
 */
package com.dallavan.wallet.model.response.nft

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import java.io.Serializable

data class NFTDetailHeader(val isMine: Boolean, val switch: Int, val tokenItemNFT: TokenItemNFT?) :
    Serializable, MultiHolderAdapter.IRecyclerItem {
    /**
     * Type 100 differs from the other NFT row types here (0, 1, 2, 10).
     */
    override fun getItemType(): Int {
        return 100
    }
}
