package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.PermissionState
import com.google.accompanist.permissions.isGranted
import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel

@OptIn(ExperimentalPermissionsApi::class)
class PermissionLaunchLambda(
    private val navigator: PermissionState,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val model: AuthorizationDetectionViewModel,
    private val activity: FragmentActivity,
) : () -> Unit {

    override fun invoke() {
        // The scan intent is launched only when the camera permission is granted;
        // otherwise permission is requested and nothing is scanned on this call.
        if (navigator.status.isGranted) {
            model.createScanIntent(activity)?.let { launcher.launch(it) }
        } else {
            navigator.launchPermissionRequest()
        }
    }
}
