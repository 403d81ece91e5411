package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

/**
 * Closes the address-match sheet by clearing the flag.
 */
class HideSheetAction(
    private val model: CustomTransferViewModel
) : () -> Unit {
    override fun invoke() {
        model.addressMatched.value = false
    }
}
