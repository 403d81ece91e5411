/*
 * Balance figures held as strings, each defaulting to "0", so an unset field reads as zero text.
 */
package com.dallavan.wallet.model.response.transfer

data class CoinBalance(
    var balance: String = "0",
    var balance_show: String = "0",
    var available: String = "0",
    var available_show: String = "0",
    var available_balance: String = "0",
    var share: String = "0",
    var lovced: String = "0",
    var not_recovered: String = "0"
)
