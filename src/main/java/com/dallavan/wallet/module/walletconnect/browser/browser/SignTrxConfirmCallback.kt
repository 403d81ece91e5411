/*
 * Confirm handler for a transaction signing dialog. isCancel is cleared before dismiss, so a
 * dismiss listener sharing it reports no cancellation. signTrxMessage then receives the password,
 * message, id and JSON payload.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.gson.JsonObject
import com.dallavan.wallet.module.walletconnect.browser.browser.SignMessageDialog
import kotlin.jvm.internal.Ref

class SignTrxConfirmCallback(
    private val isCancel: Ref.BooleanRef,
    private val signMessageDialog: SignMessageDialog,
    private val activity: BrowserActivity,
    private val message: String,
    private val id: Long,
    private val jsonObj: JsonObject
) : (String) -> Unit {
    override fun invoke(password: String) {
        isCancel.element = false
        signMessageDialog.dismiss()
        activity.signTrxMessage(password, message, id, jsonObj)
    }
}
