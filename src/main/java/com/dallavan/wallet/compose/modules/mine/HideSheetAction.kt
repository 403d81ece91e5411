/*
 * Hides the modal bottom sheet; hide() suspends while animating, so it runs in a coroutine on the
 * given scope and invoke returns at once.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            sheetState.hide()
        }
    }
}
