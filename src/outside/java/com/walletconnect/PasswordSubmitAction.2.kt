package com.walletconnect

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.paging.compose.LazyPagingItems
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.compose.modules.detectionresult.AuthorizationItem
import com.dallavan.wallet.compose.modules.detectionresult.DetectionResultViewModel

class PasswordSubmitAction(
    private val model: DetectionResultViewModel,
    private val checkAndSendFlow: Boolean,
    private val activity: FragmentActivity,
    private val items: LazyPagingItems<AuthorizationItem>
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        // The approval flag is cleared before either branch runs, so the dialog closes whether the
        // password is checked here or passed on.
        model.approvalEnabled.value = false
        if (checkAndSendFlow) {
            // After the check-and-send finishes, the model runs the callback to refresh the list
            // so it shows the new state.
            model.checkAndSend(activity, pwd, RefreshPagingAction(items))
        } else {
            // Otherwise the password goes in a bundle to the wallet-name screen, marked with the
            // private key type.
            val bundle = Bundle()
            bundle.putString("pwd", pwd)
            bundle.putString("type", "private_key_type")
            ComposeMainActivity.start(activity, "wallet/set_wallet_name", bundle)
        }
    }
}
