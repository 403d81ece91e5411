/*
 * Factory that returns a new SwapCoinSelectionViewModel for any requested class, cast unchecked to
 * T.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SwapCoinSelectionViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return SwapCoinSelectionViewModel() as T
    }
}
