package com.walletconnect

import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

// Sets transactionEnabled = true on the model's state
class EnableTransactionAction(private val model: DetectionResultViewModel) : () -> Unit {
    override fun invoke() {
        // A value write on the model's state, so composables reading transactionEnabled recompose.
        model.transactionEnabled.value = true
    }
}
