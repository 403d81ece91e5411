/*
 * Builds the transfer ViewModel from txAccelEstimate, which must be assigned before the provider
 * calls create, or the lateinit read throws.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.dallavan.wallet.model.response.btcacc.TxAccelEstimate

class BTCAccelerationTransferViewModelFactory : ViewModelProvider.Factory {

    lateinit var txAccelEstimate: TxAccelEstimate

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BTCAccelerationTransferViewModel(txAccelEstimate) as T
    }
}
