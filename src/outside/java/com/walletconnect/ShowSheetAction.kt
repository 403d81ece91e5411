package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

/**
 * Opens the address-match sheet by raising the flag.
 */
class ShowSheetAction(
    private val model: CustomTransferViewModel
) : () -> Unit {
    override fun invoke() {
        model.addressMatched.value = true
    }
}
