/*
 * Keeps a view status as a state flow that starts at LOADING, changed through updateStatus and
 * observed through the read-only status.
 */
package com.dallavan.wallet.base.component

import androidx.lifecycle.ViewModel
import com.walletconnect.ViewStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

abstract class BaseViewModel: ViewModel() {
    private val mutableStatus: MutableStateFlow<ViewStatus> =
        MutableStateFlow(ViewStatus.LOADING)

    val status: StateFlow<ViewStatus> = mutableStatus.asStateFlow()

    fun updateStatus(status: ViewStatus) {
        // StateFlow ignores equal values, so setting the current status again emits nothing.
        this.mutableStatus.value = status
    }
}
