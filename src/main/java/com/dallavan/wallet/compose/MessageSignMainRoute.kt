/*
 * Renders MessageSignScreen with only the bundle supplied at construction; neither the back stack
 * entry nor a nav controller is passed.
 */
package com.dallavan.wallet.compose

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.walletconnect.MessageSignScreen

internal class MessageSignMainRoute(
    private val bundle: Bundle,
) {
    @Composable
    operator fun invoke(it: NavBackStackEntry) = MessageSignScreen(bundle)
}
