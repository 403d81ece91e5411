/*
 * Turns the view model's transaction flag on and leaves the approval flag as it is.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

class ShowLoadingAction(
    private val model: DetectionResultViewModel
) : () -> Unit {
    override fun invoke() {
        model.transactionEnabled.value = true
    }
}
