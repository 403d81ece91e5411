/*
 * Configures a navigation argument as a string that may be null, with no default value set.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object GoogleDriveBackupWalletNameArgBuilder {
    fun configureNullableStringArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
        it.nullable = true
    }
}
