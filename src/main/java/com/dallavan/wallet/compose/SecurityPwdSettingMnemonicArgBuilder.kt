/*
 * Configures a navigation argument so that its value is parsed and stored as a string.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

// Declares a string navigation argument.
internal object SecurityPwdSettingMnemonicArgBuilder : (NavArgumentBuilder) -> Unit {

    override fun invoke(builder: NavArgumentBuilder) {
        // Nullable stays at its default of false, so a value for this argument must be non-null.
        builder.type = NavType.StringType
    }
}
