/*
 * Either starts an activity for a result or asks for a permission, depending on the navigator's
 * permission status. When the check passes, the launched intent is built by the view model from
 * the activity. Otherwise the navigator launches its permission request and nothing is started.
 */
package com.walletconnect

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.fragment.app.FragmentActivity
import com.google.accompanist.permissions.PermissionsUtilKt
import com.dallavan.wallet.compose.modules.custom.customcoin.CustomCoinViewModel

class PermissionLaunchAction(
    private val navigator: CustomCoinNavigator,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val model: CustomCoinViewModel,
    private val activity: FragmentActivity,
) : () -> Unit {
    override fun invoke() {
        if (PermissionsUtilKt.d(navigator.getStatus())) {
            launcher.launch(model.o(activity))
        } else {
            navigator.launchPermissionRequest()
        }
    }
}
