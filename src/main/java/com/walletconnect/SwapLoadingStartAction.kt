/*
 * Callback that hides the keyboard, sets the shared loading flag to true and then shows the modal
 * bottom sheet from a coroutine launched in the given scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SwapLoadingStartAction(
    private val controller: SoftwareKeyboardController?,
    private val loading: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
        // The flag changes at once, ahead of the delayed show, so observers see loading before the
        // sheet opens.
        loading.value = true
        scope.launch {
            delay(200)
            sheetState.show()
        }
    }
}
