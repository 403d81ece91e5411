/*
 * Copies the received text, unchecked, into the model's amount. ClearAmountAction empties it
 * again.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class SetAmountAction(
    private val model: CustomTransferViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.amount.value = it
    }
}
