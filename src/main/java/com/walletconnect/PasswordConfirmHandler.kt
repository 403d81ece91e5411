/*
 * Handles a confirmed password: in approval mode it has the model check and send with it, passing
 * a callback that refreshes the paging list; otherwise it opens the wallet naming route of
 * ComposeMainActivity with the password attached.
 */
package com.walletconnect

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

// Receives the password string, dispatches to approve or to the wallet name screen
class PasswordConfirmHandler(
    private val approval: Boolean,
    private val model: DetectionResultViewModel,
    private val activity: FragmentActivity,
    private val items: LazyPagingItems<AuthorizationItem>
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        if (approval) {
            model.checkAndSend(activity, pwd) { items.refresh() }
        } else {
            // The receiving screen gets the password under "pwd" and the key type under "type".
            val bundle = Bundle()
            bundle.putString("pwd", pwd)
            bundle.putString("type", "private_key_type")
            ComposeMainActivity.start(activity, "wallet/set_wallet_name", bundle)
        }
    }
}
