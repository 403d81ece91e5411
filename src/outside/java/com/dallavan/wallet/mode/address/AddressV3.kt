/*
 * A lighter address entry without id or symbol, listed and serialized like AddressV2, that builds
 * its TokenItem the same way.
 */
package com.dallavan.wallet.mode.address

import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.mode.response.wallet.coinmanage.TokenItem
import config.AppContext
import java.io.Serializable
import java.util.Locale

data class AddressV3(
    var type: String = "",
    var address: String = "",
    var name: String = "",
    var memo: String = "",
) : MultiHolderAdapter.IRecyclerItem, Serializable {

    override fun getItemType(): Int = 0

    fun toTokenItem(): TokenItem {
        val coinInfo = AppContext.getCoinConfig(type.uppercase(Locale.getDefault()))
        return TokenItem().apply {
            type = this@AddressV3.type
            // The symbol comes only from the coin config; when the config is missing, the
            // TokenItem keeps its default symbol.
            coinInfo?.let {
                symbol = coinInfo.symbol
            }
        }
    }
}
