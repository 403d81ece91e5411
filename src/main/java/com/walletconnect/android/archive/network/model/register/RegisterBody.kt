/*
 * Holds tags and a relay URL, mapped by Moshi to the JSON keys "tags" and "relayUrl".
 */
package com.walletconnect.android.archive.network.model.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class RegisterBody(@Json(name = "tags") val tags: List<String>, @Json(name = "relayUrl") val relayUrl: String)
