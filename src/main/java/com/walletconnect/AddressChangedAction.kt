/*
 * Handles an address edit: stores the new text in the view model's inputAddress, then runs
 * checkAddressFormat on it.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class AddressChangedAction(private val viewModel: CustomTransferViewModel) : Function1<String, Unit> {
    override fun invoke(address: String) {
        viewModel.inputAddress.value = address
        viewModel.checkAddressFormat()
    }
}
