/*
 * Dialog cancel listener that finishes the given BrowserActivity whenever the dialog is cancelled.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.base.widget.dialog.base.OnDialogCancelListener

class DAppDataCancelListener(private val activity: BrowserActivity) : OnDialogCancelListener {
    override fun onCancel() {
        activity.finish()
    }
}
