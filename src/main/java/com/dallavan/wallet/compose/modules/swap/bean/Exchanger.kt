/*
 * Carries an exchanger's id, logo and name, each defaulting to an empty string.
 */
package com.dallavan.wallet.compose.modules.swap.bean

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class Exchanger(
    val id: String = "",
    val logo: String = "",
    val name: String = ""
)
