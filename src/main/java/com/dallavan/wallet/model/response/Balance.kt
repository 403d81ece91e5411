package com.dallavan.wallet.model.response

/**
 * Account balance of a staking chain: balance is the total, available what can be spent.
 */
data class Balance(
    val balance: String = "0",
    val available: String = "0"
)
