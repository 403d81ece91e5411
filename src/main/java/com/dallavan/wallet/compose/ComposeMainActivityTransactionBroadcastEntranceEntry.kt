/*
 * Renders the transaction broadcast entrance screen as the content of one navigation destination.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.TransactionBroadcastEntranceScreen

// Destination content that only needs the navigation controller.
internal class ComposeMainActivityTransactionBroadcastEntranceEntry(private val activity: ComposeMainActivity) :
    @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // Only the activity's navigation controller is passed, and the back stack entry's
        // arguments are never read here.
        TransactionBroadcastEntranceScreen(activity.navController)
    }
}
