/*
 * Opens the scanner when permission is already granted, and otherwise asks for it. The scan intent
 * comes from the model, and the result goes to the launcher's registered callback. When permission
 * is not granted, this call only makes the request and does not start the scan.
 */
package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.permissions.isGranted
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel

class RequestPermissionAction(
    private val navigator: CustomCoinNavigator,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val model: CustomTransferViewModel,
    private val activity: FragmentActivity
) : () -> Unit {
    override fun invoke() {
        if (navigator.status.isGranted) {
            launcher.launch(model.createScanIntent(activity))
        } else {
            navigator.requestPermission()
        }
    }
}
