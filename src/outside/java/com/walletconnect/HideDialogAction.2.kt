package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

/**
 * Clears the approval flag; it has the same effect as HideSheetAction.
 */
class HideDialogAction(
    private val model: DetectionResultViewModel
) : () -> Unit {
    override fun invoke() {
        model.approvalEnabled.value = false
    }
}
