/*
 * Marks a navigation argument as a nullable string, so a null value is accepted for it.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object EncryptedBackupWalletNameArgBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
        builder.nullable = true
    }
}
