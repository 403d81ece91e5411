/*
 * Declares a navigation argument as a string, with no default or nullability.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object TypeStringArgBuilder {
    fun configureTypeStringArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
    }
}
