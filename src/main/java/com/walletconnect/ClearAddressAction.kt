/*
 * Clears the recipient address by setting the view model's inputAddress to an empty string.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class ClearAddressAction(private val viewModel: CustomTransferViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.inputAddress.value = ""
    }
}
