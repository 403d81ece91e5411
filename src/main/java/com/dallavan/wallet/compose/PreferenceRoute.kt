/*
 * Shows the preference screen, handing it a MutableState of MainState shared with the caller plus
 * the activity's navController; the back stack entry is unused.
 */
package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.walletconnect.MainState
import com.walletconnect.PreferenceScreen

class PreferenceRoute(private val state: MutableState<MainState>, private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val navController = activity.navController
        PreferenceScreen(state, navController)
    }
}
