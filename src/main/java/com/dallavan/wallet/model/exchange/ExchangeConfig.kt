/*
 * Gson model of exchange settings: default from and to tokens, a mainNetwork string list, and
 * per-coin support details. Each snake_case JSON key maps to a camelCase property through
 * SerializedName.
 */
package com.dallavan.wallet.model.exchange

import com.google.gson.annotations.SerializedName
import com.dallavan.wallet.model.response.wallet.coinmanage.SearchTokenItem

data class ExchangeConfig(
    @SerializedName("default_from")
    val defaultFrom: SearchTokenItem,
    @SerializedName("default_to")
    val defaultTo: SearchTokenItem,
    @SerializedName("main_network")
    val mainNetwork: List<String>,
    @SerializedName("support_detail")
    val supportDetail: List<SupportDetail>
) {
    /**
     * Pairs one coinName with the supportCoin strings listed for it.
     */
    data class SupportDetail(
        @SerializedName("coin_name")
        val coinName: String,
        @SerializedName("support_coin")
        val supportCoin: List<String>
    )
}
