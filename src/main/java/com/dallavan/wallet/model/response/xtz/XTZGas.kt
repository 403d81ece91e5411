/*
 * Groups fee bounds, minimum balance, gas and storage limits and active fee, all as strings.
 */
package com.dallavan.wallet.model.response.xtz

class XTZGas {
    var fee_base_max: String = "0"
    var fee_base_min: String = "0"
    var min_balance: String = "0"
    var gas_limit: String = "0"
    var storage_limit: String = "0"
    var active_fee: String = "0"
}
