/*
 * Does the same navigation as BackupPasswordHandler, but first sets flagOn to false. The bundle
 * carries the password, type "backup_after_create", and the wallet name and key id read at call
 * time.
 */
package com.walletconnect

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class BackupPasswordSubmitHandler(
    private val activity: FragmentActivity,
    private val flagOn: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(pwd: String) {
        // The flag is cleared before the bundle is built and the route is started, so it is
        // already false when start runs.
        flagOn.value = false
        val bundle = Bundle().apply {
            putString("pwd", pwd)
            putString("type", "backup_after_create")
            putString("walletName", StoredKeyUtil.getWalletName())
            putString("storedKeyId", StoredKeyUtil.getCurrentStoredKeyId())
        }
        ComposeMainActivity.start(activity, "wallet/backup_guide", bundle)
    }
}
