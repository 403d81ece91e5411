package com.walletconnect

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.ChainItem

/**
 * The row the home NFT list shows when it has nothing to list: the search text ([address], empty
 * when not searching) and the chain the list is filtered to ([coin]). Item type 11.
 */
class NftAssetItem(val address: String, val coin: ChainItem) : MultiHolderAdapter.IRecyclerItem {
    override fun getItemType(): Int = 11
}
