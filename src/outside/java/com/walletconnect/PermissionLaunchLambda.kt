package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.isGranted
import com.dallavan.wallet.compose.modules.authorizationdetection.AuthorizationDetectionViewModel

class PermissionLaunchLambda(
    private val navigator: CustomCoinNavigator,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val model: AuthorizationDetectionViewModel,
    private val activity: FragmentActivity,
) : () -> Unit {

    @OptIn(ExperimentalPermissionsApi::class)
    override fun invoke() {
        // The scan intent is launched only when d reports a true result for the navigator status;
        // otherwise permission is requested and nothing is scanned on this call.
        if (navigator.status.isGranted) {
            launcher.launch(model.createScanIntent(activity))
        } else {
            navigator.requestPermission()
        }
    }
}
