/*
 * Holds NEAR balance, frozen and minimum amounts as strings, each defaulting to "0".
 */
package com.dallavan.wallet.model.response.near

data class NearBalance(
    val balance: String = "0",
    val freeze_balance: String = "0",
    val min_balance: String = "0"
)
