/*
 * Marks a transfer as finished: it clears nonceLoading, shows the success toast in the given scope
 * and closes the activity. Its suspend CoroutineScope receiver type lets it be passed straight to
 * launch.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import kotlinx.coroutines.CoroutineScope

class FinishTransferCoroutine(
    private val model: CustomTransferViewModel,
    private val activity: FragmentActivity
) : suspend CoroutineScope.() -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.nonceLoading.value = false
        AppLogger.showToast(scope, activity.getString(R.string.transfer_success))
        activity.finish()
    }
}
