/*
 * Finishes the given activity each time it is invoked.
 */
package com.walletconnect

import androidx.fragment.app.FragmentActivity

class FinishActivityAction(private val activity: FragmentActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
