/*
 * Holds account balance fields as strings and reports each account flag by checking the flags list
 * for a fixed name.
 */
package com.dallavan.wallet.model.response.xrp

class XRPBalance {
    var available: String = "0"
    var available_show: String = "0"
    var balance: String = "0"
    var balance_show: String = "0"
    var is_active: Boolean = false
    var ledger_current: Int = 0
    var reserved: String = "0"
    var reserved_show: String = "0"
    var next_sequence: Int = 0
    var flags: List<String>? = null

    fun isDisableMaster(): Boolean {
        val isDisableMaster = "DisableMaster"
        // A null flags list counts as absent, so each check returns false instead of failing;
        // names must match exactly, including case.
        return this.flags?.contains(isDisableMaster)?: false
    }

    fun isDisallowXRP(): Boolean {
        val disallowXrp = "DisallowXRP"
        return this.flags?.contains(disallowXrp)?: false
    }

    fun isRequireDestTag(): Boolean {
        val requireDestTag = "RequireDestTag"
        return this.flags?.contains(requireDestTag)?: false
    }
}
