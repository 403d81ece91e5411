/*
 * Pairs an array of coin strings with a wid, with equality and hashing based on the array's
 * contents.
 */
package com.dallavan.wallet.mode.body

data class WidBalanceBody(val coins: Array<String>, val wid: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false

        other as WidBalanceBody

        // The generated equals would compare arrays by reference, so contentEquals is needed for
        // bodies with equal elements to match.
        if (!coins.contentEquals(other.coins)) return false
        if (wid != other.wid) return false

        return true
    }

    override fun hashCode(): Int {
        // Must match equals, so it hashes the array's contents rather than its identity.
        var result = coins.contentHashCode()
        result = 31 * result + wid.hashCode()
        return result
    }
}
