/*
 * Configures a navigation argument as a string that also accepts null as its value.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object NullableStringArgument {
    fun configureNullableStringArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
