/*
 * Passes the serial number, price unit and currency to the detail view model's constructor; create
 * ignores modelClass and always returns that view model cast to T.
 */
package com.dallavan.wallet.compose.modules.txacceleration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BTCAccelerationDetailViewModelFactory(
    private val serialNumber: String,
    private val priceUnit: String,
    private val currency: String,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BTCAccelerationDetailViewModel(serialNumber, priceUnit, currency) as T
    }
}
