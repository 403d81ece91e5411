/*
 * On dismiss, sends a "Canceled" error for request id and activity.mCoin to the web view, but only
 * while the shared isCancel flag remains true.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import kotlin.jvm.internal.Ref

class TransferDismissListener(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val id: Long
) : OnDismissListener {

    override fun onDismiss() {
        // The web3view safe call skips the report when no web view exists.
        if (isCancel.element) {
            activity.web3view?.sendError(activity.mCoin, "Canceled", id)
        }
    }
}
