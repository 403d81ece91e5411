/*
 * Starts biometric authentication. A success-side callback sets flagOn to true,
 * onKeyPermanentlyInvalidated sets otherFlagOn to true, and onResult forwards the result string to
 * BackupPasswordHandler.
 */
package com.walletconnect

import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.util.biometric.BiometricUtils

class BiometricBackupAction(
    private val activity: FragmentActivity,
    private val flagOn: MutableState<Boolean>,
    private val otherFlagOn: MutableState<Boolean>,
    private val resetFlag: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // the third callback keeps its default value
        BiometricUtils.authenticate(
            activity,
            ShowFlagOnAction(flagOn),
            onKeyPermanentlyInvalidated = ShowOtherFlagAction(otherFlagOn),
            onResult = BackupPasswordHandler(activity)
        )
        // resetFlag is cleared once authenticate returns. This line does not depend on which
        // callback runs.
        resetFlag.value = false
    }
}
