package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.walletconnect.c05
import kotlinx.coroutines.CoroutineScope

/**
 * Bottom sheet body that wires the pick, capture and close actions to the shared sheet state and
 * launchers.
 */
class SuggestionSheetContent(
    private val pickImageLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val navigator: c05,
    private val viewModel: SuggestionViewModel,
    private val activity: Activity,
    private val selectedUri: MutableState<Uri?>,
    private val captureLauncher: ManagedActivityResultLauncher<Uri, Boolean>
): @Composable ColumnScope.() -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        // Actions are rebuilt on each recomposition; they hold no state of their own.
        showBottomSheetContent(
            pickImageAction = PickImageAction(pickImageLauncher, scope, sheetState),
            capturePhotoAction = CapturePhotoAction(navigator, viewModel, activity, scope, selectedUri, captureLauncher, sheetState),
            closeSheetAction = HideSheetAction(scope, sheetState)
        )
    }
}
