/*
 * Holds an auth number fixed at construction and a custom-mode flag the UI can toggle, both
 * exposed as read-only state flows.
 */
package com.dallavan.wallet.compose.modules.swap.viewmodel

import com.dallavan.wallet.base.component.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class AuthNumSettingViewModel(num: String) : BaseViewModel() {
    private val numState = MutableStateFlow("")
    val numFlow = numState.asStateFlow()
    private val customNumState = MutableStateFlow(false)
    val customNumFlow = customNumState.asStateFlow()

    init {
        numState.value = num
        // A non-empty number starts in custom mode, and an empty one does not.
        customNumState.value = num.isNotEmpty()
    }

    fun setCustomNum(isCustomNum: Boolean) {
        customNumState.value = isCustomNum
    }
}
