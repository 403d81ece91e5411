/*
 * Sets a navigation argument's type to string, leaving nullability and default untouched.
 */
package com.dallavan.wallet.compose

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

object SecurityPwdSettingFileIdArgBuilder {
    fun configureStringArg(it: NavArgumentBuilder) {
        it.type = NavType.StringType
    }
}
