/*
 * Mutable value holder that pairs a currency string with its symbol string.
 */
package com.dallavan.wallet.mode.currencyunit

data class CurrencyUnit(
    var currency: String,
    var symbol: String
)
