/*
 * Receives the entered password, clears the shared cancel flag, closes the transfer dialog and
 * hands the password, transaction, request id and JSON to sign4TrxTransfer.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.gson.JsonObject
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import kotlin.jvm.internal.Ref

internal class TrxPwdCallback(
    private val isCancel: Ref.BooleanRef,
    private val activity: BrowserActivity,
    private val trans: WCEthereumTransaction,
    private val id: Long,
    private val jsonObj: JsonObject
) : Function1<String, Unit> {

    override fun invoke(password: String) {
        // The dialog now closes because of the confirmed transfer, not a cancel
        isCancel.element = false
        // The flag is cleared first, so dismiss listeners that read this same ref, such as
        // TrxDismissListener, do not also send "Canceled".
        activity.transferDialog?.dismiss()
        activity.sign4TrxTransfer(password, trans, id, jsonObj)
    }
}
