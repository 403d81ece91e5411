/*
 * Configures a navigation argument as a string that defaults to an empty string when it is absent.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object EmptyDefaultStringArgBuilder {
    fun configureEmptyDefaultArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
        it.defaultValue = ""
    }
}
