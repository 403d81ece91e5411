/*
 * Describes a validator; numeric values are strings that default to "0", and text fields default
 * to empty strings.
 */
package com.dallavan.wallet.model.response.staking

import java.io.Serializable

class Validator: Serializable {
    var annual_income: String = "0"
    var jailed: Boolean = false
    var delegations_number: String = "0"
    var logo_url: String = ""
    var fee: String = "0"
    var tokens: String = "0"
    var star: Boolean = false
    var validator_address: String = ""
    var validator_name: String = ""
    var voting_rights: String = "0"
    var status: String = ""
}
