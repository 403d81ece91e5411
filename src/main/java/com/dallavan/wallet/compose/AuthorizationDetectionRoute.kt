/*
 * Navigation destination content that renders AuthorizationDetectionScreen with the bundle given
 * at construction, ignoring the back stack entry's own arguments.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.AuthorizationDetectionScreen

class AuthorizationDetectionRoute(private val bundle: Bundle) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        AuthorizationDetectionScreen(bundle = bundle)
    }
}
