/*
 * Supplies SlippageSettingsViewModel with the slippage string captured here, building a new
 * instance on each create call whatever class is requested.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SlippageSettingsViewModelFactory(private val slippage: String) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SlippageSettingsViewModel(slippage) as T
    }
}
