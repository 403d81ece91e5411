package com.walletconnect

import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlinx.coroutines.CoroutineScope

/**
 * A biometric error raises the transaction flag, and a success continues with the returned
 * password.
 */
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
        onError = ShowLoadingAction(model),
        onSuccess = BiometricFallbackPasswordAction(checkAndSendFlow, model, activity, items)
    )
}

/**
 * Wraps authenticateBiometric as a suspend block that takes a scope; the scope is not used.
 */
class AuthenticateBiometricCoroutine(
    private val activity: FragmentActivity,
    private val model: DetectionResultViewModel,
    private val checkAndSendFlow: Boolean,
    private val items: LazyPagingItems<AuthorizationItem>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        authenticateBiometric(activity, model, checkAndSendFlow, items)
    }
}
