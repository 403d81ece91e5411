package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

// Sets transactionEnabled = false on the model's state
class SetStateFalseAction(private val model: DetectionResultViewModel) : () -> Unit {
    /**
     * Only transactionEnabled is reset; approvalEnabled keeps its value.
     */
    override fun invoke() {
        model.transactionEnabled.value = false
    }
}
