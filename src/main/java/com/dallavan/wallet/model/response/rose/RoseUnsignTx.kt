/*
 * Gson model pairing the hex_byte and unsign_tx strings of one response.
 */
package com.dallavan.wallet.model.response.rose

import com.google.gson.annotations.SerializedName

data class RoseUnsignTx(@SerializedName("hex_byte") val hexByte: String, @SerializedName("unsign_tx") val unsignTx: String)
