package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.walletconnect.MessageSignEntranceScreen

/**
 * Route that renders MessageSignEntranceScreen with the activity's nav controller; nothing is read
 * from the back stack entry.
 */
internal class ViaAppControllerRoute(
    private val activity: ComposeMainActivity,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        it: NavBackStackEntry,
        composer: Composer,
        unused: Int,
    ) = MessageSignEntranceScreen(activity.getNavController(), composer, 8)
}
