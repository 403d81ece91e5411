/*
 * Serializable saved-address list item (view type 0) that builds a TokenItem from its type,
 * upper-casing the type to look up the coin config.
 */
package com.dallavan.wallet.model.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem
import com.dallavan.wallet.util.AppModule
import java.io.Serializable

data class AddressV3(
    var type: String = "",
    var address: String = "",
    var name: String = "",
    var memo: String = "",
    var chainId: Int = 0
) : MultiHolderAdapter.IRecyclerItem, Serializable {
    override fun getItemType(): Int {
        return 0
    }

    fun toTokenItem(): TokenItem {
        val config = AppModule.provideCoinConfigInfo(type.uppercase())
        val tokenItem = TokenItem()
        tokenItem.type = type
        // If no config matches the type, the symbol keeps TokenItem's default.
        config?.let {
            tokenItem.symbol = it.symbol
        }
        return tokenItem
    }
}
