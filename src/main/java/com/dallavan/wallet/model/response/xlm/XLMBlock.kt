/*
 * Describes a block by its sequence, fees, reserve, close time and explorer link.
 */
package com.dallavan.wallet.model.response.xlm

class XLMBlock {
    var sequence: Long = 0
    var base_fee: String = "0"
    var base_reserve: String = "0"
    var closed_at: String = "0"
    var explorer_url: String = ""
}
