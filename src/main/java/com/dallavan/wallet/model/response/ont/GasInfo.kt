/*
 * Mutable response model keeping gas price, limit and nonce as strings that default to "0".
 */
package com.dallavan.wallet.model.response.ont

class GasInfo {
    var gas_price: String = "0"
    var gas_limit: String = "0"
    var nonce: String = "0"
    var decimal = 0
}
