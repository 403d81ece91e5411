/*
 * Marks the navigation argument it is applied to as a nullable string, allowing null to be passed
 * for it.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object SaveAlbumStatusTypeArgBuilder : Function1<NavArgumentBuilder, Unit> {
    override operator fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
        navArgument.nullable = true
    }
}
