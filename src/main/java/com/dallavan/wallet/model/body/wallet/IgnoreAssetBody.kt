/*
 * Moshi-serialized body carrying an asset type, address and integer status.
 */
package com.dallavan.wallet.model.body.wallet

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class IgnoreAssetBody(val type: String, val addr: String, val status: Int)
