package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SetPwdScreen

/**
 * Route for SetPwdScreen whose values come only from the back stack entry's arguments, with no
 * fallback bundle.
 */
internal class BackupAfterCreateRoute(
    private val activity: ComposeMainActivity,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        it: NavBackStackEntry,
        composer: Composer,
        unused: Int,
    ) {
        // Null when the route was opened without arguments; each read below then takes its
        // default.
        val args = it.arguments
        val pwd = args?.getString("pwd") ?: ""
        // Without a type argument the screen runs in "backup_after_create" mode; every other
        // missing value becomes an empty string.
        val type = args?.getString("type") ?: "backup_after_create"
        val fileName = args?.getString("fileName") ?: ""
        val accessToken = args?.getString("accessToken") ?: ""
        val storedKeyId = args?.getString("storedKeyId") ?: ""
        val walletName = args?.getString("walletName") ?: ""
        SetPwdScreen(
            navController = activity.getNavController(),
            pwd = pwd,
            type = type,
            fileName = fileName,
            accessToken = accessToken,
            storedKeyId = storedKeyId,
            walletName = walletName,
            composer = composer,
            changed = 8,
            changed1 = 0,
        )
    }
}
