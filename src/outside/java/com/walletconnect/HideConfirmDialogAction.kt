/*
 * Hides the confirm dialog when invoked by setting the view model's shown flag to false.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel

class HideConfirmDialogAction(
    private val model: CustomCoinViewModel
) : Function0<Unit> {
    override fun invoke() {
        model.confirmDialogShown().value = false
    }
}
