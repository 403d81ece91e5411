/*
 * Renders the receiving address screen from a Bundle supplied at construction, without reading the
 * back stack entry's arguments.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.ReceivingAddressScreen

class ReceivingAddressRoute(private val bundle: Bundle?) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) {
        ReceivingAddressScreen(bundle)
    }
}
