/*
 * When the account request dialog is dismissed, reports "Canceled" for the request id only if
 * isCancel is still set. It clears reqAddressDialogShowing in every case.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import kotlin.jvm.internal.Ref
import com.dallavan.wallet.base.widget.dialog.base.OnDismissListener

class RequestAccountDismissListener(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val id: Long
) : OnDismissListener {
    override fun onDismiss() {
        if (isCancel.element) {
            activity.web3view?.sendError(activity.mCoin, "Canceled", id)
        }
        activity.reqAddressDialogShowing = false
    }
}
