/*
 * After a wallet is picked in the switch dialog, asks for confirmation in a MessageDialog. On
 * confirm it closes the picker, kills any connected WCClient session, switches the activity's
 * wallet, reinitialises the browser wallet and reloads the page, in that order.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.R
import com.dallavan.wallet.module.walletconnect.WCClient
import com.dallavan.wallet.widget.MessageDialog
import wallet.core.jni.StoredKey

class SwitchWalletSelectedListener(
    private val activity: BrowserActivity,
    private val switchWalletDialog: SwitchWalletDialog
) : SwitchWalletDialog.OnSelectedListener {
    override fun onSelected(storedKey: StoredKey) {
        val dialog = MessageDialog(
            null,
            activity.getString(R.string.tips_switch_wallet_connect_kill_session)
        )
        dialog.setClickListener {
            switchWalletDialog.dismiss()
            if (WCClient.isConnected()) {
                WCClient.killSession()
            }
            activity.switchWallet(storedKey)
            activity.initBrowserWallet(storedKey)
            activity.web3view?.onReload()
        }.show(activity.supportFragmentManager)
    }
}
