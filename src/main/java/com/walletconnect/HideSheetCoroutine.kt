/*
 * Suspends until the given bottom sheet is hidden; LaunchHideSheet runs it in a coroutine.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState

suspend fun HideSheetCoroutine(state: ModalBottomSheetState) {
    state.hide()
}
