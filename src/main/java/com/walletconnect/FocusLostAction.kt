/*
 * When the address field loses focus, asks the view model to resolve the typed input if it is a
 * domain; gaining focus does nothing.
 */
package com.walletconnect

import androidx.compose.ui.focus.FocusState

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class FocusLostAction(
    private val viewModel: CustomTransferViewModel
) : Function1<FocusState, Unit> {
    override fun invoke(focusState: FocusState) {
        if (!focusState.isFocused) {
            viewModel.resolveIfDomain()
        }
    }
}
