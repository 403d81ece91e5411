/*
 * Holds gas limit, minimum, maximum and tax rate as nullable strings that default to "0".
 */
package com.dallavan.wallet.model.response.transfer.atom

data class GasInfo(
    var gas_limit: String? = "0",
    var gas_min: String? = "0",
    var gas_max: String? = "0",
    var tax_rate: String? = "0"
)
