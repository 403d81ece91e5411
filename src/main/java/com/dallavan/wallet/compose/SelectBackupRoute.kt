/*
 * Passes the entry's string arguments and the activity's nav controller to the backup selection
 * screen.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.selectBackupScreen

class SelectBackupRoute(private val activity: ComposeMainActivity) {
    @Composable
    fun invoke(entry: NavBackStackEntry) {
        val args = entry.arguments
        val access_token = args?.getString("accessToken") ?: ""
        // Elvis binds tighter than ==, so only exact "true" yields true, and a missing argument
        // means false.
        val has_wallet = args?.getString("hasWallet") ?: "false" == "true"

        selectBackupScreen(activity.navController, access_token, has_wallet)
    }
}
