/*
 * Clears a view model text value by setting it to an empty string.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel

class ClearInputAction(private val model: CustomCoinViewModel) : () -> Unit {
    override fun invoke() {
        model.B().value = ""
    }
}
