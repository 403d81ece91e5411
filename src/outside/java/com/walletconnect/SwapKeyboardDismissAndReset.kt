/*
 * Callback that hides the keyboard, then has the view model swap coins and clear amounts, quotes
 * and error state, in that order.
 */
package com.walletconnect

import androidx.compose.ui.platform.SoftwareKeyboardController

import com.dallavan.wallet.compose.modules.swap.viewmodel.SwapViewModel

class SwapKeyboardDismissAndReset(
    private val controller: SoftwareKeyboardController?,
    private val model: SwapViewModel
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        model.swapCoins()
        model.clearAmounts()
        model.resetQuotes()
        model.clearErrorState()
    }
}
