/*
 * Reads mnemonic, fileName and fileId from the back stack entry's arguments, using an empty string
 * for any missing one. It passes them with the navController to the security password setting
 * screen.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SecurityPwdSettingScreen

class MnemonicFileRoute(private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val mnemonic = it.arguments?.getString("mnemonic") ?: ""
        val fileName = it.arguments?.getString("fileName") ?: ""
        val fileId = it.arguments?.getString("fileId") ?: ""
        val navController = activity.navController
        SecurityPwdSettingScreen(navController, mnemonic, fileName, fileId)
    }
}
