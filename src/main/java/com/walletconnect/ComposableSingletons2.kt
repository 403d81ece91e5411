package com.walletconnect

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dallavan.wallet.compose.modules.mine.SuggestionScreen

// Screen content for the navigation destinations of the main activity.
object ComposableSingletons2 {
    @JvmField
    val composable1: @Composable (NavBackStackEntry) -> Unit = {
        AboutScreen()
    }

    /**
     * Like the other no-argument screens here, this ignores the NavBackStackEntry, so route
     * arguments passed to it are never read.
     */
    @JvmField
    val composable2: @Composable (NavBackStackEntry) -> Unit = {
        AdvancedScreen()
    }

    @JvmField
    val composable3: @Composable (NavBackStackEntry) -> Unit = {
        SwapRecordScreen()
    }

    @JvmField
    val composable4: @Composable (NavBackStackEntry) -> Unit = {
        SwapQuestionScreen()
    }

    @JvmField
    val composable5: @Composable (NavBackStackEntry) -> Unit = {
        SuggestionScreen()
    }

    @JvmField
    val composable6: @Composable (NavBackStackEntry) -> Unit = {
        LanguageSettingScreen()
    }

    @JvmField
    val composable7: @Composable (NavBackStackEntry) -> Unit = {
        safeSettingScreen()
    }

    @JvmField
    val composable8: @Composable (NavBackStackEntry) -> Unit = {
        BTCAccelerationScreen()
    }

    @JvmField
    val composable9: @Composable (NavBackStackEntry) -> Unit = {
        BtcAccelerationRecordScreen()
    }

    @JvmField
    val composable10: @Composable (NavBackStackEntry) -> Unit = {
        CustomRecommendScreen()
    }

    @JvmField
    val composable11: @Composable (NavBackStackEntry) -> Unit = {
        MessageScreen()
    }

    // Backup screen; missing arguments fall back to empty strings and the "backup after create" type.
    @JvmField
    val composable12: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val securityPwd: String = backStackEntry.arguments?.getString("securityPwd") ?: ""
        val storedKeyId: String = backStackEntry.arguments?.getString("storedKeyId") ?: ""
        val backUpPwd: String = backStackEntry.arguments?.getString("backUpPwd") ?: ""
        val pwdHint: String = backStackEntry.arguments?.getString("pwdHint") ?: ""
        val type: String = backStackEntry.arguments?.getString("type") ?: "backup_after_create"
        BackupScreen(securityPwd, backUpPwd, storedKeyId, pwdHint, type)
    }
}
