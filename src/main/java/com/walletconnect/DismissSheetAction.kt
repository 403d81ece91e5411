/*
 * A no-argument callback that hides a modal bottom sheet by launching the suspending hide call in
 * the given coroutine scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DismissSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        scope.launch {
            sheetState.hide()
        }
    }
}
