/*
 * Sends a "Canceled" error for the request id when the dialog is dismissed, unless a confirm
 * callback sharing isCancel has already cleared it.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import kotlin.jvm.internal.Ref
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener

class SignMessageDismissListener(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val id: Long
) : OnDismissListener {
    override fun onDismiss() {
        if (isCancel.element) {
            activity.web3view?.sendError(activity.mCoin, "Canceled", id)
        }
    }
}
