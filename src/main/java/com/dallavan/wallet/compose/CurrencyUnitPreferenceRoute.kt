package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.walletconnect.CurrencyUnitScreenScreen
import com.walletconnect.MainState

/**
 * Navigation route that renders CurrencyUnitScreenScreen with the shared state holder and the activity's
 * nav controller; the back stack entry is ignored.
 */
internal class CurrencyUnitPreferenceRoute(
    private val state: MutableState<MainState>,
    private val activity: ComposeMainActivity,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) = CurrencyUnitScreenScreen(state, activity.navController)
}
