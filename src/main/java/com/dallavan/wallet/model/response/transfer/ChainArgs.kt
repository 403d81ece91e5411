/*
 * Chain parameters whose chain_id defaults to 2 when ChainConfig.isAlternateChain() is true at
 * construction, else 1. The numeric values default to 0.
 */
package com.dallavan.wallet.model.response.transfer

import com.walletconnect.ChainConfig

data class ChainArgs(
        var consensus: String = "",
        var block_hash: String = "",
        var block_height: Long = 0,
        val gas_price: Long? = 0,
        val gas_limit_max: Long? = 0,
        val expiration_time: Long? = 0,
        val chain_id: Int? = if (ChainConfig.isAlternateChain()) 2 else 1
)
