/*
 * Carries a single coin balance list with a new-balance count and a text total.
 */
package com.dallavan.wallet.mode.response.wallet

data class HomeAssetList(
    val new_balance_count: Int,
    val total_balance: String,
    val balance_list: List<CoinBalanceItem>
)
