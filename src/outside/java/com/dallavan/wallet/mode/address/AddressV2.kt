/*
 * Carries an address entry with id, symbol and memo fields, shown in recycler lists, serializable,
 * and turned into a TokenItem for its coin.
 */
package com.dallavan.wallet.mode.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import config.AppContext
import java.io.Serializable
import java.util.Locale

data class AddressV2(
    var _id: String = "",
    var type: String = "",
    var symbol: String = "",
    var address: String = "",
    var name: String = "",
    var memo: String = "",
) : MultiHolderAdapter.IRecyclerItem, Serializable {

    override fun getItemType(): Int = 0

    fun toTokenItem(): TokenItem {
        // The lookup uses the uppercased type, but the TokenItem keeps the original type. With no
        // config found, symbol stays unset.
        val coinInfo = AppContext.getCoinConfig(type.uppercase(Locale.getDefault()))
        return TokenItem().apply {
            type = this@AddressV2.type
            coinInfo?.let {
                symbol = coinInfo.symbol
            }
        }
    }
}
