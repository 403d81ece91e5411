/*
 * Holds four token balance amounts as strings, each defaulting to "0".
 */
package com.dallavan.wallet.model.response.token

class TokenBalance {
    var available = "0"
    var locked_warehouse = "0"
    var pending_order = "0"
    var bancor_pending = "0"
}
