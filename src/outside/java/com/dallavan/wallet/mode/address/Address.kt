/*
 * Describes a saved address-book entry that LitePal stores as a database row and a recycler list
 * shows as item type 0. It converts into an AddressV2 or a TokenItem for its coin.
 */
package com.dallavan.wallet.mode.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import config.AppContext
import org.litepal.annotation.Column
import org.litepal.crud.LitePalSupport
import java.io.Serializable
import java.util.Locale

data class Address(
    var address: String = "",
    var addressName: String = "",
    var type: String = "",
    var time: Long = 0
) :
    LitePalSupport(), MultiHolderAdapter.IRecyclerItem, Serializable {
    /**
     * Unique column in the LitePal table.
     */
    @Column(unique = true)
    var id: Long = 0

    override fun getItemType(): Int = 0

    fun toAddressV2(): AddressV2 {
        return AddressV2().also {
            it.address = address
            it.name = addressName
            // The type is uppercased with the default locale and copied into both type and symbol,
            // so "btc" gives "BTC" for each.
            it.type = type.uppercase(Locale.getDefault())
            it.symbol = type.uppercase(Locale.getDefault())
        }
    }

    fun toTokenItem(): TokenItem {
        val coinInfo = AppContext.getCoinConfig(type.uppercase(Locale.getDefault()))
        return TokenItem().apply {
            type = this@Address.type
            coinInfo?.let {
                symbol = coinInfo.symbol
            }
        }
    }
}
