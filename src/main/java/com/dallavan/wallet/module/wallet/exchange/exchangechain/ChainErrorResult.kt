/*
 * Holds a chain call's error code and message; code 0 means success.
 */
package com.dallavan.wallet.module.wallet.exchange.exchangechain

import androidx.annotation.Keep

@Keep
data class ChainErrorResult(
    val errorCode: Int = 0,
    val errorMessage: String = ""
) {

    val success: Boolean
        get() = errorCode == 0
}
