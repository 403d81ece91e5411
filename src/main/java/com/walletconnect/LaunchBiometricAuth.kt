/*
 * Plain () -> Unit handler that launches BiometricAuthCoroutine in the held scope. A
 * non-suspending click can therefore hide the sheet and then start biometric authentication, and
 * invoke returns before either step finishes.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchBiometricAuth(
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState,
    private val activity: FragmentActivity,
    private val model: StakeV2ViewModel,
) : Function0<Unit> {
    override fun invoke() {
        scope.launch { BiometricAuthCoroutine(state, activity, model, scope) }
    }
}
