package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the bottom sheet in the given scope
class HideSheetLauncher(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : () -> Unit {
    /**
     * hide() suspends until the sheet animation ends, so it needs a coroutine; invoke returns
     * before the sheet is gone.
     */
    override fun invoke() {
        scope.launch { state.hide() }
    }
}
