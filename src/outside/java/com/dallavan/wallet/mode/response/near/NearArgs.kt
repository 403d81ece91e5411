/*
 * Carries a nonce and block hash; only the nonce must be supplied.
 */
package com.dallavan.wallet.mode.response.near

data class NearArgs(
    val nonce: Long,
    val block_hash: String = "",
) {
}
