/*
 * Supplies the content of the image-source bottom sheet by binding its three options to action
 * objects. The album action gets the launcher that takes a String and returns a Uri, along with
 * the sheet state. The camera action gets the camera permission state, the view model, the
 * activity, the MutableState holding the capture URI, the launcher that takes a Uri and returns a
 * Boolean, and the sheet state. Cancel gets only the scope and sheet state.
 */
package com.dallavan.wallet.compose.modules.mine

import android.app.Activity
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import kotlinx.coroutines.CoroutineScope

/**
 * The opt-in is required because PermissionState belongs to Accompanist's experimental permissions
 * API.
 */
@OptIn(ExperimentalPermissionsApi::class)
class SuggestionSheetContent(
    private val pickImageLauncher: ManagedActivityResultLauncher<String, Uri?>,
    private val scope: CoroutineScope,
    private val sheetState: ModalBottomSheetState,
    private val cameraState: PermissionState,
    private val viewModel: SuggestionViewModel,
    private val activity: Activity,
    private val selectedUri: MutableState<Uri?>,
    private val captureLauncher: ManagedActivityResultLauncher<Uri, Boolean>
): @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(columnScope: ColumnScope) {
        BottomSheetContent(
            onAlbum = PickImageAction(pickImageLauncher, scope, sheetState),
            onCamera = CapturePhotoAction(cameraState, viewModel, activity, scope, selectedUri, captureLauncher, sheetState),
            onCancel = HideSheetAction(scope, sheetState)
        )
    }
}
