package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.walletconnect.CurrencyUnitRoute
import com.walletconnect.CurrencyUnitState

/**
 * Navigation route that renders CurrencyUnitRoute with the shared state holder and the activity's
 * nav controller; the back stack entry is ignored.
 */
internal class ViaAppStateRoute(
    private val state: MutableState<CurrencyUnitState>,
    private val activity: ComposeMainActivity,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        it: NavBackStackEntry,
        composer: Composer,
        unused: Int,
    ) = CurrencyUnitRoute(state, activity.getNavController(), composer, 64)
}
