/*
 * Navigation destination content that renders StakeV2Screen with the bundle captured at
 * construction, leaving the back stack entry unused.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.StakeV2Screen

class StakingMainRoute(private val bundle: Bundle) :
    @Composable (NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(backStackEntry: NavBackStackEntry) {
        StakeV2Screen(bundle)
    }
}
