package com.dallavan.wallet.module.walletconnect.browser.browser

import com.walletconnect.OnCancelListener

/**
 * Closes the browser screen when the user cancels the DApp data prompt.
 */
class DAppDataCancelListener(private val activity: BrowserActivity) : OnCancelListener {
    override fun onCancel() {
        activity.finish()
    }
}
