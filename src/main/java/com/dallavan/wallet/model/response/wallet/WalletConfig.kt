/*
 * Holds the wallet's txpush flag, which defaults to false, for decoding with Moshi.
 */
package com.dallavan.wallet.model.response.wallet

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WalletConfig(
    val txpush: Boolean = false
)
