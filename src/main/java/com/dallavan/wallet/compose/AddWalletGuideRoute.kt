/*
 * Renders AddWalletGuideScreen for a navigation destination, passing the bundle fixed at
 * construction and the activity's nav controller; the back stack entry is unused.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.AddWalletGuideScreen

internal class AddWalletGuideRoute(
    private val bundle: Bundle,
    private val activity: ComposeMainActivity,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) = AddWalletGuideScreen(bundle, activity.navController)
}
