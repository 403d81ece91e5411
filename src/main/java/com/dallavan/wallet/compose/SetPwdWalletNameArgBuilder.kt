/*
 * Configures a navigation argument as a string that may also be null.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

// Declares a nullable string navigation argument.
internal object SetPwdWalletNameArgBuilder : (NavArgumentBuilder) -> Unit {

    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        // This is allowed because StringType accepts null, and readers of this argument must
        // handle a null value.
        builder.nullable = true
    }
}
