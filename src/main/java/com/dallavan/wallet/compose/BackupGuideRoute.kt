/*
 * Renders the wallet module's BackupGuideScreen with the bundle fixed at construction and the
 * activity's nav controller; navigation arguments are never read.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dallavan.wallet.compose.modules.wallet.BackupGuideScreen

internal class BackupGuideRoute(
    private val bundle: Bundle,
    private val activity: ComposeMainActivity,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) = BackupGuideScreen(bundle, activity.navController)
}
