/*
 * Types the navigation argument it is applied to as a string, without changing nullability or
 * setting a default value.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal object SelectBackupAccessTokenArgBuilder : Function1<NavArgumentBuilder, Unit> {
    override operator fun invoke(navArgument: NavArgumentBuilder) {
        navArgument.type = NavType.StringType
    }
}
