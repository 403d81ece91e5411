package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowBottomSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        // Showing the sheet suspends, so it is launched in the given scope rather than called
        // directly.
        scope.launch { sheetState.show() }
    }
}
