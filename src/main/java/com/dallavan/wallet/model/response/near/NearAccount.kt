/*
 * Pairs a NEAR account string with its permission string, both optional.
 */
package com.dallavan.wallet.model.response.near

data class NearAccount(
    val permission: String = "",
    val account: String = ""
)
