package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        // Hiding suspends, so it runs in a coroutine rather than blocking the click handler.
        scope.launch { state.hide() }
    }
}
