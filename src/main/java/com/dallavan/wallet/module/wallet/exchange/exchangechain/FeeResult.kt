/*
 * Pairs a fee string with its error; success means the error code is 0.
 */
package com.dallavan.wallet.module.wallet.exchange.exchangechain

import androidx.annotation.Keep

@Keep
data class FeeResult(
    val fee: String = "",
    val error: ChainErrorResult = ChainErrorResult()
) {
    val success: Boolean
        get() = error.success
}
