/*
 * Renders the wallet connection list screen as the content of one navigation destination.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.WcConnectionListScreen

// Destination content driven by the activity's bundle.
internal class ComposeMainActivityWcConnectionListEntry(private val bundle: Bundle) :
    @Composable (NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(entry: NavBackStackEntry) {
        // The entry's arguments go unused, so this instance always shows whatever its constructor
        // bundle holds.
        WcConnectionListScreen(bundle)
    }
}
