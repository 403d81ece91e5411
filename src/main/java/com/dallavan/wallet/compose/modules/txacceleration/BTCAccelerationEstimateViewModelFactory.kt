/*
 * Creates BTCAccelerationEstimateViewModel with the estimate given to this factory; modelClass is
 * not checked, so the cast relies on that class being the one requested.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate

class BTCAccelerationEstimateViewModelFactory(
    private val estimate: TxAccelEstimate
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        BTCAccelerationEstimateViewModel(estimate) as T
}
