/*
 * Shows the bottom sheet by launching a coroutine, because show() suspends and invoke does not.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheetLambda(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        scope.launch { state.show() }
    }
}
