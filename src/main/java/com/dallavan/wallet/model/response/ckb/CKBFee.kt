/*
 * Holds min and max fee as strings, plus two nullable Long timing fields.
 */
package com.dallavan.wallet.model.response.ckb

class CKBFee {
    var max_fee: String? = ""
    var min_fee: String? = ""
    var update_time: Long? = 0
    var time_passed: Long? = 0
}
