package com.dallavan.wallet.model.response.wallet

/**
 * Groups a wallet's total balance, its new-balance count and its per-coin balance items.
 */
data class HomeAssetList(
    val wid: String,
    val new_balance_count: Int,
    val total_balance: String,
    var balance_list: List<CoinBalanceItem>
)
