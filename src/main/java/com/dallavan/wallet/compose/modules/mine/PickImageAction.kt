/*
 * Handles the gallery option of the bottom sheet: it starts the content launcher and then hides
 * the sheet from a coroutine on the given scope.
 */
package com.dallavan.wallet.compose.modules.mine

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PickImageAction(
    private val launcher: ManagedActivityResultLauncher<String, Uri?>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        // launch returns immediately; the chosen image arrives as a nullable Uri in the launcher's
        // own callback, not here.
        launcher.launch("image/*")
        scope.launch {
            sheetState.hide()
        }
    }
}
