/*
 * Suspends until the bottom sheet's show call returns, so it must be called from a coroutine.
 */
package com.dallavan.wallet.compose.modules.wallet

import androidx.compose.material.ModalBottomSheetState

suspend fun showSheetCoroutine(state: ModalBottomSheetState) { state.show() }
