/*
 * Deferred action: when invoked, it opens the activity's password dialog for request id. It passes
 * a TrxPwdCallback that carries the same cancel flag, transaction and JSON, so signing starts only
 * after a password is entered.
 */
package com.dallavan.wallet.module.walletconnect.browser.browser

import com.google.gson.JsonObject
import com.dallavan.wallet.module.walletconnect.models.ethereum.WCEthereumTransaction
import kotlin.jvm.internal.Ref

internal class TrxShowPwdAction(
    private val activity: BrowserActivity,
    private val id: Long,
    private val isCancel: Ref.BooleanRef,
    private val trans: WCEthereumTransaction,
    private val jsonObj: JsonObject
) : () -> Unit {

    override fun invoke() {
        showPwdDialog()
    }

    private fun showPwdDialog() {
        activity.showInputPwdDialog(
            id,
            TrxPwdCallback(isCancel, activity, trans, id, jsonObj)
        )
    }
}
