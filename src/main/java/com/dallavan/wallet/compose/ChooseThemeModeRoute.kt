/*
 * Navigation destination content that renders ChooseThemeModeScreen, handing it the shared mutable
 * MainState holder and the activity's navController.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.walletconnect.ChooseThemeModeScreen
import com.walletconnect.MainState

class ChooseThemeModeRoute(
    private val state: MutableState<MainState>,
    private val activity: ComposeMainActivity
) : @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        // The controller is read from the activity each time this runs rather than captured when
        // the route is constructed.
        val navController = activity.navController
        ChooseThemeModeScreen(state, navController)
    }
}
