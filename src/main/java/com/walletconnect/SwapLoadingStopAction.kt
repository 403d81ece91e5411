/*
 * Callback that hides the keyboard, sets the shared loading flag to false and then shows the modal
 * bottom sheet from a coroutine launched in the given scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwapLoadingStopAction(
    private val controller: SoftwareKeyboardController?,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        // The flag is cleared at once, and the sheet is still shown afterwards, just as in the
        // start action.
        loading.value = false
        scope.launch {
            delay(200)
            sheetState.show()
        }
    }
}
