/*
 * Builds the Google Drive backup screen from five string values. Each value is looked up first in
 * the back stack entry's arguments, then in a fallback Bundle given at construction, and finally
 * taken from a fixed default.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.GoogleDriveBackupScreen

class GoogleDriveBackupRoute(private val fallback: Bundle?, private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // Navigation arguments win over the fallback bundle, which wins over the defaults
        val pwd = it.arguments?.getString("pwd") ?: fallback?.getString("pwd") ?: ""
        val type = it.arguments?.getString("type") ?: fallback?.getString("type") ?: "backup_after_create"
        // isBackedUp arrives as a string and is true only for the exact text "true", so "TRUE",
        // "1" or a missing value all give false.
        val isBackedUp = (it.arguments?.getString("isBackedUp") ?: fallback?.getString("isBackedUp") ?: "false") == "true"
        val storedKeyId = it.arguments?.getString("storedKeyId") ?: fallback?.getString("storedKeyId") ?: ""
        val walletName = it.arguments?.getString("walletName") ?: fallback?.getString("walletName") ?: ""
        val navController = activity.navController
        GoogleDriveBackupScreen(navController, pwd, type, isBackedUp, storedKeyId, walletName)
    }
}
