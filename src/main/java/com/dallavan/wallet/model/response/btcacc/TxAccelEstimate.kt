/*
 * Holds one estimate record as immutable values; every property has a default, so it can be built
 * with no arguments and sent through Java serialization.
 */
package com.dallavan.wallet.model.response.btcacc

import java.io.Serializable

/**
 * Prices, rates and discount stay strings, so no parsing or rounding happens here; sizes and times
 * default to zero.
 */
data class TxAccelEstimate(
    val serialno: String = "",
    val accept_addr: String = "",
    val ancestorsize: Int = 0,
    val vsize: Int = 0,
    val forwardsize: Int = 0,
    val price: String = "",
    val price_old: String = "",
    val price_diff: String = "",
    val price_btc: String = "",
    val price_btc_old: String = "",
    val price_btc_diff: String = "",
    val btc_currency_price: String = "",
    val btc_currency_price_old: String = "",
    val btc_currency_price_diff: String = "",
    val btc_fee_rate: String = "",
    val discount: String = "",
    val price_unit: String = "",
    val transaction_id: String = "",
    val time: Int = 0,
    val timeout: Int = 0,
    val w_id: String = "",
    val currency: String = ""
) : Serializable
