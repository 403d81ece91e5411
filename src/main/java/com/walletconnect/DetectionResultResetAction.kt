/*
 * Resets the view model's flags, switching transaction off and approval on; each call sets both
 * whatever they held before.
 */
package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

class DetectionResultResetAction(
    private val model: DetectionResultViewModel
) : () -> Unit {
    override fun invoke() {
        model.transactionEnabled.value = false
        model.approvalEnabled.value = true
    }
}
