/*
 * Pairs a currency string with its symbol, for Moshi JSON.
 */
package com.dallavan.wallet.model.currencyunit

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CurrencyUnit(
    var currency: String,
    var symbol: String
)
