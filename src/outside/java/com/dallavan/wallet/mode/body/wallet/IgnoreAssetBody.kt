/*
 * Carries a type, an addr and an integer status as one value.
 */
package com.dallavan.wallet.mode.body.wallet

data class IgnoreAssetBody(val type: String, val addr: String, val status: Int)
