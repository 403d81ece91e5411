/*
 * Request body of coin codes plus a wid; equality and hashing use the array's contents, because
 * data classes compare arrays by reference.
 */
package com.dallavan.wallet.model.body

data class WidBalanceBody(
    val coins: Array<String>,
    val wid: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WidBalanceBody

        if (!coins.contentEquals(other.coins)) return false
        if (wid != other.wid) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines the contents hash with the wid's hash using a multiplier of 31.
        var result = coins.contentHashCode()
        result = 31 * result + wid.hashCode()
        return result
    }
}
