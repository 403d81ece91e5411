/*
 * Holds account balance amounts as strings, with sequence and active status.
 */
package com.dallavan.wallet.model.response.xlm

class XLMBalance {
    var available_balance: String = "0"
    var balance: String = "0"
    var reserved:  String = "0"
    var sequence: Long = 0
    var is_active: Boolean = false
}
