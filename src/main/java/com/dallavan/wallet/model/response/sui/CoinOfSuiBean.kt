/*
 * Describes one coin object's balance, type, digest, version and lock epoch; @Keep keeps the class
 * from being stripped during code shrinking.
 */
package com.dallavan.wallet.model.response.sui

import androidx.annotation.Keep

@Keep
data class CoinOfSuiBean(
    val balance: String,
    val coinObjectId: String,
    val coinType: String,
    val digest: String,
    val lockedUntilEpoch: Int,
    val previousTransaction: String,
    val version: String
)
