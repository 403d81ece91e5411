/*
 * Moshi-generated JSON model for a reply holding a status code, a TokenItem list and a message.
 */
package com.dallavan.wallet.module.wallet.assetmanage

import com.squareup.moshi.JsonClass
import com.dallavan.wallet.model.response.wallet.coinmanage.TokenItem

@JsonClass(generateAdapter = true)
data class TokenResponse(
    val code: Int,
    val data: List<TokenItem>,
    val message: String
)
