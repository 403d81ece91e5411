package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

/**
 * Clears the memo field that SetMemoAction writes.
 */
class ClearMemoAction(
    private val model: CustomTransferViewModel
) : () -> Unit {
    override fun invoke() {
        model.note.value = ""
    }
}
