/*
 * Wraps a single nonce, which has no default and must always be given.
 */
package com.dallavan.wallet.model.response.transfer

data class NonceBean(
    val nonce: Long
)
