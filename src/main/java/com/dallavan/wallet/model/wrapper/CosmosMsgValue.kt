/*
 * Holds a list of Amount values with a depositor and proposal_id, all empty by default.
 */
package com.dallavan.wallet.model.wrapper

data class CosmosMsgValue(
  var amount: ArrayList<Amount> = ArrayList(),
  var depositor: String = "",
  var proposal_id: String = ""
)
