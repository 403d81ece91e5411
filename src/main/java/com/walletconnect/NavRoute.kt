/*
 * Sealed navigation destination holding a route string and optional named arguments.
 */
package com.walletconnect

import androidx.navigation.NamedNavArgument

sealed class NavRoute(
    val route: String,
    val arguments: List<NamedNavArgument> = emptyList()
)
