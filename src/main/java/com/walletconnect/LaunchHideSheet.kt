/*
 * Plain () -> Unit wrapper that launches HideSheetCoroutine in the held scope; invoke returns at
 * once while the sheet hides asynchronously.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchHideSheet(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { HideSheetCoroutine(state) }
    }
}
