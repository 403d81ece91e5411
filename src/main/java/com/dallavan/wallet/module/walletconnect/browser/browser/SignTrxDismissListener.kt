/*
 * When the dialog is dismissed, reports "Canceled" through trxSendError if the shared isCancel
 * flag is still true.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import kotlin.jvm.internal.Ref
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener

class SignTrxDismissListener(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val id: Long
) : OnDismissListener {
    override fun onDismiss() {
        if (isCancel.element) {
            activity.web3view?.trxSendError("Canceled", id)
        }
    }
}
