/*
 * CFX slow and fast gas values plus a gas limit, all Strings; the limit defaults to 21000.
 */
package com.dallavan.wallet.model.response.cfx

data class CfxGasInfo(
    val gas_slow: String = "0",
    val gas_fast: String = "0",
    val gas_limit: String = "21000",
)
