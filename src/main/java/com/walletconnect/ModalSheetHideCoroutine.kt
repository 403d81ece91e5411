/*
 * Wraps hiding a modal bottom sheet as a suspend function of a coroutine scope.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope

class ModalSheetHideCoroutine(private val state: ModalBottomSheetState) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) { state.hide() }
}
