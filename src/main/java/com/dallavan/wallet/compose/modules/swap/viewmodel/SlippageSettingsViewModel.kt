/*
 * Keeps a swap's slippage text and whether the automatic option is selected, both read as state
 * flows and changed through two independent setters.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import com.dallavan.wallet.base.component.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SlippageSettingsViewModel(slippage: String) : BaseViewModel() {
    private val slippageState = MutableStateFlow("2")
    val slippageFlow = slippageState.asStateFlow()
    private val autoSelectedState = MutableStateFlow(true)
    val autoSelectedFlow = autoSelectedState.asStateFlow()

    init {
        slippageState.value = slippage
        // Auto starts selected only when the passed text equals "2" exactly, so "2.0" starts as
        // custom.
        autoSelectedState.value = slippage == "2"
    }

    fun setAutoSelected(isAutoSelected: Boolean) {
        autoSelectedState.value = isAutoSelected
    }

    fun setSlippage(slippage: String) {
        slippageState.value = slippage
    }
}
