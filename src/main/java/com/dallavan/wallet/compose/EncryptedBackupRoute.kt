/*
 * Resolves encrypted-backup parameters and renders MnemonicPasswordScreen with them. Each value is
 * looked up first in the back stack entry's arguments, then in the optional constructor bundle.
 * The merged values are repacked into a fresh bundle that is passed along with the activity's
 * navController.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.MnemonicPasswordScreen

class EncryptedBackupRoute(
    private val bundle: Bundle?,
    private val activity: ComposeMainActivity
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        val arguments = backStackEntry.arguments
        val pwd = arguments?.getString("pwd") ?: bundle?.getString("pwd").orEmpty()
        // Unlike the other keys, a type missing from both sources defaults to backup_after_create
        // rather than an empty string.
        val type = arguments?.getString("type") ?: bundle?.getString("type") ?: "backup_after_create"
        val mnemonicMgtKey = arguments?.getString("storedKeyId") ?: bundle?.getString("storedKeyId").orEmpty()
        val mnemonicMgtName = arguments?.getString("walletName") ?: bundle?.getString("walletName").orEmpty()

        val navController = activity.navController
        val params = Bundle().apply {
            putString("pwd", pwd)
            putString("storedKeyId", mnemonicMgtKey)
            putString("walletName", mnemonicMgtName)
            putString("type", type)
        }
        MnemonicPasswordScreen(navController, params)
    }
}
