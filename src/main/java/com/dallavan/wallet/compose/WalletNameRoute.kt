/*
 * Builds the wallet name screen from a fresh Bundle holding type and pwd, and from whether the
 * route given at construction names the set-name destination.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SetWalletNameScreen

class WalletNameRoute(private val fallback: Bundle?, private val route: String, private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val type = it.arguments?.getString("type") ?: fallback?.getString("type") ?: "create"
        // Unlike type, pwd has no fallback-bundle lookup, so a missing argument becomes an empty
        // string.
        val pwd = it.arguments?.getString("pwd") ?: ""
        val isSetName = route == "wallet/set_wallet_name"
        val bundle = Bundle().apply {
            putString("type", type)
            putString("pwd", pwd)
        }
        val navController = activity.navController
        SetWalletNameScreen(isSetName, bundle, navController)
    }
}
