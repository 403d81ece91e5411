package com.dallavan.wallet.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavBackStackEntry
import com.walletconnect.cm7
import com.walletconnect.k55

class MutableStateNavRoute(private val state: MutableState<cm7>, private val activity: ComposeMainActivity) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        val navController = activity.navController
        // The same state instance is shared with the callee, which may change it.
        k55.c(state, navController)
    }
}
