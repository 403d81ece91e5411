/*
 * Data class for one cell; equality and hashing cover all five constructor fields.
 */
package com.dallavan.wallet.model.response.ckb

data class Cell(
    var address: String? = "",
    var confirmations: String? = "0",
    val index: Int = 0,
    var tx_id: String = "",
    var value: String? = "0",
)
