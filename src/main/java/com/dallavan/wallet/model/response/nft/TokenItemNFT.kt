/*
 * Extends TokenItem with a mutable standard field and passes the other constructor values to the
 * parent unchanged; every argument defaults to empty or false.
 */
package com.dallavan.wallet.model.response.nft

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import java.io.Serializable

class TokenItemNFT(
    type: String = "",
    symbol: String = "",
    address: String = "",
    name: String = "",
    logo: String = "",
    var standard: String = "",
    checked: Boolean = false,
) : TokenItem(type, symbol, address, name, logo, checked), Serializable,
    MultiHolderAdapter.IRecyclerItem {
    /**
     * Returns 0, the same type value that NFTInfo reports.
     */
    override fun getItemType(): Int {
        return 0
    }
}
