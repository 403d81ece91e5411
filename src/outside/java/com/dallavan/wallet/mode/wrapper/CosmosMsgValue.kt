/*
 * Message value: a list of Amounts, depositor and proposal id, empty by default.
 */
package com.dallavan.wallet.mode.wrapper

data class CosmosMsgValue(
    var amount: ArrayList<Amount> = ArrayList(),
    var depositor: String = "",
    var proposal_id: String = ""
)
