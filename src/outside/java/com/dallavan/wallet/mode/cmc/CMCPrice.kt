/*
 * A price at a date, ordered by numeric price value.
 */
package com.dallavan.wallet.mode.cmc

data class CMCPrice(var price: String, var date: Long) : Comparable<CMCPrice> {

    override operator fun compareTo(other: CMCPrice): Int {
        // Parses both prices as BigDecimal, so "2.50" and "2.5" compare as 0, and a non-numeric
        // string throws NumberFormatException.
        return price.toBigDecimal().compareTo(other.price.toBigDecimal())
    }
}
