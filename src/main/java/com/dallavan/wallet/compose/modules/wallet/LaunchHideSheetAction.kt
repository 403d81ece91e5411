/*
 * Callback that hides the bottom sheet by launching a coroutine in the given scope, because hide
 * suspends and invoke cannot.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchHideSheetAction(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { state.hide() }
    }
}
