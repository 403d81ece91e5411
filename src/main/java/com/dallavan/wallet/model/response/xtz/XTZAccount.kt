/*
 * Holds account state: branch, active and reveal flags, and a counter.
 */
package com.dallavan.wallet.model.response.xtz

class XTZAccount {
    var branch: String = ""
    var active: Boolean = false
    var counter: Long = 0
    var reveal: Boolean = false
}
