/*
 * Starts biometric authentication from two screens by handing callback objects to
 * BiometricUtils.authenticate. On the staking screen the bottom sheet is hidden first, and then
 * the enable, key-invalidated and password-result callbacks are built from the view model. The
 * detection-result screen builds its callbacks the same way but has no sheet to hide.
 * AuthenticateBiometricCoroutine wraps that second path as a suspend function value.
 */
package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlinx.coroutines.CoroutineScope
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

suspend fun BiometricAuthCoroutine(
    state: ModalBottomSheetState,
    activity: FragmentActivity,
    model: StakeV2ViewModel,
    scope: CoroutineScope,
) {
    // hide() suspends, so authenticate is called only after the hide call returns.
    state.hide()
    // The third callback keeps its default value
    BiometricUtils.authenticate(
        activity,
        EnableFeature(model),
        onKeyPermanentlyInvalidated = MarkDirty(model),
        onResult = ValidatePasswordCallback(model, activity, scope)
    )
}

fun authenticateBiometric(
    activity: FragmentActivity,
    model: DetectionResultViewModel,
    checkAndSendFlow: Boolean,
    items: LazyPagingItems<AuthorizationItem>
) {
    // The third callback keeps its default value
    BiometricUtils.authenticate(
        activity,
        ShowAuthDialogAction(model),
        onKeyPermanentlyInvalidated = ShowLoadingAction(model),
        onResult = BiometricFallbackPasswordAction(checkAndSendFlow, model, activity, items)
    )
}

class AuthenticateBiometricCoroutine(
    private val activity: FragmentActivity,
    private val model: DetectionResultViewModel,
    private val checkAndSendFlow: Boolean,
    private val items: LazyPagingItems<AuthorizationItem>
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored, and the call itself never suspends.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        authenticateBiometric(activity, model, checkAndSendFlow, items)
    }
}
