/*
 * Callback that finishes the held activity, or does nothing when it is null.
 */
package com.dallavan.wallet.compose.modules.wallet

import android.app.Activity

class FinishActivityAction(
    private val activity: Activity?,
) : Function0<Unit> {
    override fun invoke() {
        activity?.finish()
    }
}
