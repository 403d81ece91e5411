/*
 * Merges navigation arguments with an optional fallback bundle and renders CreatingWalletScreen
 * from a freshly built bundle holding the three resolved values.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.CreatingWalletScreen

internal class CreateWalletArgsRoute(
    private val fallbackArgs: Bundle?,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        // 优先用 NavBackStackEntry 的参数，其次用 fallbackArgs
        val navArgs = it.arguments
        // Lookup is done per key, so nav arguments may supply type while fallbackArgs supplies
        // pwd; when neither has a key, type becomes "create" and the others become empty strings.
        val type = navArgs?.getString("type") ?: fallbackArgs?.getString("type") ?: "create"
        val pwd = navArgs?.getString("pwd") ?: fallbackArgs?.getString("pwd") ?: ""
        val walletName = navArgs?.getString("walletName") ?: fallbackArgs?.getString("walletName") ?: ""

        // A new Bundle is built instead of passing either source, so CreatingWalletScreen sees
        // exactly these three keys, all non-null.
        val args =
            Bundle().also { bundle ->
                bundle.putString("type", type)
                bundle.putString("pwd", pwd)
                bundle.putString("walletName", walletName)
            }
        CreatingWalletScreen(args)
    }
}
