/*
 * Runs a transfer in stages: gas estimation, then biometric or password confirmation, then nonce
 * fetch and signing, and finally a success toast and closing the activity. Each model callback
 * hands its follow-up work to scope, where nonceLoading is cleared before any result is shown.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.R
import com.dallavan.wallet.compose.modules.custom.transfer.CustomTransferViewModel
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItemCustom
import com.dallavan.wallet.util.biometric.BiometricUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StartTransferAction(
    private val model: CustomTransferViewModel,
    private val scope: CoroutineScope,
    private val activity: FragmentActivity,
    private val custom: TokenItemCustom
) : () -> Unit {
    override fun invoke() {
        model.estimateGas { success, error ->
            scope.launch {
                model.nonceLoading.value = false
                if (success) {
                    // Estimation passed only when success comes with an empty error. Only then is
                    // the user asked to authenticate.
                    if (error.isEmpty()) {
                        BiometricUtils.authenticate(
                            activity,
                            onUsePassword = {
                                model.loading.value = true
                            },
                            onKeyPermanentlyInvalidated = {
                                model.hasValidAddress.value = true
                            },
                            onResult = { password ->
                                model.fetchNonceThenSign(password) {
                                    // Mirrors FinishTransferCoroutine: it clears loading, shows
                                    // the success toast and closes the activity.
                                    scope.launch {
                                        model.nonceLoading.value = false
                                        AppLogger.showToast(this, activity.getString(R.string.transfer_success))
                                        activity.finish()
                                    }
                                }
                            },
                        )
                    } else {
                        // A non-empty error on success is stored in gasLimit as it is. It is
                        // reported as a lack of funds for fees, using this token's symbol.
                        model.gasLimit.value = error
                        AppLogger.showToast(this, activity.getString(R.string.insufficient_funds_for_gas_fees, custom.symbol))
                    }
                } else {
                    // On failure the error text is shown, or a generic network message when the
                    // error is empty.
                    AppLogger.showToast(this, if (error.isEmpty()) activity.getString(R.string.network_failure) else error)
                }
            }
        }
    }
}
