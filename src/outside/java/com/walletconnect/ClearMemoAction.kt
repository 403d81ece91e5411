package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

/**
 * Sets amount to the empty string.
 */
class ClearMemoAction(
    private val model: CustomTransferViewModel
) : () -> Unit {
    override fun invoke() {
        model.amount.value = ""
    }
}
