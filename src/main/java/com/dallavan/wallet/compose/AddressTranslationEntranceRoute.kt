/*
 * Adapts a navigation destination to the address translation entrance screen, passing only the
 * activity's navController; the back stack entry is ignored.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.AddressTranslationEntranceScreen

class AddressTranslationEntranceRoute(private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val navController = activity.navController
        AddressTranslationEntranceScreen(navController)
    }
}
