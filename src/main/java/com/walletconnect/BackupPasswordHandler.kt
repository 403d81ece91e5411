/*
 * Takes a password and opens the Compose main activity at route "wallet/backup_guide", with the
 * password and type "backup_after_create" in a bundle.
 */
package com.walletconnect

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.dallavan.wallet.compose.ComposeMainActivity
import com.dallavan.wallet.util.wallet.StoredKeyUtil

class BackupPasswordHandler(private val activity: FragmentActivity) : (String) -> Unit {
    override fun invoke(pwd: String) {
        val bundle = Bundle().apply {
            putString("pwd", pwd)
            putString("type", "backup_after_create")
            // The wallet name and stored key id are read each time the handler is invoked, not
            // when it is built.
            putString("walletName", StoredKeyUtil.getWalletName())
            putString("storedKeyId", StoredKeyUtil.getCurrentStoredKeyId())
        }
        ComposeMainActivity.start(activity, "wallet/backup_guide", bundle)
    }
}
