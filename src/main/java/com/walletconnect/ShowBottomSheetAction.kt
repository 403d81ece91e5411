/*
 * Opens the bottom sheet from a plain click callback: show suspends, so it runs in a coroutine
 * launched in the given scope, and invoke returns at once.
 */
package com.walletconnect

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
internal class ShowBottomSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            state.show()
        }
    }
}
