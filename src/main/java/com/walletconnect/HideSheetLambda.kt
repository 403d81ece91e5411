/*
 * Hides the bottom sheet from a coroutine, since hide() suspends and the plain callback cannot.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class HideSheetLambda(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        scope.launch { state.hide() }
    }
}
