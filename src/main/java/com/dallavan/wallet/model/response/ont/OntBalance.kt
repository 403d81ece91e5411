/*
 * Mutable response model holding balance, ong_balance and ong_contract as strings, with the
 * balances defaulting to "0".
 */
package com.dallavan.wallet.model.response.ont

class OntBalance {
    var balance: String = "0"
    var ong_contract: String = ""
    var ong_balance: String = "0"
}
