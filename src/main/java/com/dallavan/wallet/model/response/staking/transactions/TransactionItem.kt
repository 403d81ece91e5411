/*
 * Describes a staking transaction: addresses, amounts, gas and memo as nullable strings, plus a
 * success flag and a time.
 */
package com.dallavan.wallet.model.response.staking.transactions

import java.io.Serializable

class TransactionItem : Serializable {
    /**
     * Unlike most fields here, this one is non-null and starts as an empty string.
     */
    var _id: String = ""
    var check: Boolean = false
    var coin: String? = null
    var delegator_address: String? = null
    var explorer_url: String? = null
    var fee: String? = null
    var gas_used: String? = null
    var gas_wanted: String? = null
    var height: String? = null
    var memo: String? = null
    var success: Boolean = false
    /**
     * Because this is a nullable Long, a missing time stays null instead of becoming zero.
     */
    var time: Long? = null
    var tx_id: String? = null
    var type: String? = null
    var validator_address: String? = null
    var validator_dst_address: String? = null
    var value: String? = null
}
