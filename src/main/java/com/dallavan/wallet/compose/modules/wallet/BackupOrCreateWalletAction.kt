/*
 * Callback that starts one of two mnemonic screens based on the type string, and does nothing when
 * no activity was given.
 */
package com.dallavan.wallet.compose.modules.wallet

import android.app.Activity
import com.dallavan.wallet.module.create.mnemonic.CreateWallet3Activity
import com.dallavan.wallet.module.create.mnemonic.MnemonicBackup2Activity

class BackupOrCreateWalletAction(
    private val activity: Activity?,
    private val type: String,
    private val words: String,
    private val storedKeyId: String,
    private val walletName: String,
) : Function0<Unit> {
    override fun invoke() {
        val activity = activity ?: return
        // Only the exact value backup_after_create opens the backup screen; any other type,
        // including an empty one, is passed on to CreateWallet3Activity.
        if ("backup_after_create" == type) {
            MnemonicBackup2Activity.start(activity, words, storedKeyId)
        } else {
            CreateWallet3Activity.start(activity, storedKeyId, walletName, type)
        }
    }
}
