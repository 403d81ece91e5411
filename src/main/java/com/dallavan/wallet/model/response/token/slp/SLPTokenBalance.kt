/*
 * Holds one SLP token's balance string, decimal count, name, symbol and id.
 */
package com.dallavan.wallet.model.response.token.slp

class SLPTokenBalance {
    var balance = "0"
    var decimal = 8
    var name = ""
    var symbol = ""
    var token_id = ""
}
