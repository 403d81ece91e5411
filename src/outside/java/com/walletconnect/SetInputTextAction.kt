/*
 * Stores typed text into the same view model value ClearInputAction empties.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel

class SetInputTextAction(private val model: CustomCoinViewModel) : (String) -> Unit {
    override fun invoke(text: String) {
        model.B().value = text
    }
}
