package com.walletconnect

import androidx.compose.material.ModalBottomSheetState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlinx.coroutines.CoroutineScope

suspend fun BiometricAuthCoroutine(
    state: ModalBottomSheetState,
    activity: FragmentActivity,
    model: StakeV2ViewModel,
    scope: CoroutineScope,
) {
    // The sheet is fully hidden before the biometric prompt appears over it.
    state.hide()
    // The third callback keeps its default value
    BiometricUtils.authenticate(
        activity,
        EnableFeature(model),
        onFailed = MarkDirty(model),
        onSuccess = ValidatePasswordCallback(model, activity, scope)
    )
}
