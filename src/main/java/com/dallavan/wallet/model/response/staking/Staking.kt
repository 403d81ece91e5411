/*
 * Keeps staking amounts as strings, plus a list of locked balances, each with a completion time.
 */
package com.dallavan.wallet.model.response.staking

import java.io.Serializable

class Staking: Serializable {
    var locked: String? = null
    var not_recovered: String? = null
    var re_delegates_time: Long = 0
    var share: String? = null
    var locked_list:List<LockedItem> = mutableListOf()

    /**
     * As an inner class, each item keeps a reference to its outer Staking instance.
     */
    inner class LockedItem: Serializable {
        var completion_time: Long = 0
        var balance: String = "0"
    }
}
