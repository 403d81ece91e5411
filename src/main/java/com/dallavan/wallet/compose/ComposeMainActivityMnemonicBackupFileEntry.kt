/*
 * Renders the restore success screen for a destination, passing the activity's navigation
 * controller and three string arguments read from the back stack entry.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.RestoreSuccessScreen

// Destination content; missing arguments fall back to empty strings.
internal class ComposeMainActivityMnemonicBackupFileEntry(private val activity: ComposeMainActivity) :
    @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // A null arguments bundle or a missing key gives an empty string, so the screen always
        // gets non-null values.
        RestoreSuccessScreen(
            activity.navController,
            entry.arguments?.getString("mnemonic") ?: "",
            entry.arguments?.getString("fileName") ?: "",
            entry.arguments?.getString("fileId") ?: "",
        )
    }
}
