/*
 * Wraps the acceleration-estimate screen as a navigation destination; it passes the bundle given
 * at construction and ignores the back stack entry.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.BTCAccelerationEstimateScreen

class BtcAccelerationEstimateRoute(private val bundle: Bundle?) {
    @Composable
    fun invoke(entry: NavBackStackEntry) {
        BTCAccelerationEstimateScreen(bundle)
    }
}
