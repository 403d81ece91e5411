/*
 * Hides the modal bottom sheet and then starts biometric authentication, handing BiometricUtils
 * actions that set the model's approval or transaction flag and a forwarder that passes an entered
 * password on to onPassword.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the sheet, then asks for biometric authentication
class BiometricAuthLauncher(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val activity: FragmentActivity,
    private val model: DetectionResultViewModel,
    private val onPassword: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // hide suspends until the sheet is hidden, so authentication starts only after that.
            state.hide()
            // The cancel callback does nothing.
            BiometricUtils.authenticate(activity, EnableApprovalAction(model), {}, EnableTransactionAction(model), PasswordForwarder(onPassword))
        }
    }
}
