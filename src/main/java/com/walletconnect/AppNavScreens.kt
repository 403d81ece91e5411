/*
 * Supplies the composable content for each navigation destination of the main activity, with every
 * entry typed as a lambda that takes the route's NavBackStackEntry. Most entries ignore that entry
 * and show their screen without arguments. Only the backup entry reads string arguments from the
 * entry's Bundle and passes them to BackupScreen.
 */
package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dallavan.wallet.compose.modules.mine.SuggestionScreen

// Screen content for the navigation destinations of the main activity.
object AppNavScreens {
    @JvmField
    val about: @Composable (NavBackStackEntry) -> Unit = {
        AboutScreen()
    }

    @JvmField
    val advanced: @Composable (NavBackStackEntry) -> Unit = {
        AdvancedScreen()
    }

    @JvmField
    val swapRecord: @Composable (NavBackStackEntry) -> Unit = {
        SwapRecordScreen()
    }

    @JvmField
    val swapQuestion: @Composable (NavBackStackEntry) -> Unit = {
        SwapQuestionScreen()
    }

    @JvmField
    val suggestion: @Composable (NavBackStackEntry) -> Unit = {
        SuggestionScreen()
    }

    @JvmField
    val chooseLanguage: @Composable (NavBackStackEntry) -> Unit = {
        LanguageSettingScreen()
    }

    @JvmField
    val safeSetting: @Composable (NavBackStackEntry) -> Unit = {
        safeSettingScreen()
    }

    /**
     * The route name and the screen name differ here, so look for BTCAccelerationScreen when
     * tracing this destination.
     */
    @JvmField
    val txAcceleration: @Composable (NavBackStackEntry) -> Unit = {
        BTCAccelerationScreen()
    }

    @JvmField
    val txAccelerationRecord: @Composable (NavBackStackEntry) -> Unit = {
        BtcAccelerationRecordScreen()
    }

    @JvmField
    val customRecommend: @Composable (NavBackStackEntry) -> Unit = {
        CustomRecommendScreen()
    }

    /**
     * Like the entries above, this ignores its back stack entry, so no route argument reaches
     * MessageScreen.
     */
    @JvmField
    val message: @Composable (NavBackStackEntry) -> Unit = {
        MessageScreen()
    }

    // Backup screen; missing arguments fall back to empty strings and the "backup after create" type.
    @JvmField
    val saveAlbumStatus: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val securityPwd: String = backStackEntry.arguments?.getString("securityPwd") ?: ""
        val storedKeyId: String = backStackEntry.arguments?.getString("storedKeyId") ?: ""
        val backUpPwd: String = backStackEntry.arguments?.getString("backUpPwd") ?: ""
        val pwdHint: String = backStackEntry.arguments?.getString("pwdHint") ?: ""
        val type: String = backStackEntry.arguments?.getString("type") ?: "backup_after_create"
        BackupScreen(securityPwd, backUpPwd, storedKeyId, pwdHint, type)
    }
}
