/*
 * Models a response with a required status string and optional lists of EchoResponse errors and
 * fields, read from the JSON keys of the same names.
 */
package com.walletconnect.android.archive.network.model.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.walletconnect.android.echo.network.model.EchoResponse

@JsonClass(generateAdapter = true)
internal data class RegisterResponse(
    @Json(name = "errors") val errors: List<EchoResponse.Error>?,
    @Json(name = "fields") val fields: List<EchoResponse.Field>?,
    @Json(name = "status") val status: String,
)
