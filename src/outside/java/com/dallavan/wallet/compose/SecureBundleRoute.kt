package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.walletconnect.addWalletGuideScreen

/**
 * Route that renders addWalletGuideScreen with the bundle fixed at construction and the activity's
 * nav controller.
 */
internal class SecureBundleRoute(
    private val bundle: Bundle,
    private val activity: ComposeMainActivity,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        it: NavBackStackEntry,
        composer: Composer,
        unused: Int,
    ) = addWalletGuideScreen(bundle, activity.getNavController(), composer, 72, 0)
}
