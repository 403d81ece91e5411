/*
 * Splits coin balances into newly found and already held lists, plus a count and total.
 */
package com.dallavan.wallet.mode.response.wallet

data class AllAssetList(
    val new_balance_count: Int,
    val total_balance: String,
    val new_balance: List<CoinBalanceItem>,
    val has_balance: List<CoinBalanceItem>
)
