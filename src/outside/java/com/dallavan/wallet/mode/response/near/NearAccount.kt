/*
 * Holds an account name and permission string, both defaulting to empty.
 */
package com.dallavan.wallet.mode.response.near

data class NearAccount(
    val permission: String = "",
    val account: String = "",
) {
}
