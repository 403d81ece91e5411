/*
 * Handles a tap on the bottom sheet's camera option. With camera permission granted, it asks the
 * view model for a capture URI, stores it in shared state and starts the capture launcher with it;
 * otherwise it only requests the permission. Either way, the sheet is then hidden from a coroutine
 * on the given scope.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalPermissionsApi::class)
internal class CapturePhotoAction(
    private val cameraState: PermissionState,
    private val viewModel: SuggestionViewModel,
    private val act: Activity,
    private val scope: CoroutineScope,
    private val uriState: MutableState<Uri?>,
    private val launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val sheetState: ModalBottomSheetState,
) : () -> Unit {

    override fun invoke() {
        val granted = cameraState.status.isGranted
        if (granted) {
            val uri = viewModel.createCaptureUri(act)
            uriState.value = uri
            // Launching from the state value, not the local, means a null URI skips the launch.
            uriState.value?.let(launcher::launch)
        } else {
            cameraState.launchPermissionRequest()
        }
        scope.launch {
            sheetState.hide()
        }
    }
}
