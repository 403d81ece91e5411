/*
 * Shows the import guide screen with a Bundle fixed at construction and the activity's
 * navController, ignoring the arguments carried by the back stack entry.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.dallavan.wallet.compose.modules.wallet.create.ImportGuideScreen

class ImportGuideRoute(private val bundle: Bundle?, private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val navController = activity.navController
        ImportGuideScreen(bundle, navController)
    }
}
