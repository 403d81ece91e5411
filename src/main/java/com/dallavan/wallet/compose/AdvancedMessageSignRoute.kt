/*
 * Renders MessageSignEntranceScreen with only the activity's nav controller, ignoring the back
 * stack entry, so this destination reads no arguments.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.MessageSignEntranceScreen

internal class AdvancedMessageSignRoute(
    private val activity: ComposeMainActivity,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) = MessageSignEntranceScreen(activity.navController)
}
