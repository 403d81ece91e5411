/*
 * Transfer confirm handler. It clears the shared isCancel flag, dismisses the activity's
 * transferDialog if present, then transfers with the password, transaction and request id.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import kotlin.jvm.internal.Ref

class TransferPasswordCallback(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val trans: WCEthereumTransaction,
    private val id: Long
) : (String) -> Unit {
    override fun invoke(password: String) {
        isCancel.element = false
        activity.transferDialog?.dismiss()
        activity.transfer(password, trans, id)
    }
}
