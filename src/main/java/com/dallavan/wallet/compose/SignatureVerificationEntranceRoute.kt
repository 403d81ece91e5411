/*
 * Navigation destination content that renders SignatureVerificationEntranceScreen with only the
 * activity's navController; it takes no bundle or back stack arguments.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SignatureVerificationEntranceScreen

class SignatureVerificationEntranceRoute(private val activity: ComposeMainActivity) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // Fetched from the activity at composition time.
        val navController = activity.navController
        SignatureVerificationEntranceScreen(navController)
    }
}
