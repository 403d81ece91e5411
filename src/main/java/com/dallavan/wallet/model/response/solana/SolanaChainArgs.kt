/*
 * Mutable chain-arguments model for Moshi whose six fields default to empty, false or zero when
 * the JSON omits them.
 */
package com.dallavan.wallet.model.response.solana

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
data class SolanaChainArgs(
    var block_hash: String = "",
    var gas_limit: String = "",
    var transfer_priority: Boolean = false,
    var token_transfer_priority: Boolean = false,
    var compute_unit_limit: Int = 0,
    var compute_unit_price: Long = 0L
)
