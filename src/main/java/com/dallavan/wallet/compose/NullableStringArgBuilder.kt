/*
 * Marks a navigation argument as a nullable string, leaving its default value unset.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NullableStringArgBuilder {
    fun configureNullableStringArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
        it.nullable = true
    }
}
