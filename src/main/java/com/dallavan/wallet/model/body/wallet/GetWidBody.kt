package com.dallavan.wallet.model.body.wallet

import com.squareup.moshi.JsonClass

/**
 * Asks the backend for a wallet id; key identifies the wallet (its public key material).
 */
@JsonClass(generateAdapter = true)
data class GetWidBody(val key: String)
