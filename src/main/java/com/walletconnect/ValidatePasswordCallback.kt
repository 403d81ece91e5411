/*
 * Receives the password string through authentication's onResult and forwards it to
 * submitWithConfirm. Along with it go the activity and a LaunchTrxDetailOpen callback, which opens
 * transaction details in the held scope when it is called.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.modules.stakeV2.StakeV2ViewModel
import kotlinx.coroutines.CoroutineScope

class ValidatePasswordCallback(
    private val model: StakeV2ViewModel,
    private val activity: FragmentActivity,
    private val scope: CoroutineScope,
) : Function1<String, Unit> {
    override fun invoke(pwd: String) {
        model.submitWithConfirm(
            activity,
            pwd,
            LaunchTrxDetailOpen(scope, activity)
        )
    }
}
