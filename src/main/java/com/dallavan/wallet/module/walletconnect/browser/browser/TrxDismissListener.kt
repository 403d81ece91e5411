/*
 * On dismiss, sends a "Canceled" error for request id through trxSendError, with no coin, but only
 * while isCancel remains true.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener
import kotlin.jvm.internal.Ref

class TrxDismissListener(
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
