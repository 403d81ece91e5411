/*
 * Copies the received text, unchecked, into the model's note. ClearMemoAction empties it again.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class SetMemoAction(
    private val model: CustomTransferViewModel
) : (String) -> Unit {
    override fun invoke(it: String) {
        model.note.value = it
    }
}
