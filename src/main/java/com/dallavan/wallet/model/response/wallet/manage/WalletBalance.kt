/*
 * Holds a wallet's balance as text, defaulting to a zero value in USD.
 */
package com.dallavan.wallet.model.response.wallet.manage

class WalletBalance(var wid: String?) {
    var currency: String = "USD"
    var value: String = "0"

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is WalletBalance) return false

        // Only wid decides equality, matching hashCode, so two null wids count as equal.
        return other.wid == wid
    }

    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + (wid?.hashCode() ?: 0)
        return result
    }
}
