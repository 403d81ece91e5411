/*
 * String callback that launches OpenTrxDetailCoroutine in the held scope with the received string;
 * ValidatePasswordCallback hands it to submitWithConfirm.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchTrxDetailOpen(
    private val scope: CoroutineScope,
    private val activity: FragmentActivity,
) : Function1<String, Unit> {
    override fun invoke(it: String) {
        scope.launch { OpenTrxDetailCoroutine(activity, it) }
    }
}
