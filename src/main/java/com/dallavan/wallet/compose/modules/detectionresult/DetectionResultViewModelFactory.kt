package com.dallavan.wallet.compose.modules.detectionresult

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Makes the detection result view model of one coin. */
class DetectionResultViewModelFactory(private val coin: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = DetectionResultViewModel(coin) as T
}
