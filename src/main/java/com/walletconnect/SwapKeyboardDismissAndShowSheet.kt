/*
 * Callback that hides the soft keyboard when a controller is present, then opens the modal bottom
 * sheet from a coroutine launched in the given scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwapKeyboardDismissAndShowSheet(
    private val controller: SoftwareKeyboardController?,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        scope.launch {
            // The sheet opens only after a 200 ms pause, so invoke returns before the sheet starts
            // to show.
            delay(200)
            sheetState.show()
        }
    }
}
