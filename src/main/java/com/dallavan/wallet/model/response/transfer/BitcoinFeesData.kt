/*
 * Holds two fees as strings and two long time values, all defaulting to zero.
 */
package com.dallavan.wallet.model.response.transfer

class BitcoinFeesData(
    var max_fee: String = "0",
    var min_fee: String = "0",
    var time_passed: Long = 0,
    var update_time: Long = 0
)
