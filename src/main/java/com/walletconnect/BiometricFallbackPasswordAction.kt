/*
 * Handles a password entered as a fallback to biometrics. Either the view model checks and sends
 * with it, given a callback that refreshes the paged authorization list, or the password is
 * bundled and passed to the wallet-name screen.
 */
package com.walletconnect

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

class BiometricFallbackPasswordAction(
    private val checkAndSendFlow: Boolean,
    private val model: DetectionResultViewModel,
    private val activity: FragmentActivity,
    private val items: LazyPagingItems<AuthorizationItem>
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        // The flag is fixed at construction, so every call on one instance takes the same branch.
        if (checkAndSendFlow) {
            model.checkAndSend(activity, pwd, RefreshAuthListAction(items))
        } else {
            val bundle = Bundle()
            bundle.putString("pwd", pwd)
            bundle.putString("type", "private_key_type")
            ComposeMainActivity.start(activity, "wallet/set_wallet_name", bundle)
        }
    }
}
