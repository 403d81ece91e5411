/*
 * Reads password-setup arguments from the back stack entry and hands them, together with the
 * activity's nav controller, to SetPwdScreen.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SetPwdScreen

internal class BackupAfterCreateRoute(
    private val activity: ComposeMainActivity,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // The arguments bundle or any single key may be missing; each value then falls back to an
        // empty string, except type, which defaults to "backup_after_create", so SetPwdScreen
        // never receives null.
        val args = it.arguments
        val pwd = args?.getString("pwd") ?: ""
        val type = args?.getString("type") ?: "backup_after_create"
        val fileName = args?.getString("fileName") ?: ""
        val accessToken = args?.getString("accessToken") ?: ""
        val storedKeyId = args?.getString("storedKeyId") ?: ""
        val walletName = args?.getString("walletName") ?: ""
        SetPwdScreen(activity.navController, pwd, type, fileName, accessToken, storedKeyId, walletName)
    }
}
