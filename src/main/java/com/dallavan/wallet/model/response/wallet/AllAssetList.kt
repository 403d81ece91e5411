/*
 * Moshi-annotated asset summary holding a total, a count and two coin balance lists, where only
 * the lists lack defaults.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AllAssetList(
    val new_balance_count: Int = 0,
    val total_balance: String = "",
    val new_balance: List<CoinBalanceItem>,
    val has_balance: List<CoinBalanceItem>
)
