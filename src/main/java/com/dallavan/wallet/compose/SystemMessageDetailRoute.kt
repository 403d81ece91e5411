/*
 * Shows the system message detail screen for the deep-link URI given at construction, which may be
 * null; the entry is ignored.
 */
package com.dallavan.wallet.compose

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.SystemMessageDetailScreen

class SystemMessageDetailRoute (private val uri: Uri?) {
    @Composable
    fun invoke(entry: NavBackStackEntry) {
        SystemMessageDetailScreen(uri)
    }
}
