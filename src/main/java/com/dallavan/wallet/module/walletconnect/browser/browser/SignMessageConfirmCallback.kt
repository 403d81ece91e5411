/*
 * Confirm handler for the sign-message dialog. It clears the shared isCancel flag before
 * dismissing, so a dismiss listener sharing that flag sends no Canceled error. The activity then
 * signs the message with the password.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.dallavan.wallet.module.walletconnect.browser.browser.SignMessageDialog
import kotlin.jvm.internal.Ref

class SignMessageConfirmCallback(
    private val isCancel: Ref.BooleanRef,
    private val signMessageDialog: SignMessageDialog,
    private val activity: BrowserActivity,
    private val business: String,
    private val message: String,
    private val id: Long
) : (String) -> Unit {
    override fun invoke(password: String) {
        isCancel.element = false
        signMessageDialog.dismiss()
        activity.signMessage(password, business, message, id)
    }

}
