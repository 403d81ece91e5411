/*
 * Configures a navigation argument as string-typed, changing nothing else on the builder it
 * receives.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object SaveAlbumStatusBackUpPwdArgBuilder : (NavArgumentBuilder) -> Unit {
    override fun invoke(builder: NavArgumentBuilder) {
        builder.type = NavType.StringType
    }
}
