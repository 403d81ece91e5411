/*
 * Navigation destination content that renders BTCAccelerationDetailScreen with the constructor
 * bundle; the back stack entry and its arguments are never read.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.BTCAccelerationDetailScreen

class BtcAccelerationDetailRoute(private val bundle: Bundle) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        BTCAccelerationDetailScreen(bundle = bundle)
    }
}
