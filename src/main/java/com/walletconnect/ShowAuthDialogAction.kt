/*
 * Turns the view model's approval flag on and leaves the transaction flag as it is.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

class ShowAuthDialogAction(
    private val model: DetectionResultViewModel
) : () -> Unit {
    override fun invoke() {
        model.approvalEnabled.value = true
    }
}
