/*
 * Holds one coin's balance and market figures as strings, plus an optional token, for decoding
 * with Moshi and display as a row in a MultiHolderAdapter list.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonClass
import com.dallavan.wallet.base.component.recyclerView.MultiHolderAdapter
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@JsonClass(generateAdapter = true)
data class CoinBalanceItem(
    var balance: String = "0",
    var market: String = "0.00",
    var price: String = "0",
    var percent_change_24h: String = "0",
    var market_cap: String = "0",
    var is_last: Boolean = false,
    var last_receive_time: String = "0",
    var coin: TokenItem? = null
) : MultiHolderAdapter.IRecyclerItem {

    /**
     * Every balance item reports the same view type, 0.
     */
    override fun getItemType(): Int = 0
}
