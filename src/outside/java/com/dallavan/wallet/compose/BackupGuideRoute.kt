package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import com.dallavan.wallet.compose.modules.wallet.BackupGuideScreen

/**
 * Route that renders BackupGuideScreen with the bundle fixed at construction, ignoring the back
 * stack entry's arguments.
 */
internal class BackupGuideRoute(
    private val bundle: Bundle,
    private val activity: ComposeMainActivity,
) : Function3<NavBackStackEntry, Composer, Int, Unit> {
    @Composable
    override operator fun invoke(
        it: NavBackStackEntry,
        composer: Composer,
        unused: Int,
    ) = BackupGuideScreen(bundle, activity.getNavController(), composer, 72)
}
