/*
 * Mutable holder for a Polkadot account balance; apart from the active flag, every amount is a
 * string defaulting to "0".
 */
package com.dallavan.wallet.model.response.transfer.polkadot

class PolkadotBalance {
    var active: Boolean = false
    var fee_frozen: String = "0"
    var misc_frozen: String = "0"
    var balance: String = "0"
    var balance_show: String = "0"
    var free: String = "0"
    var free_show: String = "0"
    var reserved: String = "0"
    var reserved_show: String = "0"
}
