/*
 * Renders the restore backup password screen for a destination, passing the navigation controller
 * and four string arguments taken from the back stack entry.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.RestoreBackupPwdScreen

// Destination content; missing arguments fall back to empty strings.
internal class ComposeMainActivityRestoreBackupPwdEntry(private val activity: ComposeMainActivity) :
    @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Missing or null values, including a null securityPwd, reach the screen as empty strings,
        // so it cannot tell them from a real empty value.
        RestoreBackupPwdScreen(
            activity.navController,
            entry.arguments?.getString("encryptMnemonic") ?: "",
            entry.arguments?.getString("fileName") ?: "",
            entry.arguments?.getString("fileId") ?: "",
            entry.arguments?.getString("securityPwd") ?: "",
        )
    }
}
