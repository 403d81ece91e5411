/*
 * Empties the model's amount, the field that SetAmountAction and UpdateMaxBalanceAction write.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class ClearAmountAction(
    private val model: CustomTransferViewModel
) : () -> Unit {
    override fun invoke() {
        model.amount.value = ""
    }
}
