/*
 * Opens the modal bottom sheet when invoked. show() is a suspend call, so it is launched in the
 * given coroutine scope.
 */
package com.dallavan.wallet.compose.modules.mine

import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowSheetAction(
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState
): () -> Unit {
    override fun invoke() {
        scope.launch {
            sheetState.show()
        }
    }
}
