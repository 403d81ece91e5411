/*
 * Configures a navigation argument as a string that falls back to "create" when it is absent.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object CreateDefaultStringArgBuilder {
    fun configureCreateDefaultArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
        it.defaultValue = "create"
    }
}
