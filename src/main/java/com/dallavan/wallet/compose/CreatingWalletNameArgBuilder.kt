/*
 * Marks a navigation argument as a string, without touching its nullability or default.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object CreatingWalletNameArgBuilder {
    fun configureStringArgument(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
