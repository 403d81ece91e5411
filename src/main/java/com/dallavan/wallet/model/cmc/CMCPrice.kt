/*
 * A price point with a timestamp, ordered by price alone.
 */
package com.dallavan.wallet.model.cmc

import java.math.BigDecimal

data class CMCPrice(
    var price: String,
    var date: Long
) : Comparable<CMCPrice> {

    override fun compareTo(other: CMCPrice): Int {
        // Compares numerically via BigDecimal, so "10" ranks above "9". A non-numeric price throws
        // NumberFormatException.
        return BigDecimal(price).compareTo(BigDecimal(other.price))
    }
}
