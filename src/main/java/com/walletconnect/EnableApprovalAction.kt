package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

// Sets approvalEnabled = true on the model's state
class EnableApprovalAction(private val model: DetectionResultViewModel) : () -> Unit {
    override fun invoke() {
        // A value write on the model's state, so composables reading approvalEnabled recompose.
        model.approvalEnabled.value = true
    }
}
