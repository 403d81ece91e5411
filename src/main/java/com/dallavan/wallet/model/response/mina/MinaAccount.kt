/*
 * Holds a Mina account's activity flag, string balance, chain id and nonce.
 */
package com.dallavan.wallet.model.response.mina

data class MinaAccount(
    val active: Boolean,
    val balance: String,
    val chain_id: String,
    val nonce: Int,
    val validUntil: Long = 0xffffffff
)
